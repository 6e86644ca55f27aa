/*
 * Reports Bluetooth LE as usable only when the package manager lists the LE feature and a default
 * adapter exists; whether the adapter is turned on is not checked.
 */
package com.fenbenor.rallazo.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether this device can use Bluetooth LE, which decides the app mode on a first start.
 */
public final class BluetoothAvailability {

  private BluetoothAvailability() {}

  public static boolean isAvailable(Context context) {
    return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
        && BluetoothAdapter.getDefaultAdapter() != null;
  }
}
