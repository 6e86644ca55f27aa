/*
 * Holds the state of the group edit screen and drives a GroupEditView. On construction it works
 * out which group shapes may be chosen, summarises every known speaker and seeds the selected
 * shape and speaker ids from the GroupEditMode. attachView pushes that state to the view. Taps
 * come back through toggleSpeaker and onGroupTapped, which keep the save button enabled only while
 * a shape and at least one speaker are chosen. save then writes the group to the
 * SpeakerRepository.
 */
package com.fenbenor.rallazo.features.group.edit;

import com.fenbenor.rallazo.R;
import com.fenbenor.speaker.api.Speaker;
import com.fenbenor.speaker.api.SpeakerController;
import com.fenbenor.ble.base.SpeakerManager;
import com.fenbenor.ble.base.SpeakerRepository;
import com.fenbenor.speaker.profile.Configuration;
import com.fenbenor.speaker.profile.Product;
import com.fenbenor.speaker.profile.Shape;
import com.fenbenor.audio.equalizer.Preset;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

final class GroupEditPresenter implements GroupLabelsView.OnGroupTappedListener {

    private final GroupEditMode mode;
    private final SpeakerRepository groupRepository;
    private final SpeakerController speakerController;
    private final Set<Shape> groupTypes;
    private final List<SpeakerSummary> speakerItems;

    private Shape selectedGroupType;
    /**
     * Keeps taps in insertion order and holds no duplicates, since toggleSpeaker removes an id
     * that is already present instead of adding it again.
     */
    private final List<String> selectedSpeakerIds;

    private GroupEditView view;

    GroupEditPresenter(SpeakerManager speakerManager, GroupEditMode mode) {
        groupRepository = speakerManager.getRepository();
        speakerController = speakerManager.getController();
        this.mode = mode;

        groupTypes = availableGroupTypes();
        speakerItems = buildSpeakerItems();
        selectedGroupType = initialGroupType();
        selectedSpeakerIds = initialSpeakerIds();
    }

    private Set<Shape> availableGroupTypes() {
        // Starts from every shape, drops each one already used by a stored group, then adds back
        // the shape being edited so it stays selectable. For example, with stored groups for
        // shapes A and B and B being edited, every shape except A remains.
        Set<Shape> types = EnumSet.allOf(Shape.class);
        for (Configuration group : groupRepository.getEntries()) {
            types.remove(group.getShape());
        }
        if (mode instanceof GroupEditMode.ExistingGroupMode) {
            types.add(((GroupEditMode.ExistingGroupMode)mode).getGroupType());
        }
        return types;
    }

    private List<SpeakerSummary> buildSpeakerItems() {
        List<SpeakerSummary> summaries = new ArrayList<>();
        for (Speaker speaker : speakerController.getSpeakers()) {
            String name = speaker.getDisplayName();
            // The duplicate suffix is looked up by id apart from the display name, and both go
            // into the summary.
            String nameSuffix = speakerController.getNameSuffix(speaker.getId());
            SpeakerSummary summary = new SpeakerSummary(speaker.getId(), name, nameSuffix);
            summaries.add(summary);
        }
        return summaries;
    }

    private Shape initialGroupType() {
        return mode instanceof GroupEditMode.ExistingGroupMode ? ((GroupEditMode.ExistingGroupMode)mode).getGroupType() : null;
    }

    private List<String> initialSpeakerIds() {
        List<String> initialSpeakerIds = new ArrayList<>();
        if (mode instanceof GroupEditMode.ExistingGroupMode) {
            Shape groupType = ((GroupEditMode.ExistingGroupMode)mode).getGroupType();

            // Keeps only the parts whose name the controller still resolves to a speaker, so
            // unknown members start unselected. The part name serves as the speaker id.
            for (Product product : groupRepository.findEntry(groupType).getParts()) {
                String partName = product.getName();
                if (speakerController.getSpeaker(partName) != null) {
                    initialSpeakerIds.add(partName);
                }
            }
        } else if (mode instanceof GroupEditMode.NewGroupWithLabelMode) {
            // The label is taken as the id of the one speaker that starts selected.
            initialSpeakerIds.add(((GroupEditMode.NewGroupWithLabelMode)mode).getLabel());
        }
        return initialSpeakerIds;
    }

    private int titleResId() {
        return mode instanceof GroupEditMode.ExistingGroupMode ? R.string.edit_group_screen_title : R.string.new_group_screen_title;
    }

    private void updateSaveButton() {
        if (view != null) {
            boolean isComplete = selectedGroupType != null && !selectedSpeakerIds.isEmpty();
            view.setSaveEnabled(isComplete);
        }
    }

    void save() {
        if (selectedGroupType == null || selectedSpeakerIds.isEmpty()) {
            throw new IllegalStateException("Dev error: button should be disabled in this case.");
        }

        // The old entry is removed before the new one is added, so a group whose shape was changed
        // is not left stored under both shapes.
        if (mode instanceof GroupEditMode.ExistingGroupMode) {
            groupRepository.removeEntry(((GroupEditMode.ExistingGroupMode)mode).getGroupType());
        }
        List<Product> members = new ArrayList<>();
        for (String speakerId : selectedSpeakerIds) {
            members.add(Product.from(speakerController.getSpeaker(speakerId)));
        }
        groupRepository.addEntry(selectedGroupType, members, new Preset());

        // Unlike updateSaveButton, this does not check for a null view, so save expects an
        // attached view.
        view.close();
    }

    void toggleSpeaker(String speakerId) {
        if (selectedSpeakerIds.contains(speakerId)) {
            selectedSpeakerIds.remove(speakerId);
        } else {
            selectedSpeakerIds.add(speakerId);
        }

        view.setSelectedSpeakers(selectedSpeakerIds);
        updateSaveButton();
    }

    void attachView(GroupEditView view) {
        this.view = view;
        // The highlight is hidden first and shown below only when a shape is already selected, as
        // in ExistingGroupMode.
        view.setHighlightVisible(false);

        view.setTitleRes(titleResId());
        view.setEnabledGroups(groupTypes);
        view.showSpeakers(speakerItems);
        view.setSelectedSpeakers(selectedSpeakerIds);
        if (selectedGroupType != null) {
            view.setHighlightVisible(true);
            view.selectGroup(selectedGroupType, false);
        }
        updateSaveButton();
    }

    void detachView() {
        view = null;
    }

    @Override
    public void onGroupTapped(Shape group) {
        // The state changes even with no view attached, so a later attachView shows this choice.
        // The highlight is turned on only at the first selection, and selectGroup gets true only
        // when an earlier choice is being replaced.
        boolean isFirstSelection = selectedGroupType == null;
        selectedGroupType = group;

        if (view != null) {
            if (isFirstSelection) view.setHighlightVisible(true);
            view.selectGroup(group, !isFirstSelection);
            updateSaveButton();
        }
    }
}
