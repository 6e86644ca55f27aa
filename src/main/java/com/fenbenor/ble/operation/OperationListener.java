package com.fenbenor.ble.operation;

public interface OperationListener {
  /**
   * Receives the finished operation; no success flag is passed.
   */
  void onOperationComplete(Operation operation);
}
