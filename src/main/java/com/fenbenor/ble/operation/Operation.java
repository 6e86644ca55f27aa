/*
 * Base for queued Bluetooth requests aimed at one speaker. Each request has its own identity for
 * equals and hashCode, and a content test, matches, that subclasses define.
 */
package com.fenbenor.ble.operation;

import com.fenbenor.speaker.api.Speaker;

import java.util.UUID;

public abstract class Operation {

  public enum OperationType {
    CONNECT, DISCOVER, READ, WRITE
  }

  private final String operationId;
  private final String address;

  /**
   * The random UUID makes equals and hashCode tell apart every instance, even two that match. The
   * address is the speaker's id.
   */
  Operation(Speaker speaker) {
    this.operationId = UUID.randomUUID().toString();
    this.address = speaker.getId();
  }

  public String getId() {
    return operationId;
  }

  public String getAddress() {
    return address;
  }

  public abstract OperationType getType();

  public abstract boolean matches(Operation operation);

  @Override public final int hashCode() {
    return operationId.hashCode();
  }

  @Override public final boolean equals(Object o) {
    return o != null && (this == o || (o instanceof Operation && operationId.equals(
      ((Operation) o).operationId)));
  }
}
