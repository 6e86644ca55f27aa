/*
 * Speaker record that pairs a BaseSpeaker's address and model with the Android BluetoothDevice it
 * was found as, and turns itself into JSON and back. serialize and deserialize share one Moshi
 * adapter, which handles the device through BluetoothDeviceAdapter. deserialize returns null
 * instead of throwing when the text can't be parsed or yields an invalid speaker.
 */
package com.fenbenor.bluetooth.gatt;

import android.bluetooth.BluetoothDevice;

import com.fenbenor.ble.base.BaseSpeaker;
import com.fenbenor.speaker.profile.Model;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import timber.log.Timber;

/**
 * Bluetooth speaker
 */
public final class BluetoothSpeaker extends BaseSpeaker {

    /**
     * Built once for the class; registering BluetoothDeviceAdapter lets Moshi handle the
     * bluetoothDevice field as a plain address string.
     */
    private static final JsonAdapter<BluetoothSpeaker> ADAPTER = new Moshi.Builder()
            .add(new BluetoothDeviceAdapter())
            .build()
            .adapter(BluetoothSpeaker.class);

    private final BluetoothDevice bluetoothDevice;

    public BluetoothSpeaker(BluetoothDevice bluetoothDevice, Model model) {
        // Dereferences the device, so a null device throws here rather than producing a speaker.
        super(bluetoothDevice.getAddress(), model);
        this.bluetoothDevice = bluetoothDevice;
    }

    static BluetoothSpeaker deserialize(String serialized) {
        try {
            BluetoothSpeaker speaker = ADAPTER.fromJson(serialized);
            // Rejects a parsed speaker whose device came back null from BluetoothDeviceAdapter,
            // along with anything the base class finds invalid.
            if (speaker != null && speaker.isValid()) {
                return speaker;
            } else {
                return null;
            }
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        BluetoothSpeaker other = (BluetoothSpeaker) o;
        // Equal speakers share the base fields checked by super.equals and the same device
        // address; hashCode mixes the same two parts.
        return bluetoothDevice.getAddress().equals(other.bluetoothDevice.getAddress());
    }

    BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Combines the base hash with the address hash using the usual 31 multiplier, so it stays
        // consistent with equals.
        result = 31 * result + bluetoothDevice.getAddress().hashCode();
        return result;
    }

    @Override
    protected boolean isValid() {
        return super.isValid() && bluetoothDevice != null;
    }

    @Override
    public String serialize() {
        return ADAPTER.toJson(this);
    }

}
