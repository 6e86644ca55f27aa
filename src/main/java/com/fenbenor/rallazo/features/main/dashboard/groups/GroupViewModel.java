/*
 * Holds the data for one group row: the group's shape, its speaker items in display order, and
 * whether EQ is shown as enabled. The constructor rejects an empty speaker list, so every bound
 * row has at least one item to carry the group icon.
 */
package com.fenbenor.rallazo.features.main.dashboard.groups;

import com.fenbenor.speaker.profile.Shape;
import com.fenbenor.speaker.profile.Model;

import java.util.List;

final class GroupViewModel {
    private final Shape group;
    private final List<SpeakerItem> speakers;
    private final boolean eqEnabled;

    GroupViewModel(Shape group, List<SpeakerItem> speakers, boolean eqEnabled) {
        // isEmpty is called on the list, so a null speakers list fails here with a
        // NullPointerException.
        if (speakers.isEmpty()) {
            throw new IllegalStateException("Dev error: Group should never be empty.");
        }

        this.group = group;
        // The list is stored as passed and not copied, so later changes made by the caller show
        // through.
        this.speakers = speakers;
        this.eqEnabled = eqEnabled;
    }

    Shape getGroup() {
        return group;
    }

    List<SpeakerItem> getSpeakers() {
        return speakers;
    }

    boolean getEqEnabled() {
        return eqEnabled;
    }

    static final class SpeakerItem {
        private final Model model;
        private final String name;
        private final String subtitle;
        private final boolean active;

        SpeakerItem(Model model, String name, String subtitle, boolean active) {
            this.model = model;
            this.name = name;
            this.subtitle = subtitle;
            this.active = active;
        }

        String getName() {
            return name;
        }

        String getSubtitle() {
            return subtitle;
        }

        Model getModel() {
            return model;
        }

        boolean getActive() {
            return active;
        }

        /**
         * Used when the row joins speakers for its accessibility text. Name and subtitle are
         * joined with no separator, so name "Den" and subtitle "2" give "Den2".
         */
        @Override
        public String toString() {
            return name + subtitle;
        }
    }
}
