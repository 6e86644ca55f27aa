package com.fenbenor.ble.operation;

public interface ConnectionListener {
  /**
   * Queues the operation, ahead of the others when first is true.
   */
  void requestOperation(Operation operation, boolean first);
  /**
   * Drops the queued operations of the speaker with this address.
   */
  void removeOperations(String address);
}
