/*
 * Sets the device up with Bluetooth LE present and turned on and the Bluetooth permissions
 * granted, and only then starts the app.
 */
package com.fenbenor.rallazo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

/**
 * The app on a phone that has Bluetooth LE, turned on. Android grants an app that targets API 30
 * or lower the newer Bluetooth permissions through its legacy ones, as is done here.
 */
public class BluetoothPhone extends CustomApplication {

    @Override
    public void onCreate() {
        // All of this happens before super.onCreate, so the app's start, including
        // BluetoothAvailability, already sees the LE feature and an adapter.
        shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(this).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_COARSE_LOCATION);
        super.onCreate();
    }
}
