package com.fenbenor.ble.operation;

public interface OperationListener {
  /**
   * Runs the operation whose turn has come; no success flag comes back.
   */
  void performOperation(Operation operation);
}
