/*
 * Fills the fragment's row fields from the inflated layout and clears them on unbind. The row list
 * holds the same two views as the single fields, with input clipping first.
 */
package com.fenbenor.rallazo.features.main.notifications;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenbenor.rallazo.R;

public final class NotificationsFragment_ViewBinding implements Unbinder {
  private NotificationsFragment target;

  public NotificationsFragment_ViewBinding(NotificationsFragment target, View source) {
    this.target = target;

    target.inputClippingAlertsRow = Utils.findRequiredViewAsType(source, R.id.input_clipping_alerts_row, "field 'inputClippingAlertsRow'", NotificationRowView.class);
    target.peakLimiterAlertsRow = Utils.findRequiredViewAsType(source, R.id.peak_limiter_alerts_row, "field 'peakLimiterAlertsRow'", NotificationRowView.class);
    // Each row is looked up again for the list; a missing id throws with the given description.
    target.notificationRowViews = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.input_clipping_alerts_row, "field 'notificationRowViews'", NotificationRowView.class), Utils.findRequiredViewAsType(source, R.id.peak_limiter_alerts_row, "field 'notificationRowViews'", NotificationRowView.class));
  }

  @Override
  public void unbind() {
    NotificationsFragment target = this.target;
    // Unbinding twice throws, since the target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputClippingAlertsRow = null;
    target.peakLimiterAlertsRow = null;
    target.notificationRowViews = null;
  }
}
