/*
 * Request to write an int value to one characteristic of one speaker, reported as WRITE. It
 * carries the characteristic, the value and the speaker's address; matches ignores the value, so a
 * request for a newer value is seen as the same request as an older one.
 */
package com.fenbenor.ble.operation;

import com.fenbenor.speaker.api.Speaker;
import com.fenbenor.bluetooth.gatt.Characteristic;

public final class WriteCharacteristicOperation extends Operation {
  private final Characteristic characteristic;
  private final int value;

  public WriteCharacteristicOperation(Speaker speaker, Characteristic characteristic, int value) {
    super(speaker);
    this.characteristic = characteristic;
    this.value = value;
  }

  /**
   * value is not compared, so two writes to the same characteristic on the same speaker match
   * even with different values.
   */
  @Override public boolean matches(Operation operation) {
    return operation instanceof WriteCharacteristicOperation
      && getAddress().equals(((WriteCharacteristicOperation) operation).getAddress())
      && characteristic.equals(((WriteCharacteristicOperation) operation).characteristic);
  }

  @Override public OperationType getType() {
    return OperationType.WRITE;
  }

  public Characteristic getCharacteristic() {
    return characteristic;
  }

  public int getValue() {
    return value;
  }

  /**
   * Unlike matches, the text includes the value, so two matching writes can still log differently.
   */
  @Override public String toString() {
    return "WriteCharacteristicOperation(" + characteristic + ", " + value + ", " + getAddress()
      + ")";
  }
}
