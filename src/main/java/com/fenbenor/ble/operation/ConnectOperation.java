/*
 * Request to connect to the speaker at this operation's address. matches treats any other connect
 * request for the same address as the same request, whatever its id.
 */
package com.fenbenor.ble.operation;

import com.fenbenor.speaker.api.Speaker;

public final class ConnectOperation extends Operation {
  public ConnectOperation(Speaker speaker) {
    super(speaker);
  }

  @Override public boolean matches(Operation operation) {
    return operation instanceof ConnectOperation && getAddress().equals(
      ((ConnectOperation) operation).getAddress());
  }

  @Override public OperationType getType() {
    return OperationType.CONNECT;
  }

  @Override public String toString() {
    return "ConnectOperation(" + getAddress() + ")";
  }
}
