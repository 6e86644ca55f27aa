/*
 * Shows one long toast per call, with the speaker name filled into a format string resource.
 */
package com.fenbenor.rallazo.features.error.clipping;

import android.content.Context;
import android.widget.Toast;

import com.fenbenor.rallazo.R;

/**
 * Tells the user which speaker clips its input.
 */
public final class ClippingNotifier {

  private final Context context;

  public ClippingNotifier(Context context) {
    // Keeping the application context means this object holds no reference to an activity.
    this.context = context.getApplicationContext();
  }

  void showClipping(String speakerName) {
    Toast.makeText(context, context.getString(R.string.clipping_alert_format_string, speakerName),
        Toast.LENGTH_LONG).show();
  }
}
