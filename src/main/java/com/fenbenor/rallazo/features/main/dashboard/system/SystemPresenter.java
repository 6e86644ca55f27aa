/*
 * Drives the dashboard's system screen. It reads the speakers from the controller, turns them into
 * list items, and pushes those items, the combined mute state and the shared playback mode to the
 * attached view. Bus events, and a delayed refresh after an overlay closes, re-run the same three
 * updates. Taps, swaps, gain and mute commands go back to the controller, mostly for all speaker
 * ids at once. Call attachView before start so the first updates reach a view; the three refresh
 * methods skip their work while no view is attached.
 */
package com.fenbenor.rallazo.features.main.dashboard.system;

import android.os.Handler;
import android.os.Looper;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.a.a.OverlayListener;
import com.fenbenor.rallazo.a.a.SwapListener;
import com.fenbenor.rallazo.features.main.notifications.NotificationPreferences;
import com.fenbenor.rallazo.features.main.notifications.NotificationType;
import com.fenbenor.speaker.api.Speaker;
import com.fenbenor.speaker.api.SpeakerController;
import com.fenbenor.ble.base.SpeakerManager;
import com.fenbenor.ble.base.SpeakerRepository;
import com.fenbenor.bus.Bus;
import com.fenbenor.bus.SpeakerIdEvent;
import com.fenbenor.speaker.profile.Gain;
import com.fenbenor.speaker.profile.Progress;
import com.fenbenor.audio.settings.PlaybackMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public final class SystemPresenter implements SwapListener, OverlayListener, SystemAdapter.ItemClickListener {
    private final Bus eventBus;
    private final SpeakerController speakerController;
    private final SpeakerRepository groupRepository;
    private final NotificationPreferences notificationPrefs;
    private SystemView view;
    /**
     * Main-looper handler, so the delayed refresh runs on the UI thread like the bus callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Same three refreshes as start(); posted 500 ms after an overlay hides and cancelled when one
     * shows.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            updateSystems();
            updateMuteState();
            updateSharedPlaybackMode();
        }
    };

    /**
     * Last gain passed to applyGain, starting at 0; applyGain sends only the difference from it.
     */
    Gain gain = new Gain(0);
    /**
     * True while an overlay is shown; onEvent then skips rebuilding the speaker list.
     */
    private boolean paused = false;

    SystemPresenter(SpeakerManager manager, Bus eventBus, NotificationPreferences prefs) {
        this.speakerController = manager.getController();
        this.groupRepository = manager.getRepository();
        this.notificationPrefs = prefs;
        this.eventBus = eventBus;
    }

    void attachView(SystemView view) {
        this.view = view;
    }

    void detachView() {
        this.view = null;
    }

    void start() {
        updateSystems();
        updateMuteState();
        updateSharedPlaybackMode();
        // Bus events start reaching onEvent only from here on, until stop() unregisters.
        eventBus.register(this);
    }

    void stop() {
        eventBus.unregister(this);
    }

    void toggleMute() {
        // If every speaker is muted, all are unmuted, otherwise all are muted; with no speakers
        // allMuted is true, so this unmutes an empty id list.
        boolean newMuteState = !allMuted();
        speakerController.setMuted(newMuteState, speakerController.getSpeakerIds());
        // Re-reads the speakers so the mute button reflects what the controller now reports.
        updateMuteState();
    }

    void showPlaybackModes() {
        // The current shared mode, or null when the speakers differ, is passed along with the full
        // mode list.
        view.showPlaybackPicker(allPlaybackModes(), sharedPlaybackMode());
    }

    void disconnectAll() {
        speakerController.disconnectSpeakers(speakerController.getSpeakerIds());
    }

    void removeAll() {
        speakerController.removeSpeakers(speakerController.getSpeakerIds());
    }

    void openEqualizer() {
        // The equalizer needs at least one speaker whose setup is complete.
        if (hasCompleteSystem()) {
            view.openEqualizer();
        } else {
            view.showMessage(R.string.cannot_open_eq);
        }
    }

    void applyGain(Gain gain) {
        // Speakers are adjusted by the difference to the previously applied system gain
        int delta = gain.getValue() - this.gain.getValue();
        Timber.d("System gain adjusted by " + delta);
        // Kept as the baseline for the next call's difference.
        this.gain = gain;
        speakerController.adjustVolume(delta, speakerController.getSpeakerIds());
    }

    @Override public void onItemSwapped(int fromPosition, int toPosition) {
        // Positions are passed straight to the controller to reorder its speakers.
        speakerController.moveSpeaker(fromPosition, toPosition);
    }

    /**
     * Runs on the main thread. Mute state and playback mode refresh on every event, even while paused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpeakerIdEvent event) {
        updateMuteState();
        updateSharedPlaybackMode();
        // The speaker list is not rebuilt while an overlay is shown
        if (!paused) {
            updateSystems();
        }
    }

    /**
     * Does nothing without a view. The limiter lights follow the peak limiter notification
     * setting.
     */
    private void updateSystems() {
        if (view != null) {
            final List<SystemAdapter.SystemItem> items = new ArrayList<>();
            // One item per speaker, in the order the controller returns them.
            for (Speaker speaker : speakerController.getSpeakers()) {
                String id = speaker.getId();
                // Besides the speaker's own state, each item carries the controller's name suffix
                // and the group shapes from the repository that include this speaker.
                items.add(new SystemAdapter.SystemItem(id,
                        speaker.getDisplayName(),
                        speakerController.getNameSuffix(id),
                        speaker.getModel(),
                        groupRepository.findShapesWithSpeaker(id),
                        speaker.getVolume(),
                        speaker.isMuted(),
                        speaker.isPresent(),
                        speaker.isActive(),
                        speaker.getProgress()));
            }
            view.showSpeakers(items);
            view.setLimiterVisible(notificationPrefs.isEnabled(NotificationType.PEAK_LIMITER));
        }
    }

    private void updateMuteState() {
        if (view != null) {
            view.setMuted(allMuted());
        }
    }

    private void updateSharedPlaybackMode() {
        if (view != null) {
            view.showPlaybackMode(sharedPlaybackMode());
        }
    }

    /**
     * True when no speaker is unmuted, which includes an empty speaker list.
     */
    private boolean allMuted() {
        for (Speaker speaker : speakerController.getSpeakers()) {
            if (!speaker.isMuted()) {
                return false;
            }
        }
        return true;
    }

    // The playback mode all set-up speakers share, or null if there is none or they differ
    private PlaybackMode sharedPlaybackMode() {
        Set<PlaybackMode> modes = new HashSet<>();
        for (Speaker speaker : speakerController.getSpeakers()) {
            PlaybackMode playbackMode = speaker.getPlaybackMode();
            // Speakers still setting up, or without a mode, don't affect the result.
            if (Progress.COMPLETE.equals(speaker.getProgress()) && playbackMode != null) {
                modes.add(playbackMode);
            }
        }

        // Example: complete speakers in modes A and A give A; A and B give null; a single
        // incomplete speaker gives null.
        if (modes.isEmpty() || modes.size() > 1) {
            return null;
        }
        return modes.iterator().next();
    }

    /**
     * The position indexes allPlaybackModes(), the same list the picker is shown. Speakers that don't
     * support the mode are skipped, and each call targets one speaker.
     */
    void applyPlaybackMode(int position) {
        PlaybackMode playbackMode = allPlaybackModes().get(position);
        for (Speaker speaker : speakerController.getSpeakers()) {
            if (speaker.getSupportedPlaybackModes().contains(playbackMode)) {
                String speakerId = speaker.getId();
                speakerController.applyPlaybackMode(playbackMode, Collections.singletonList(speakerId));
            }
        }
    }

    /**
     * Declaration order of PlaybackMode. The picker and applyPlaybackMode both rely on this order
     * matching.
     */
    private List<PlaybackMode> allPlaybackModes() {
        // A fixed-size list over a fresh values() array, in declaration order.
        return Arrays.asList(PlaybackMode.values());
    }

    @Override public void onItemClicked(SystemAdapter.SystemItem item) {
        Timber.v("Tile for system speaker with id %s tapped.", item.getId());

        // Decisions use the status stored in the item when the list was last built, not the
        // speaker's live state.
        Progress progress = item.getStatus();
        Timber.v("System speaker's current setup state is %s.", progress);

        // Complete opens the speaker, in progress aborts its setup, and not started connects
        // it. Any other state is ignored.
        if (Progress.COMPLETE.equals(progress)) {
            String speakerId = item.getId();
            view.openSpeaker(speakerId);
        } else if (Progress.PROGRESSING.equals(progress)) {
            speakerController.abortConnecting(item.getId());
        } else if (Progress.NOT_STARTED.equals(progress)) {
            speakerController.connectSpeaker(item.getId());
        }
    }

    /**
     * While paused, events still update mute and playback mode but not the speaker list.
     */
    @Override public void onOverlayShown() {
        paused = true;
        // Drops a refresh still waiting from an earlier hide, so it can't rebuild the list under
        // the overlay.
        handler.removeCallbacks(refreshTask);
    }

    @Override public void onOverlayHidden() {
        paused = false;
        // Events received while paused left the list stale, so one full refresh follows after half
        // a second.
        handler.postDelayed(refreshTask, 500L);
    }

    private boolean hasCompleteSystem() {
        for (Speaker speaker : speakerController.getSpeakers()) {
            // Null entries are skipped; one complete speaker is enough.
            if (speaker != null && speaker.getProgress() == Progress.COMPLETE) {
                return true;
            }
        }
        return false;
    }
}
