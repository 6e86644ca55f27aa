package com.fenbenor.rallazo.a.b;

/**
 * Marks an activity whose name is reported by {@link ActivityTitleTracker}.
 */
public interface TitledActivity {
    /**
     * Name passed to the controller while this activity is showing.
     */
    String getSpeakerId();
}
