package com.fenbenor.bus;

/**
 * Event bus used to report changes of speakers.
 */
public interface Bus {

    /**
     * Registers an object as a subscriber of the bus.
     */
    void register(Object object);

    /**
     * Posts a {@link SpeakerIdEvent} with the provided id.
     *
     * @param fullId the id of the speaker this event is reported for.
     */
    void post(String fullId);

    /**
     * Unregisters an object previously registered via {@link #register(Object)}.
     */
    void unregister(Object object);

}
