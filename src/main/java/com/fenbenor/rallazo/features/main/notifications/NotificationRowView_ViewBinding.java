/*
 * Connects a NotificationRowView to its inflated views. The constructor finds the title and the
 * switch by id, stores them in the row's fields, and routes switch changes and container taps to
 * the row's handlers. unbind reverses this once, clearing the fields and the listeners; a second
 * call throws.
 */
package com.fenbenor.rallazo.features.main.notifications;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenbenor.rallazo.R;

public class NotificationRowView_ViewBinding implements Unbinder {
  private NotificationRowView target;

  private View switchView;

  private View containerView;

  public NotificationRowView_ViewBinding(final NotificationRowView target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw with the quoted description if the id is missing or the view
    // has the wrong type.
    target.titleLabel = Utils.findRequiredViewAsType(source, R.id.title_label, "field 'titleLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.notification_switch, "field 'notificationSwitch' and method 'onNotificationToggled'");
    target.notificationSwitch = Utils.castView(view, R.id.notification_switch, "field 'notificationSwitch'", SwitchCompat.class);
    switchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onNotificationToggled(checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.container, "method 'onRowTapped'");
    containerView = view;
    // Debounced, so rapid repeated taps on the row count once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRowTapped();
      }
    });
  }

  @Override
  public void unbind() {
    NotificationRowView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLabel = null;
    target.notificationSwitch = null;

    ((CompoundButton) switchView).setOnCheckedChangeListener(null);
    switchView = null;
    containerView.setOnClickListener(null);
    containerView = null;
  }
}
