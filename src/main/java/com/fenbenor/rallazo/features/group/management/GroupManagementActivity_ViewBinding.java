/*
 * Binds the edit, remove and close buttons of a GroupManagementActivity layout to its tap
 * handlers, and undoes that in unbind. Each button must be present in the source view, because
 * findRequiredView fails otherwise. Each one is kept in a field so unbind can clear its listener.
 */
package com.fenbenor.rallazo.features.group.management;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.fenbenor.rallazo.R;

public final class GroupManagementActivity_ViewBinding implements Unbinder {
    private GroupManagementActivity target;

    private View editButtonView;
    private View removeButtonView;
    private View closeButtonView;

    public GroupManagementActivity_ViewBinding(final GroupManagementActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.edit_button, "method 'onEditButtonTapped'");
        editButtonView = view;
        // DebouncingOnClickListener drops rapid repeat taps, so a quick double tap runs the
        // handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEditButtonTapped();
            }
        });
        view = Utils.findRequiredView(source, R.id.remove_button, "method 'onRemoveButtonTapped'");
        removeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRemoveButtonTapped();
            }
        });
        view = Utils.findRequiredView(source, R.id.close_button, "method 'onCloseButtonTapped'");
        closeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseButtonTapped();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;


        // Clearing the listeners drops the references they hold to the activity.
        editButtonView.setOnClickListener(null);
        editButtonView = null;
        removeButtonView.setOnClickListener(null);
        removeButtonView = null;
        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
    }
}
