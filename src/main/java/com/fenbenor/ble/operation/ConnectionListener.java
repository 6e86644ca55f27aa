package com.fenbenor.ble.operation;

public interface ConnectionListener {
  /**
   * Reports the finished operation along with whether it succeeded.
   */
  void onOperationFinished(Operation operation, boolean success);
  /**
   * Identifies the speaker only by address, with no operation attached.
   */
  void onConnectionFailed(String address);
}
