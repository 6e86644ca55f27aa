// Stand-in for the crash-reporting service's kit (Crashlytics), which no registry serves.
// Nothing leaves the device: keys, messages and exceptions go to Android's Log under this tag.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public final class Crashlytics extends Kit {

  private static final String TAG = "Crashlytics";

  public static void setString(String key, String value) {
    Log.i(TAG, key + " = " + value);
  }

  public static void log(String message) {
    Log.i(TAG, message);
  }

  /**
   * The real Crashlytics records a non-fatal issue; this stub only logs.
   */
  public static void logException(Throwable throwable) {
    Log.e(TAG, "Exception reported", throwable);
  }
}
