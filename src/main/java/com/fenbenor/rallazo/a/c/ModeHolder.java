/*
 * Holds the process-wide mode, fixed once by initialize and read through getInstance afterwards.
 * Initializing twice, or reading before initializing, throws.
 */
package com.fenbenor.rallazo.a.c;

public final class ModeHolder {

    private static ModeHolder instance;

    /**
     * Kept as passed in, even when mode resolved to DEMO.
     */
    private final boolean bluetooth;
    private final Mode mode;

    private ModeHolder(final Mode mode,
                       final boolean bluetooth) {
        this.bluetooth = bluetooth;

        // A null or BLUETOOTH request resolves by the flag: true gives BLUETOOTH and false falls
        // back to DEMO. A DEMO request stays DEMO.
        if (mode == null || Mode.BLUETOOTH.equals(mode)) {
            this.mode = bluetooth ? Mode.BLUETOOTH : Mode.DEMO;
        } else if (Mode.DEMO.equals(mode)) {
            this.mode = mode;
        } else { // unhandled enumeration value!
            throw new IllegalStateException("If else statements should be exhaustive.");
        }
    }

    public static ModeHolder getInstance() {
        // Locks on the class object, the same lock initialize takes.
        synchronized (ModeHolder.class) {
            if (instance == null) {
                throw new IllegalStateException("Shared instance has not been initialized!");
            }

            return instance;
        }
    }

    public static void initialize(final Mode mode,
                                  final boolean bluetooth) {
        synchronized (ModeHolder.class) {
            if (instance != null) {
                throw new IllegalStateException("Shared instance has already been initialized!");
            }

            instance = new ModeHolder(mode, bluetooth);
        }
    }

    public boolean isBluetooth() {
        return bluetooth;
    }

    public Mode getMode() {
        return mode;
    }
}
