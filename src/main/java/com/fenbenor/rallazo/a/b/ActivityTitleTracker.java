package com.fenbenor.rallazo.a.b;

import android.app.Activity;

import com.fenbenor.rallazo.a.ActivityCallbacks;
import com.fenbenor.speaker.api.SpeakerController;

/**
 * Reports to the controller when an activity implementing {@link TitledActivity}
 * comes into view and when it leaves.
 */
public final class ActivityTitleTracker implements ActivityCallbacks.ActivityLifecycleListener {

    /**
     * The speaker's LED is on while a TitledActivity for it is showing.
     */
    private final SpeakerController controller;

    /**
     * Only one speaker is tracked; a second titled activity is ignored until this one is cleared.
     */
    private String currentSpeakerId;

    public ActivityTitleTracker(final SpeakerController controller) {
        this.controller = controller;
    }

    private void startTracking(final String speakerId) {
        this.currentSpeakerId = speakerId;
        controller.setLed(true, speakerId);
    }

    private void stopTracking(final String speakerId) {
        controller.setLed(false, speakerId);
        this.currentSpeakerId = null;
    }

    /**
     * An untitled activity coming into view ends tracking of the current speaker.
     */
    private void handleActivity(final Activity activity) {
        if (activity instanceof TitledActivity) {
            final String speakerId = ((TitledActivity) activity).getSpeakerId();

            if (currentSpeakerId == null) {
                startTracking(speakerId);
            }
        } else if (currentSpeakerId != null) {
            stopTracking(currentSpeakerId);
        }
    }

    @Override
    public void onForegroundEntered(final Activity activity) {
        handleActivity(activity);
    }

    @Override
    public void onActivityChanged(final Activity activity) {
        handleActivity(activity);
    }

    /**
     * Leaving the foreground from any activity, titled or not, turns the tracked LED off.
     */
    @Override
    public void onForegroundLeft(final Activity activity) {
        if (currentSpeakerId != null) {
            stopTracking(currentSpeakerId);
        }
    }
}
