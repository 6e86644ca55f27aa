/*
 * Binds a MainActivity layout: it fills the activity's toolbar, drawer and side menu fields and
 * makes the dashboard, notifications and attributions labels call their tap handlers. Every view
 * is looked up as required, so a missing id throws, and so does a view of the wrong type for a
 * field. unbind reverses both parts and may be called only once.
 */
package com.fenbenor.rallazo.features.main;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbenor.rallazo.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    private View dashboardLabelView;
    private View attributionsLabelView;
    private View notificationsLabelView;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // The quoted description is used only in the exception message when the view cannot be
        // found or cast.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.sideMenuDrawer = Utils.findRequiredViewAsType(source, R.id.side_menu_drawer, "field 'sideMenuDrawer'", DrawerLayout.class);
        target.sideMenuLayout = Utils.findRequiredViewAsType(source, R.id.activity_main_side_menu, "field 'sideMenuLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.attributions_navigation_label, "method 'onAttributionsLabelTapped'");
        attributionsLabelView = view;
        // Debounced, so a quick double tap on a label runs its handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAttributionsLabelTapped();
            }
        });
        view = Utils.findRequiredView(source, R.id.dashboard_navigation_label, "method 'onDashboardLabelTapped'");
        dashboardLabelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDashboardLabelTapped();
            }
        });
        view = Utils.findRequiredView(source, R.id.notifications_navigation_label, "method 'onNotificationsLabelTapped'");
        notificationsLabelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNotificationsLabelTapped();
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy lets the field be cleared at once, so any later unbind throws, while the
        // activity's fields are still nulled below.
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.sideMenuDrawer = null;
        target.sideMenuLayout = null;

        // Clearing the listeners drops the references they hold to the activity.
        attributionsLabelView.setOnClickListener(null);
        attributionsLabelView = null;
        dashboardLabelView.setOnClickListener(null);
        dashboardLabelView = null;
        notificationsLabelView.setOnClickListener(null);
        notificationsLabelView = null;
    }
}
