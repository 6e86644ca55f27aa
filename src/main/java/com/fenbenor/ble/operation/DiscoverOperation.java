/*
 * Request to discover the services of the speaker at this operation's address. matches treats any
 * other discover request for that address as the same request, whatever its id.
 */
package com.fenbenor.ble.operation;

import com.fenbenor.speaker.api.Speaker;

public final class DiscoverOperation extends Operation {
  public DiscoverOperation(Speaker speaker) {
    super(speaker);
  }

  @Override public boolean matches(Operation operation) {
    return operation instanceof DiscoverOperation && getAddress().equals(
      ((DiscoverOperation) operation).getAddress());
  }

  @Override public OperationType getType() {
    return OperationType.DISCOVER;
  }

  @Override public String toString() {
    return "DiscoverOperation(" + getAddress() + ")";
  }
}
