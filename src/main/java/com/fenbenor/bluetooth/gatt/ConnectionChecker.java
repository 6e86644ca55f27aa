package com.fenbenor.bluetooth.gatt;

/**
 * Tells {@link GattConnection}s whether a BLE connection is available.
 */
public interface ConnectionChecker {

    /**
     * @return if we have a BLE connection right now.
     */
    boolean isBluetoothEnabled();
}
