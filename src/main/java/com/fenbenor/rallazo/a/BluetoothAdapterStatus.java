/*
 * Reports whether the device's default Bluetooth adapter is switched on, for code that takes a
 * ConnectionChecker.
 */
package com.fenbenor.rallazo.a;

import android.bluetooth.BluetoothAdapter;

import com.fenbenor.bluetooth.gatt.ConnectionChecker;

public final class BluetoothAdapterStatus implements ConnectionChecker {
  @Override public boolean isBluetoothEnabled() {
    return BluetoothAdapter.getDefaultAdapter().isEnabled();
  }
}
