/*
 * Stores an on/off flag per notification type in SharedPreferences and reports changes to the
 * input clipping flag to the registered listeners. The constructor subscribes to the preference
 * store, so writes made through setEnabled, or by anything else sharing the store, come back
 * through onSharedPreferenceChanged.
 */
package com.fenbenor.rallazo.features.main.notifications;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public final class NotificationPreferences implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final SharedPreferences preferences;
    /**
     * Each entry hears every input clipping change, with its new value.
     */
    private final List<ChangeListener> listeners = new ArrayList<>();

    public interface ChangeListener {
        void onChanged(boolean enabled);
    }

    public NotificationPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    void setEnabled(NotificationType type, boolean enabled) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        preferences.edit().putBoolean(keyFor(type), enabled).apply();
    }

    public void addListener(ChangeListener listener) {
        this.listeners.add(listener);
    }

    // Notifications are enabled unless turned off
    public boolean isEnabled(NotificationType type) {
        return preferences.getBoolean(keyFor(type), true);
    }

    // Only changes to the input clipping setting are passed on to listeners
    @Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (sharedPreferences == preferences && keyFor(NotificationType.INPUT_CLIPPING).equals(key)) {
            // The new value is read back through isEnabled, so a removed key reports true.
            boolean enabled = isEnabled(NotificationType.INPUT_CLIPPING);
            for (ChangeListener listener : listeners) {
                listener.onChanged(enabled);
            }
        }
    }

    private String keyFor(NotificationType type) {
        // These strings are the stored keys; renaming one loses settings saved under the old name.
        switch (type) {
            case INPUT_CLIPPING:
                return "input-clipping";
            case PEAK_LIMITER:
                return "peak-limiter";
            default:
                throw new IllegalStateException("Switch statement should be exhaustive.");
        }
    }
}
