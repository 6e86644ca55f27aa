/*
 * Lists the calls GroupEditActivity implements for its presenter: the screen title, which shapes
 * can be tapped, the speaker list and its checked ids, the highlight bar, the chosen shape, the
 * save button and closing.
 */
package com.fenbenor.rallazo.features.group.edit;

import com.fenbenor.speaker.profile.Shape;

import java.util.List;
import java.util.Set;

/**
 * What GroupEditPresenter asks of the group edit screen.
 */
interface GroupEditView {

    void setTitleRes(int titleResId);

    void setEnabledGroups(Set<Shape> groups);

    void showSpeakers(List<SpeakerSummary> speakers);

    void setSelectedSpeakers(List<String> speakerIds);

    void setHighlightVisible(boolean visible);

    /**
     * animate is true from the second pick on, when the mark moves from one shape to another.
     */
    void selectGroup(Shape group, boolean animate);

    void setSaveEnabled(boolean enabled);

    void close();
}
