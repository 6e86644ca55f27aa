/*
 * Holds one process-wide set of stores that all share a single private SharedPreferences file, so
 * settings, user data and notification preferences read and write the same backing file.
 * initialize must run exactly once before any getInstance call. A second initialize, or a
 * getInstance before it, throws IllegalStateException. Both checks lock on the class object, so
 * concurrent callers see the same instance.
 */
package com.fenbenor.rallazo.a;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenbenor.rallazo.features.main.notifications.NotificationPreferences;

/**
 * Utility class for storing data in {@link android.content.SharedPreferences}.
 */
public final class AppSettings {

    @SuppressLint("StaticFieldLeak") private static AppSettings instance;

    private final SharedPreferences prefs;
    private final SettingsStore settings;
    private final UserStore userStore;
    private final NotificationPreferences notificationStore;

    private AppSettings(final Context context) {
        // Every store below gets this same prefs object, which is why clearPreferences wipes all
        // of them at once.
        this.prefs = context.getSharedPreferences("user-shared-prefs", Context.MODE_PRIVATE);
        this.settings = new SettingsStore(this.prefs);
        this.userStore = new UserStore(this.prefs);
        this.notificationStore = new NotificationPreferences(this.prefs);
    }

    public static AppSettings getInstance() {
        synchronized (AppSettings.class) {
            if (instance == null) {
                throw new IllegalStateException("Shared instance has not been initialized!");
            }

            return instance;
        }
    }

    public static void initialize(final Context context) {
        synchronized (AppSettings.class) {
            if (instance != null) {
                throw new IllegalStateException("Shared instance has already been initialized!");
            }

            instance = new AppSettings(context);
        }
    }

    public SettingsStore getSettings() {
        return settings;
    }

    public UserStore getUserStore() {
        return userStore;
    }

    public NotificationPreferences getNotificationStore() { return notificationStore; }

    @SuppressLint("ApplySharedPref")
    public void clearPreferences() {
        // commit writes synchronously, so the cleared state is on disk when the method returns.
        prefs.edit()
             .clear()
             .commit();
    }
}
