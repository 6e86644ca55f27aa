package com.fenbenor.speaker.api;

import com.fenbenor.speaker.profile.Model;

/**
 * Carried in lists by DiscoveryService callbacks and SpeakerController.addSpeakers.
 */
public interface SpeakerInfo {
    String getId();

    Model getModel();

    String serialize();
}
