package com.fenbenor.ble.operation;

public interface DisconnectListener {
  /**
   * The speaker is identified only by its address string.
   */
  void onDisconnected(String address);
}
