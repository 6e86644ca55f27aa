/*
 * Immutable holder whose toString joins name and suffix with a space, so Bar and 2 give Bar 2. An
 * empty suffix gives the name alone.
 */
package com.fenbenor.rallazo.features.group.edit;

/**
 * One speaker as the group edit screen lists it: its id, display name and duplicate suffix.
 */
final class SpeakerSummary {

    final String id;
    final String name;
    final String suffix;

    SpeakerSummary(String id, String name, String suffix) {
        this.id = id;
        this.name = name;
        this.suffix = suffix;
    }

    @Override
    public String toString() {
        return suffix.isEmpty() ? name : name + " " + suffix;
    }
}
