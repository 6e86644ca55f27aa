/*
 * Wraps System.currentTimeMillis in an instance method, which ClippingAlertManager receives at
 * startup.
 */
package com.fenbenor.rallazo.a;

public final class Clock {
  public long now() {
    return System.currentTimeMillis();
  }
}
