/*
 * Turns speaker-change events from the event bus into clipping toasts shown through
 * ClippingNotifier. An alert fires only while the lifecycle callbacks have recorded a foreground
 * activity and the input-clipping preference is on. A per-speaker timestamp map throttles repeat
 * alerts. The constructor registers only with the preferences, so bus and lifecycle delivery
 * depend on the caller registering the instance that initialize created.
 */
package com.fenbenor.rallazo.features.error.clipping;

import android.app.Activity;

import com.fenbenor.bus.SpeakerIdEvent;
import com.fenbenor.rallazo.a.ActivityCallbacks;
import com.fenbenor.rallazo.a.Clock;
import com.fenbenor.rallazo.features.main.notifications.NotificationPreferences;
import com.fenbenor.rallazo.features.main.notifications.NotificationType;
import com.fenbenor.speaker.api.Speaker;
import com.fenbenor.speaker.api.SpeakerController;
import com.fenbenor.timing.Timeouts;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide. Alerts the user, while the app is in the foreground and input-clipping alerts are
 * on, when a speaker reports clipping; one speaker alerts at most once per read timeout.
 */
public final class ClippingAlertManager implements ActivityCallbacks.ActivityLifecycleListener,
    NotificationPreferences.ChangeListener {

  private static ClippingAlertManager instance;

  private final SpeakerController controller;
  private final Clock clock;
  private final ClippingNotifier notifier;
  /**
   * Holds the clock time of the last alert for each speaker id. An id with no entry alerts on its
   * first clipping report.
   */
  private final Map<String, Long> lastAlerts = new HashMap<>();
  private boolean enabled;
  private Activity currentActivity;

  private ClippingAlertManager(SpeakerController controller, NotificationPreferences preferences,
      Clock clock, ClippingNotifier notifier) {
    this.controller = controller;
    this.clock = clock;
    this.notifier = notifier;
    // The switch is read once here and after that is kept current only through onChanged.
    this.enabled = preferences.isEnabled(NotificationType.INPUT_CLIPPING);
    preferences.addListener(this);
  }

  /**
   * A second call throws, so the shared instance can never be replaced.
   */
  public static void initialize(SpeakerController controller, NotificationPreferences preferences,
      Clock clock, ClippingNotifier notifier) {
    synchronized (ClippingAlertManager.class) {
      if (instance != null) {
        throw new IllegalStateException("Shared instance has already been initialized!");
      }
      instance = new ClippingAlertManager(controller, preferences, clock, notifier);
    }
  }

  /**
   * Throws until initialize has run.
   */
  public static ClippingAlertManager getInstance() {
    synchronized (ClippingAlertManager.class) {
      if (instance == null) {
        throw new IllegalStateException("Shared instance has not been initialized!");
      }
      return instance;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSpeakerChanged(SpeakerIdEvent event) {
    String id = event.getSpeakerId();
    Speaker speaker = controller.getSpeaker(id);
    // The speaker is looked up before the gates, so an unknown id that yields null ends the call.
    // Because of the comparison with Boolean.TRUE, a null isClipping result counts as not
    // clipping.
    if (!enabled || currentActivity == null || speaker == null
        || !Boolean.TRUE.equals(speaker.isClipping())) {
      return;
    }
    long now = clock.now();
    Long last = lastAlerts.get(id);
    // Suppose the read timeout is 5000. An alert at 1000 then blocks further alerts for that id
    // until now reaches 6000. The time is stored only when an alert is actually shown.
    if (last != null && now - last < Timeouts.ReadTimeouts.readTimeout) {
      return;
    }
    lastAlerts.put(id, now);
    String suffix = controller.getNameSuffix(id);
    // The suffix is appended after a space only when it is non-empty, so an empty suffix leaves
    // the display name bare.
    notifier.showClipping(suffix.isEmpty()
        ? speaker.getDisplayName() : speaker.getDisplayName() + " " + suffix);
  }

  @Override public void onChanged(boolean enabled) {
    this.enabled = enabled;
    // Clearing the timestamps lets a speaker that clips right after the switch is turned back on
    // alert at once.
    lastAlerts.clear();
  }

  @Override public void onForegroundEntered(Activity started) {
    currentActivity = started;
  }

  @Override public void onActivityChanged(Activity started) {
    currentActivity = started;
  }

  @Override public void onForegroundLeft(Activity stopped) {
    currentActivity = null;
  }
}
