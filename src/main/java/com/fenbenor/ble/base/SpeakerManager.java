/*
 * Holds one process-wide set of the discovery service, speaker controller and repository.
 * initialize must run exactly once before getInstance. Both methods synchronize on the class, so
 * concurrent callers see either no instance or the fully built one.
 */
package com.fenbenor.ble.base;

import android.annotation.SuppressLint;

import com.fenbenor.speaker.api.DiscoveryService;
import com.fenbenor.speaker.api.SpeakerController;

public final class SpeakerManager {

    @SuppressLint("StaticFieldLeak")
    private static SpeakerManager instance;
    private final DiscoveryService discovery;
    private final SpeakerController controller;
    private final SpeakerRepository repository;

    private SpeakerManager(DiscoveryService discovery, SpeakerController controller, SpeakerRepository repository) {
        this.discovery = discovery;
        this.controller = controller;
        this.repository = repository;
    }

    public static SpeakerManager getInstance() {
        synchronized (SpeakerManager.class) {
            // Calling before initialize fails fast rather than returning null.
            if (instance == null) {
                throw new IllegalStateException("Shared instance has not been initialized!");
            }
            return instance;
        }
    }

    public static void initialize(
            DiscoveryService discovery, SpeakerController controller, SpeakerRepository repository) {
        synchronized (SpeakerManager.class) {
            // A second initialize throws, so the three services cannot be swapped once they are
            // set.
            if (instance != null) {
                throw new IllegalStateException("Shared instance has already been initialized!");
            }
            instance = new SpeakerManager(discovery, controller, repository);
        }
    }

    public DiscoveryService getDiscovery() {
        return discovery;
    }

    public SpeakerController getController() {
        return controller;
    }

    public SpeakerRepository getRepository() {
        return repository;
    }

}
