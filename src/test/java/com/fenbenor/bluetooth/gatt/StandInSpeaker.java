/*
 * Each instance builds, when it is constructed, a GATT service from OperationRequester's UUIDs for
 * its model's profile. A test then drives the exchange in order: advertise so that a scan finds
 * the speaker, let the app connect, call acceptConnection to expose the service and complete the
 * connection, and then notify or read values back with value. Every connection step acts on
 * gatt(), the newest client the app opened to the device, so the app must have connected first.
 */
package com.fenbenor.bluetooth.gatt;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.fenbenor.speaker.api.SpeakerInfo;
import com.fenbenor.speaker.profile.Model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Plays a Bluetooth LE speaker through Robolectric's Bluetooth shadows: it advertises its model's
 * name and its profile's service, and its GATT server holds that profile's characteristics with
 * the values a test gives it, answers reads with them, records writes and sends notifications.
 */
public final class StandInSpeaker {

    /**
     * Each characteristic gets a descriptor with this UUID, with write permission only, alongside
     * its notify property.
     */
    private static final UUID NOTIFICATION_CONFIG =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    private final Model model;
    private final String advertisedName;
    private final UUID serviceUuid;
    private final BluetoothGattService service;
    /**
     * Keyed by the app's Characteristic names, so that notify and value can reach the Android
     * object for a name. It holds only the profile's characteristics, so both methods need a name
     * the profile has.
     */
    private final Map<Characteristic, BluetoothGattCharacteristic> characteristics =
            new EnumMap<>(Characteristic.class);

    public StandInSpeaker(String address, String advertisedName, Model model,
            Map<Characteristic, Integer> values) {
        device = ShadowBluetoothDevice.newInstance(address);
        // The name is set on the shadow device and also kept for the advertisement, so a lookup of
        // the device's name and the scan record both carry it.
        shadowOf(device).setName(advertisedName);
        this.advertisedName = advertisedName;
        this.model = model;
        serviceUuid = OperationRequester.getServiceUuid(model.getProfile());
        service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (Map.Entry<Characteristic, UUID> entry
                : OperationRequester.getCharacteristicUuids(model.getProfile()).entrySet()) {
            // Every characteristic allows read, write and notify, whatever the profile, so the app
            // can use any of them on this speaker.
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
                    entry.getValue(),
                    BluetoothGattCharacteristic.PROPERTY_READ
                            | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ
                            | BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.addDescriptor(new BluetoothGattDescriptor(NOTIFICATION_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_WRITE));
            Integer value = values.get(entry.getKey());
            // A characteristic missing from the map starts at 0. The value is stored with the
            // characteristic's getLength as the format, at offset 0, the same way value() reads it
            // back.
            characteristic.setValue(value == null ? 0 : value, entry.getKey().getLength(), 0);
            service.addCharacteristic(characteristic);
            characteristics.put(entry.getKey(), characteristic);
        }
    }

    /** The record a search keeps of this speaker. */
    public SpeakerInfo record() {
        // Returns a new record on each call, pairing the shadow device with the model.
        return new BluetoothSpeaker(device, model);
    }

    /** Puts this speaker's advertisement in the air, for the scans running and those to come. */
    public void advertise() {
        byte[] name = advertisedName.getBytes(StandardCharsets.UTF_8);
        // The record holds two structures, each made of a length byte counting the type byte and
        // data, then the type byte, then the data. The service UUID takes 2 + 16 bytes and the
        // name takes 2 plus its length, so a three-byte name gives a 23-byte record.
        ByteBuffer record = ByteBuffer.allocate(2 + 16 + 2 + name.length)
                .order(ByteOrder.LITTLE_ENDIAN);
        // 17 counts the type byte plus the 16 UUID bytes. Little-endian order, with the low 64
        // bits written first, stores the UUID's 16 bytes fully reversed.
        record.put((byte) 17).put((byte) 0x07)
                .putLong(serviceUuid.getLeastSignificantBits())
                .putLong(serviceUuid.getMostSignificantBits());
        record.put((byte) (name.length + 1)).put((byte) 0x09).put(name);
        // The scan result has a fixed signal strength of -50 and a timestamp of 0.
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record.array()), -50, 0);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(result);
    }

    /** The GATT client that the app opened last to this speaker. */
    public BluetoothGatt gatt() {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The list grows with each client the app opens. With none yet the index is -1 and get
        // throws, so a connection attempt must come first.
        return gatts.get(gatts.size() - 1);
    }

    /** Accepts the app's pending connection and offers its service for discovery. */
    public void acceptConnection() {
        BluetoothGatt gatt = gatt();
        // The service and the notification permissions are put in place before the connection is
        // reported, so whatever the app does on connecting already finds them.
        shadowOf(gatt).addDiscoverableService(service);
        for (BluetoothGattCharacteristic characteristic : characteristics.values()) {
            shadowOf(gatt).allowCharacteristicNotification(characteristic);
        }
        shadowOf(gatt).notifyConnection(device.getAddress());
    }

    public void dropConnection() {
        // Reports a disconnection on the newest client; the service and its values stay on this
        // object.
        shadowOf(gatt()).notifyDisconnection(device.getAddress());
    }

    /** Changes a value on the speaker's side and notifies the app of it. */
    public void notify(Characteristic name, int value) {
        BluetoothGattCharacteristic characteristic = characteristics.get(name);
        // The value is changed on the shared characteristic object first, so both the callback and
        // a later value() see the new one.
        characteristic.setValue(value, name.getLength(), 0);
        // The app's callback is called directly, on the calling thread.
        shadowOf(gatt()).getGattCallback().onCharacteristicChanged(gatt(), characteristic);
    }

    /** The value the characteristic holds now: the one given, or the last one the app wrote. */
    public int value(Characteristic name) {
        return characteristics.get(name).getIntValue(name.getLength(), 0);
    }
}
