/*
 * Screen for one stored group, which it receives as a Shape ordinal in its Intent extra. It builds
 * a GroupManagementPresenter over the shared repository and forwards the edit, remove and close
 * taps to it. It carries out the presenter's requests by finishing or by opening the group edit
 * screen.
 */
package com.fenbenor.rallazo.features.group.management;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.features.group.edit.GroupEditActivity;
import com.fenbenor.rallazo.features.group.edit.GroupEditMode;
import com.fenbenor.rallazo.ui.BaseActivity;
import com.fenbenor.ble.base.SpeakerManager;
import com.fenbenor.speaker.profile.Shape;

public final class GroupManagementActivity extends BaseActivity implements GroupManagementView {
    private static final String EXTRA_GROUP_TYPE_ORDINAL = "GROUP_TYPE";

    public static void start(Context context, Shape groupType) {
        Intent startGroupManagementIntent = new Intent(context, GroupManagementActivity.class);
        // Only the ordinal travels in the Intent, and onContentReady maps it back with
        // Shape.values().
        startGroupManagementIntent.putExtra(EXTRA_GROUP_TYPE_ORDINAL, groupType.ordinal());
        context.startActivity(startGroupManagementIntent);
    }

    private GroupManagementPresenter presenter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_group_management;
    }

    @Override
    protected void onContentReady(Bundle savedInstanceState) {
        // Without the extra, the default Integer.MIN_VALUE is used as an index and throws
        // ArrayIndexOutOfBoundsException, so the screen has to be opened through start.
        Shape groupType = Shape.values()[getIntent().getIntExtra(EXTRA_GROUP_TYPE_ORDINAL, Integer.MIN_VALUE)];

        presenter = new GroupManagementPresenter(SpeakerManager.getInstance().getRepository(), groupType);
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        // presenter is still null if onContentReady never ran.
        if (presenter != null) {
            presenter.detachView();
        }

        super.onDestroy();
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void openGroupEdit(Shape groupType) {
        // ExistingGroupMode makes the edit screen start with this group's shape and its known
        // members selected.
        GroupEditActivity.start(this, new GroupEditMode.ExistingGroupMode(groupType));
    }

    @OnClick
    protected void onEditButtonTapped() {
        presenter.onEditClicked();
    }

    @OnClick
    protected void onRemoveButtonTapped() {
        presenter.onRemoveClicked();
    }

    @OnClick
    protected void onCloseButtonTapped() {
        presenter.onCloseClicked();
    }
}
