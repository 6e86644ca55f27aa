/*
 * Broadcast receiver that reads the secure location-mode setting on each broadcast. It tells its
 * listener when the mode is anything but off.
 */
package com.fenbenor.rallazo.features.error;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.lang.ref.WeakReference;

public final class LocationModeReceiver extends BroadcastReceiver {

    /**
     * Held weakly, so a registered receiver doesn't keep the listening activity alive. Once the
     * listener is collected, notifications are dropped.
     */
    private final WeakReference<LocationChangeListener> listener;

    LocationModeReceiver(final LocationChangeListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    private void notifyListener() {
        LocationChangeListener listener = this.listener.get();

        if (listener != null) {
            listener.onLocationEnabled();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean enabled = false;

        try {
            int mode = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE);
            // Any mode other than off counts, whatever its accuracy setting.
            enabled = mode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) { // setting unavailable; notify anyway
            notifyListener();
        }

        if (enabled) {
            notifyListener();
        }
    }
}
