/*
 * Sends Timber logs to Crashlytics. Throwables are reported as exceptions. Other messages at debug
 * priority or higher, except those tagged StrictMode, are logged with whitespace runs collapsed to
 * single spaces.
 */
package com.fenbenor.rallazo.a;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import timber.log.Timber;

public final class CrashReportingTree extends Timber.Tree {

  @Override
  protected void log(int priority, String tag, String message, Throwable t) {
    if (t != null) {
      Crashlytics.logException(t);
    } else if (message != null && priority >= Log.DEBUG && !"StrictMode".equals(tag)) {
      Crashlytics.log(message.trim().replaceAll("\\s+", " "));
    }
  }

}
