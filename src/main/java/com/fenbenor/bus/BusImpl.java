package com.fenbenor.bus;

import org.greenrobot.eventbus.EventBus;

/**
 * {@link Bus} implementation backed by greenrobot's EventBus.
 */
public final class BusImpl implements Bus {

    private static Bus instance;
    private final EventBus eventBus;

    /**
     * Singleton - keeps the constructor private.
     */
    private BusImpl() {
        // The process-wide default EventBus, so this bus is shared with any other code using
        // EventBus.getDefault().
        eventBus = EventBus.getDefault();
    }

    /**
     * Thread-safe, lazily created singleton.
     *
     * @return the singleton bus implementation.
     */
    public static Bus getInstance() {
        // Checking and creating under the class lock means concurrent callers can never create two
        // instances.
        synchronized (BusImpl.class) {
            if (instance == null) {
                instance = new BusImpl();
            }
            return instance;
        }
    }

    @Override
    public void register(Object object) {
        eventBus.register(object);
    }

    @Override
    public void post(String fullId) {
        eventBus.post(new SpeakerIdEvent(fullId));
    }

    @Override
    public void unregister(Object object) {
        eventBus.unregister(object);
    }

}
