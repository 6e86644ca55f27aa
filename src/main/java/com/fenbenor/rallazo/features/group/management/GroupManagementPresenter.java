/*
 * Turns the management screen's button taps into actions on one group Shape: removing it from the
 * SpeakerRepository, closing the screen, or closing and then opening the edit screen.
 */
package com.fenbenor.rallazo.features.group.management;

import com.fenbenor.ble.base.SpeakerRepository;
import com.fenbenor.speaker.profile.Shape;

final class GroupManagementPresenter {
    private final Shape group;
    private final SpeakerRepository groupStore;

    private GroupManagementView view;

    GroupManagementPresenter(SpeakerRepository groupStore, Shape group) {
        this.groupStore = groupStore;
        this.group = group;
    }

    void attachView(GroupManagementView view) {
        this.view = view;
    }

    void detachView() {
        view = null;
    }

    void onCloseClicked() {
        closeView();
    }

    void onEditClicked() {
        // Both calls do nothing when no view is attached.
        closeView();
        openEditView();
    }

    void onRemoveClicked() {
        // The entry is removed even when no view is attached; only the closing depends on the
        // view.
        groupStore.removeEntry(group);

        closeView();
    }

    private void closeView() {
        if (view != null) {
            view.closeScreen();
        }
    }

    private void openEditView() {
        if (view != null) {
            view.openGroupEdit(group);
        }
    }
}
