/*
 * Tracks the foreground Activity through lifecycle callbacks and reacts to Bluetooth state changes
 * by starting or finishing BluetoothDisabledAlertActivity on top of it. onForegroundEntered and
 * onActivityChanged replace the weakly held Activity reference, and onForegroundLeft clears it, so
 * the Bluetooth callbacks do nothing while the app is in the background. A LaunchActivity in front
 * is never covered or finished by the alert.
 */
package com.fenbenor.rallazo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenbenor.rallazo.features.error.BluetoothDisabledAlertActivity;
import com.fenbenor.rallazo.launch.LaunchActivity;
import com.fenbenor.rallazo.a.ActivityCallbacks.ActivityLifecycleListener;
import com.fenbenor.bluetooth.gatt.ConnectionChecker;
import com.fenbenor.bluetooth.gatt.SpeakerScanListener;

import java.lang.ref.WeakReference;

import timber.log.Timber;

/**
 * Shows the Bluetooth disabled alert over the current Activity while Bluetooth is off and
 * finishes the alert once Bluetooth is on again.
 */
public class BluetoothAlertManager implements SpeakerScanListener, ActivityLifecycleListener {

    private final Context appContext;
    private final ConnectionChecker bluetoothStatus;
    /**
     * Starts empty so get() returns null before any Activity has been seen, and is weak so a
     * destroyed Activity is not kept alive by this manager.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    public BluetoothAlertManager(Context context, ConnectionChecker checker) {
        // Keeps the application context so the alert Intent does not hold onto whatever Context
        // was passed in.
        appContext = context.getApplicationContext();
        bluetoothStatus = checker;
    }

    private boolean isBluetoothDisabledActivity(Activity activity) {
        return activity instanceof BluetoothDisabledAlertActivity;
    }

    private void showBluetoothAlert(Activity activity) {
        activity.startActivity(
                new Intent(appContext, BluetoothDisabledAlertActivity.class));
    }

    @Override
    public void onBluetoothEnabled() {
        Activity activity = activityRef.get();
        if (activity == null || activity instanceof LaunchActivity) {
            return;
        }

        if (isBluetoothDisabledActivity(activity)) {
            Timber.d("Topmost Activity is Bluetooth disabled Activity; finishing...");
            activity.finish();
        } else {
            Timber.d("Topmost Activity is not Bluetooth disabled Activity; no action required...");
        }
    }

    @Override
    public void onForegroundEntered(Activity activity) {
        activityRef = new WeakReference<>(activity);

        if (activity instanceof LaunchActivity) {
            return;
        }

        // Checked on each foreground entry because Bluetooth may have changed while the reference
        // was cleared and the state callbacks returned early.
        boolean bluetoothEnabled = bluetoothStatus.isBluetoothEnabled();

        if (!bluetoothEnabled && !isBluetoothDisabledActivity(activity)) {
            showBluetoothAlert(activity);
        } else if (bluetoothEnabled && isBluetoothDisabledActivity(activity)) {
            activity.finish();
        }
    }

    @Override
    public void onBluetoothDisabled() {
        Activity activity = activityRef.get();
        if (activity == null || activity instanceof LaunchActivity) {
            return;
        }

        if (isBluetoothDisabledActivity(activity)) {
            Timber.d("Topmost Activity is Bluetooth disabled Activity; no action required...");
        } else {
            Timber.d("Topmost Activity is not Bluetooth disabled Activity; showing...");
            showBluetoothAlert(activity);
        }
    }

    @Override
    public void onActivityChanged(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onForegroundLeft(Activity activity) {
        // Clears rather than replaces the reference, so later Bluetooth callbacks see null and
        // return early.
        activityRef.clear();
    }
}
