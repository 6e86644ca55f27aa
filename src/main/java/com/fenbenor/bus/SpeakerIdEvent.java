package com.fenbenor.bus;

/**
 * Event carrying the id of the speaker it is reported for.
 */
public final class SpeakerIdEvent {

    private final String fullId;

    /**
     * Package-private, so events are only created inside this package, for example by
     * BusImpl.post.
     */
    SpeakerIdEvent(String fullId) {
        this.fullId = fullId;
    }

    /**
     * @return The id of the speaker.
     */
    public String getSpeakerId() {
        return fullId;
    }

}
