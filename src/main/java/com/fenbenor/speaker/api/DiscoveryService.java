/*
 * Runs a timed speaker scan that reports results to a callback; it can be polled and stopped.
 */
package com.fenbenor.speaker.api;

import java.util.List;

public interface DiscoveryService {
    void discoverSpeakers(long timeout, Callback callback);

    boolean isDiscovering();

    void stopDiscovery();

    interface Callback {
        void onDiscovered(List<SpeakerInfo> discovered);
    }
}
