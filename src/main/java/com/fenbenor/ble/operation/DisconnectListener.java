package com.fenbenor.ble.operation;

public interface DisconnectListener {
  /**
   * Reports that the operation with this id has completed, whatever its outcome.
   */
  void onOperationCompleted(String operationId);
}
