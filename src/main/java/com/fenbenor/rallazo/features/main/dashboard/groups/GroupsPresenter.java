/*
 * Turns the speaker repository's group entries into row view models and keeps the groups screen in
 * step with them. Each refresh reads every entry and shows either the empty state or one row per
 * group, with one item per part that carries its name, suffix, model and active flag. Between
 * start and stop the presenter is registered on the bus and refreshes on each SpeakerIdEvent on
 * the main thread. Row taps arrive through GroupRowListener, and EQ opens only when at least one
 * of the group's speakers is active; otherwise the view shows an error.
 */
package com.fenbenor.rallazo.features.main.dashboard.groups;

import com.fenbenor.speaker.api.Speaker;
import com.fenbenor.speaker.api.SpeakerController;
import com.fenbenor.ble.base.SpeakerManager;
import com.fenbenor.ble.base.SpeakerRepository;
import com.fenbenor.bus.Bus;
import com.fenbenor.bus.SpeakerIdEvent;
import com.fenbenor.speaker.profile.Configuration;
import com.fenbenor.speaker.profile.Product;
import com.fenbenor.speaker.profile.Progress;
import com.fenbenor.speaker.profile.Shape;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class GroupsPresenter implements GroupRowView.GroupRowListener {
    private final SpeakerRepository groupRepository;
    private final SpeakerController speakerController;
    private final Bus bus;

    private GroupsView view;

    GroupsPresenter(SpeakerManager speakerManager, Bus bus) {
        // groupRepository supplies the group entries, and speakerController resolves speakers by
        // part name.
        groupRepository = speakerManager.getRepository();
        this.speakerController = speakerManager.getController();
        this.bus = bus;
    }

    void attachView(GroupsView view) {
        this.view = view;
        // Renders at once on attach, so the screen is filled before start subscribes to events.
        refreshView();
    }

    void detachView() {
        view = null;
    }

    /**
     * Refreshes before registering, so changes made while stopped are picked up even if no event
     * follows.
     */
    void start() {
        refreshView();
        bus.register(this);
    }

    void stop() {
        bus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpeakerIdEvent event) {
        refreshView();
    }

    private void refreshView() {
        // Refreshes and tap handlers do nothing while no view is attached, such as after
        // detachView.
        if (view != null) {
            List<Configuration> groups = groupRepository.getEntries();
            if (groups.isEmpty()) {
                view.showEmptyState();
            } else {
                view.showGroups(toGroupViewModels(groups));
            }
        }
    }

    @Override
    public void onEqTapped(Shape group) {
        if (view != null) {
            if (hasActiveSpeakers(group)) {
                view.openEq(group);
            } else {
                view.showEqError();
            }
        }
    }

    @Override
    public void onManagementTapped(Shape group) {
        if (view != null) {
            view.openManagement(group);
        }
    }

    private List<GroupViewModel> toGroupViewModels(List<Configuration> groups) {
        List<GroupViewModel> viewModels = new ArrayList<>();
        for (Configuration config : groups) {
            List<GroupViewModel.SpeakerItem> items = new ArrayList<>();
            for (Product part : config.getParts()) {
                Speaker speaker = speakerController.getSpeaker(part.getName());
                // A part with no matching speaker keeps an empty suffix and counts as inactive.
                String nameSuffix = "";
                if (speaker != null) {
                    nameSuffix = speakerController.getNameSuffix(speaker.getId());
                }
                // A speaker is active only when its progress equals Progress.COMPLETE. A null
                // speaker short-circuits to false.
                boolean speakerActive = speaker != null && Progress.COMPLETE.equals(speaker.getProgress());
                items.add(new GroupViewModel.SpeakerItem(part.getModel(), part.getDisplayName(), nameSuffix, speakerActive));
            }
            Shape group = config.getShape();
            // The EQ flag comes from hasActiveSpeakers, which looks the group up in the repository
            // again. For parts A, which is complete, and B, which has no speaker, the flag is
            // true.
            viewModels.add(new GroupViewModel(group, items, hasActiveSpeakers(group)));
        }
        return viewModels;
    }

    private boolean hasActiveSpeakers(Shape group) {
        // findEntry's result is used without a null check, so the group must still be in the
        // repository. The loop returns at the first active speaker, and a group whose speakers are
        // all missing or incomplete gives false.
        for (Product part : groupRepository.findEntry(group).getParts()) {
            Speaker speaker = speakerController.getSpeaker(part.getName());
            if (speaker != null && Progress.COMPLETE.equals(speaker.getProgress())) {
                return true;
            }
        }
        return false;
    }
}
