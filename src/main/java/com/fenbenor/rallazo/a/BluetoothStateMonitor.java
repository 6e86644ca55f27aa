/*
 * Listens for system broadcasts about Bluetooth adapter state while the app is in the foreground
 * and tells weakly held scan listeners when the adapter reaches or leaves the on state. The
 * receiver is registered on foreground entry and unregistered on exit through the activity
 * lifecycle callbacks, so those two calls stay paired. Moves between states that are not on, such
 * as off to turning on, notify no one.
 */
package com.fenbenor.rallazo.a;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenbenor.bluetooth.gatt.SpeakerScanListener;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import timber.log.Timber;

public final class BluetoothStateMonitor implements ActivityCallbacks.ActivityLifecycleListener {
  private final Context appContext;
  private final Set<WeakReference<SpeakerScanListener>> listeners = new HashSet<>();
  private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      // -1 is the fallback when an extra is absent. Because -1 is not STATE_ON, an absent previous
      // state followed by a current state of on counts as turning on.
      int old = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
      int now = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
      pruneListeners();
      Timber.d("Notified Bluetooth adapter state changed from \"%s\" to \"%s\".", stateName(old),
          stateName(now));
      if (isBluetoothTurningOn(old, now)) {
        // The null check stays because a listener can still be collected between pruning and this
        // loop.
        for (WeakReference<SpeakerScanListener> w : listeners) {
          SpeakerScanListener listener = w.get();
          if (listener != null) {
            listener.onBluetoothEnabled();
          }
        }
      } else if (isBluetoothTurningOff(old, now)) {
        for (WeakReference<SpeakerScanListener> w : listeners) {
          SpeakerScanListener listener = w.get();
          if (listener != null) {
            listener.onBluetoothDisabled();
          }
        }
      }
    }
  };

  public BluetoothStateMonitor(Context context) {
    appContext = context.getApplicationContext();
  }

  private static String stateName(int state) {
    switch (state) {
      // BLE states are not public SDK constants
      case 15:
        return "BLE on";
      case BluetoothAdapter.STATE_OFF:
        return "off";
      case BluetoothAdapter.STATE_ON:
        return "on";
      case BluetoothAdapter.STATE_TURNING_OFF:
        return "turning off";
      case BluetoothAdapter.STATE_TURNING_ON:
        return "turning on";
      case 14:
        return "BLE turning on";
      case 16:
        return "BLE turning off";
      default:
        return "unknown";
    }
  }

  private void pruneListeners() {
    for (Iterator<WeakReference<SpeakerScanListener>> listenerIt = listeners.iterator();
        listenerIt.hasNext(); ) {
      if (listenerIt.next().get() == null) {
        listenerIt.remove();
      }
    }
  }

  /**
   * Example: TURNING_ON to ON takes the on path, ON to TURNING_OFF takes the off path, and OFF to
   * TURNING_ON takes neither.
   */
  private boolean isBluetoothTurningOn(int old, int now) {
    return old != BluetoothAdapter.STATE_ON && now == BluetoothAdapter.STATE_ON;
  }

  private boolean isBluetoothTurningOff(int old, int now) {
    return old == BluetoothAdapter.STATE_ON && now != BluetoothAdapter.STATE_ON;
  }

  private void registerReceiver() {
    appContext.registerReceiver(stateReceiver,
        new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
  }

  /**
   * Called when an activity starts while none is recorded as foreground.
   */
  @Override public void onForegroundEntered(Activity started) {
    registerReceiver();
  }

  /**
   * Called only when the recorded foreground activity stops, undoing the registration made on
   * entry.
   */
  @Override public void onForegroundLeft(Activity stopped) {
    appContext.unregisterReceiver(stateReceiver);
  }

  public void addListener(SpeakerScanListener listener) {
    listeners.add(new WeakReference<>(listener));
  }

  /**
   * Left empty because moving between activities keeps the receiver registered.
   */
  @Override public void onActivityChanged(Activity started) {

  }
}
