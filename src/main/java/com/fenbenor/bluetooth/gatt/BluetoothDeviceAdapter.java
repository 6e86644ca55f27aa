/*
 * Moshi adapter that writes a BluetoothDevice as its address string and rebuilds a device from
 * that string, so BluetoothSpeaker can store its device field as JSON.
 */
package com.fenbenor.bluetooth.gatt;

import android.bluetooth.BluetoothDevice;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import java.lang.reflect.Constructor;

/**
 * Serialize and deserialize Bluetooth devices
 */
public final class BluetoothDeviceAdapter {
    @FromJson
    public BluetoothDevice fromJson(String deviceJson) {
        BluetoothDevice device = null;
        try {
            // BluetoothDevice has no public constructor, so its hidden one is used
            Constructor<BluetoothDevice> constructor = BluetoothDevice.class
                    .getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
            device = constructor.newInstance(deviceJson);
        } catch (Exception e) {
        }
        // Null when reflection fails for any reason; BluetoothSpeaker.isValid then rejects a
        // speaker holding it.
        return device;
    }

    @ToJson
    public String toJson(BluetoothDevice device) {
        return device.getAddress();
    }

}
