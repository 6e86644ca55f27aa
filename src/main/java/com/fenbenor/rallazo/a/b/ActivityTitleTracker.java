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
     * The controller is muted for the title while a TitledActivity is showing.
     */
    private final SpeakerController reporter;

    /**
     * Only one title is tracked; a second titled activity is ignored until this one is cleared.
     */
    private String currentTitle;

    public ActivityTitleTracker(final SpeakerController reporter) {
        this.reporter = reporter;
    }

    private void startTracking(final String title) {
        this.currentTitle = title;
        reporter.setLed(true, title);
    }

    private void stopTracking(final String title) {
        reporter.setLed(false, title);
        this.currentTitle = null;
    }

    /**
     * An untitled activity coming into view ends tracking of the current title.
     */
    private void handleActivity(final Activity activity) {
        if (activity instanceof TitledActivity) {
            final String title = ((TitledActivity) activity).getSpeakerId();

            if (currentTitle == null) {
                startTracking(title);
            }
        } else if (currentTitle != null) {
            stopTracking(currentTitle);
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
     * Pausing any activity, titled or not, unmutes the tracked title.
     */
    @Override
    public void onForegroundLeft(final Activity activity) {
        if (currentTitle != null) {
            stopTracking(currentTitle);
        }
    }
}
