/*
 * Tracks which activity is in the foreground and tells weakly held listeners when the app enters
 * the foreground, moves between activities, or leaves. A start while an activity is recorded
 * counts as a change. A stop matters only when it is the recorded activity, so the stop of an
 * activity already replaced by a newer start is ignored.
 */
package com.fenbenor.rallazo.a;

import android.app.Activity;

import com.fenbenor.rallazo.ui.SimpleActivityLifecycleCallbacks;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class ActivityCallbacks extends SimpleActivityLifecycleCallbacks {
  private final Set<WeakReference<ActivityLifecycleListener>> listeners = new HashSet<>();
  /**
   * An empty reference means no activity is in the foreground. This is the state at creation and
   * after the foreground activity stops.
   */
  private WeakReference<Activity> currentActivity = new WeakReference<>(null);

  /**
   * Drops references whose listener has been garbage collected, so that the notification loops
   * skip them.
   */
  private void pruneListeners() {
    for (Iterator<WeakReference<ActivityLifecycleListener>> listenerIt = listeners.iterator();
         listenerIt.hasNext(); ) {
      if (listenerIt.next().get() == null) {
        listenerIt.remove();
      }
    }
  }

  public void addListener(ActivityLifecycleListener listener) {
    listeners.add(new WeakReference<>(listener));
  }

  @Override public void onActivityStarted(final Activity started) {
    pruneListeners();
    Activity previous = currentActivity.get();
    for (WeakReference<ActivityLifecycleListener> listenerRef : listeners) {
      if (previous == null) {
        listenerRef.get().onForegroundEntered(started);
      } else {
        listenerRef.get().onActivityChanged(started);
      }
    }
    // Recorded after notifying, so listeners are told whether this start came from the background
    // or from another activity.
    currentActivity = new WeakReference<Activity>(started);
  }

  @Override public void onActivityStopped(Activity stopped) {
    pruneListeners();
    if (stopped.equals(currentActivity.get())) {
      currentActivity.clear();

      for (WeakReference<ActivityLifecycleListener> listenerRef : listeners) {
        listenerRef.get().onForegroundLeft(stopped);
      }
    }
  }

  public interface ActivityLifecycleListener {
    void onForegroundLeft(Activity stopped);

    void onForegroundEntered(Activity started);

    void onActivityChanged(Activity started);
  }

}
