/*
 * Connects a group row's four view fields to views under the given root and wires the management
 * and EQ buttons to the row's tap handlers. The two button views are also kept in their own
 * fields, so unbind can remove their click listeners after the row's fields are nulled. unbind may
 * run only once, and a second call throws.
 */
package com.fenbenor.rallazo.features.main.dashboard.groups;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenbenor.rallazo.R;

public final class GroupRowView_ViewBinding implements Unbinder {
  private GroupRowView target;

  private View managementButtonView;
  private View eqButtonView;

  public GroupRowView_ViewBinding(final GroupRowView target, View source) {
    this.target = target;

    View view;
    target.groupInfoScrollView = Utils.findRequiredViewAsType(source, R.id.group_info_scroll_view, "field 'groupInfoScrollView'", HorizontalScrollView.class);
    // The button is first looked up untyped, so the same view can be cast into the row's field and
    // also receive the click listener.
    view = Utils.findRequiredView(source, R.id.group_management_button, "field 'groupManagementButton' and method 'onGroupManagementButtonTapped'");
    target.groupManagementButton = Utils.castView(view, R.id.group_management_button, "field 'groupManagementButton'", ImageButton.class);
    managementButtonView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap reaches the
    // handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onGroupManagementButtonTapped();
      }
    });
    view = Utils.findRequiredView(source, R.id.group_eq_button, "field 'groupEqButton' and method 'onGroupEqButtonTapped'");
    target.groupEqButton = Utils.castView(view, R.id.group_eq_button, "field 'groupEqButton'", ImageButton.class);
    eqButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onGroupEqButtonTapped();
      }
    });
    target.groupInfoView = Utils.findRequiredViewAsType(source, R.id.scrollable_group_info_view, "field 'groupInfoView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GroupRowView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so a repeated call hits the guard above.
    this.target = null;

    target.groupInfoScrollView = null;
    target.groupManagementButton = null;
    target.groupEqButton = null;
    target.groupInfoView = null;

    // Removing the listeners stops the anonymous classes, which hold the row, from calling into it
    // after unbinding.
    managementButtonView.setOnClickListener(null);
    managementButtonView = null;
    eqButtonView.setOnClickListener(null);
    eqButtonView = null;
  }
}
