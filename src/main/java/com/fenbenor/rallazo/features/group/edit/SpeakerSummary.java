package com.fenbenor.rallazo.features.group.edit;

/**
 * One speaker as the group edit screen lists it: its id, display name and duplicate suffix.
 */
final class SpeakerSummary {

    final String id;
    final String name;
    final String nickname;

    SpeakerSummary(String id, String name, String nickname) {
        this.id = id;
        this.name = name;
        this.nickname = nickname;
    }

    @Override
    public String toString() {
        return nickname.isEmpty() ? name : name + " " + nickname;
    }
}
