/*
 * Request to read one characteristic of one speaker, reported as READ. It names the characteristic
 * and the speaker's address and carries no data of its own.
 */
package com.fenbenor.ble.operation;

import com.fenbenor.speaker.api.Speaker;
import com.fenbenor.bluetooth.gatt.Characteristic;

public final class ReadCharacteristicOperation extends Operation {
  private final Characteristic characteristic;

  public ReadCharacteristicOperation(Speaker speaker, Characteristic characteristic) {
    super(speaker);
    this.characteristic = characteristic;
  }

  /**
   * Both the address and the characteristic must be equal; the operation id plays no part.
   */
  @Override public boolean matches(Operation operation) {
    return operation instanceof ReadCharacteristicOperation
      && getAddress().equals(((ReadCharacteristicOperation) operation).getAddress())
      && characteristic.equals(
      ((ReadCharacteristicOperation) operation).characteristic);
  }

  @Override public OperationType getType() {
    return OperationType.READ;
  }

  public Characteristic getCharacteristic() {
    return characteristic;
  }

  @Override public String toString() {
    return "ReadCharacteristicOperation(" + characteristic + ", " + getAddress()
      + ")";
  }
}
