package com.fenbenor.rallazo.a.b;

/**
 * Marks an activity whose speaker id is reported to {@link ActivityTitleTracker}.
 */
public interface TitledActivity {
    /**
     * Id of the speaker whose LED is on while this activity is showing.
     */
    String getSpeakerId();
}
