/*
 * Binds GroupEditActivity's annotated fields to views found in the source view. It routes save
 * button clicks to onSaveTapped through a debouncing listener. unbind undoes both and may run only
 * once; a second call throws.
 */
package com.fenbenor.rallazo.features.group.edit;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenbenor.rallazo.R;

public final class GroupEditActivity_ViewBinding implements Unbinder {
    private GroupEditActivity target;

    /**
     * Kept so that unbind can remove the click listener after the target's saveButton field has
     * been cleared.
     */
    private View saveButtonView;

    public GroupEditActivity_ViewBinding(final GroupEditActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.groupLabelsView = Utils.findRequiredViewAsType(source, R.id.group_labels_view, "field 'groupLabelsView'", GroupLabelsView.class);
        target.speakersListView = Utils.findRequiredViewAsType(source, R.id.speakers_list_view, "field 'speakersListView'", ListView.class);
        // The save button is looked up once as a plain View and then cast, so a single lookup
        // serves both the field and the click listener.
        View view = Utils.findRequiredView(source, R.id.save_button, "field 'saveButton' and method 'onSaveTapped'");
        target.saveButton = Utils.castView(view, R.id.save_button, "field 'saveButton'", Button.class);
        saveButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSaveTapped();
            }
        });
    }

    @Override
    public void unbind() {
        GroupEditActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind call fail at once.
        this.target = null;

        target.toolbar = null;
        target.groupLabelsView = null;
        target.speakersListView = null;
        target.saveButton = null;

        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
    }
}
