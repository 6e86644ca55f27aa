/*
 * Persists configurations as one list that is read and replaced whole.
 */
package com.fenbenor.speaker.api;

import com.fenbenor.speaker.profile.Configuration;

import java.util.List;

public interface SpeakerStorage {
    List<Configuration> getEntries();

    void setEntries(List<Configuration> entries);
}
