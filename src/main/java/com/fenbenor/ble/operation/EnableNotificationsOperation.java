/*
 * Request to turn on notifications for one characteristic of one speaker. It carries the
 * descriptor UUID and value that a performer writes for that. Two such requests match only when
 * both the address and the characteristic are equal. It reports the WRITE type because enabling is
 * a descriptor write.
 */
package com.fenbenor.ble.operation;

import android.bluetooth.BluetoothGattDescriptor;

import com.fenbenor.speaker.api.Speaker;
import com.fenbenor.bluetooth.gatt.Characteristic;

import java.util.UUID;

public final class EnableNotificationsOperation extends Operation {
  /**
   * The standard Bluetooth Client Characteristic Configuration descriptor; writing getEnableValue
   * to it enables notifications.
   */
  public static final UUID CLIENT_CHARACTERISTIC_CONFIG_UUID =
    UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

  private final Characteristic characteristic;

  public EnableNotificationsOperation(Speaker speaker, Characteristic characteristic) {
    super(speaker);
    this.characteristic = characteristic;
  }

  @Override public boolean matches(Operation operation) {
    return operation instanceof EnableNotificationsOperation
      && getAddress().equals(((EnableNotificationsOperation) operation).getAddress())
      && characteristic.equals(((EnableNotificationsOperation) operation).characteristic);
  }

  @Override public OperationType getType() {
    return OperationType.WRITE;
  }

  public Characteristic getCharacteristic() {
    return characteristic;
  }

  public UUID getDescriptorUuid() {
    return CLIENT_CHARACTERISTIC_CONFIG_UUID;
  }

  public byte[] getEnableValue() {
    return BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
  }

  @Override public String toString() {
    return "EnableNotificationsOperation(" + characteristic + ", " + getAddress() + ")";
  }
}
