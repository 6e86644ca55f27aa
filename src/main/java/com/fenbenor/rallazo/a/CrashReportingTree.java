package com.fenbenor.rallazo.a;

import android.util.Log;

public final class CrashReportingTree extends c.a.a_2.a_3 {

  /**
   * Throwables are passed on as exceptions. Otherwise, messages at DEBUG or above, except those
   * tagged StrictMode, go out with whitespace collapsed to single spaces.
   */
  @Override
  protected void a(int priority, String tag, String message, Throwable t) {
    if (t != null) {
      com.a.a.a_2.a(t);
    } else if (message != null && priority >= Log.DEBUG && !"StrictMode".equals(tag)) {
      com.a.a.a_2.a(message.trim().replaceAll("\\s+", " "));
    }
  }

}
