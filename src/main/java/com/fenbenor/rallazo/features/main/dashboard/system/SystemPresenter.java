package com.fenbenor.rallazo.features.main.dashboard.system;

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

/**
 * Presenter for the system dashboard. It builds the speaker tiles, keeps the shared mute state and
 * playback mode in sync, and stops rebuilding the list while an overlay is shown.
 */
public final class SystemPresenter implements SwapListener, OverlayListener, SystemAdapter.ItemClickListener {
    private final Bus eventBus;
    private final SpeakerController speakerManager;
    private final SpeakerRepository speakerStore;
    private final NotificationPreferences notificationPrefs;
    private SystemView view;
    private final android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
    /**
     * Full refresh run after an overlay hides, so the speaker list catches up on events whose
     * rebuild was skipped while paused.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            updateSystems();
            updateMuteState();
            updateSharedPreset();
        }
    };

    /**
     * Last system gain applied. It starts at 0, so the first applyGain passes the whole value as
     * its delta.
     */
    Gain gain = new Gain(0);
    private boolean paused = false;

    SystemPresenter(SpeakerManager manager, Bus eventBus, NotificationPreferences prefs) {
        this.speakerManager = manager.getController();
        this.speakerStore = manager.getRepository();
        this.notificationPrefs = prefs;
        this.eventBus = eventBus;
    }

    void attachView(SystemView view) {
        this.view = view;
    }

    void detachView() {
        this.view = null;
    }

    /**
     * Views are filled before registering for events, so the screen shows current state even if no
     * event arrives.
     */
    void start() {
        updateSystems();
        updateMuteState();
        updateSharedPreset();
        eventBus.register(this);
    }

    void stop() {
        eventBus.unregister(this);
    }

    /**
     * Mute acts on all speakers as one unit. If any speaker is unmuted, all are muted, and all are
     * unmuted only when every speaker is already muted.
     */
    void toggleMute() {
        boolean newMuteState = !allMuted();
        speakerManager.setMuted(newMuteState, speakerManager.getSpeakerIds());
        updateMuteState();
    }

    void showPresets() {
        view.showPlaybackPicker(allPresets(), sharedPreset());
    }

    void activateAll() {
        speakerManager.disconnectSpeakers(speakerManager.getSpeakerIds());
    }

    void deactivateAll() {
        speakerManager.removeSpeakers(speakerManager.getSpeakerIds());
    }

    void openEqualizer() {
        if (hasCompleteSystem()) {
            view.openEqualizer();
        } else {
            view.showMessage(R.string.cannot_open_eq);
        }
    }

    void applyGain(Gain gain) {
        // Speakers are adjusted by the difference to the previously applied system gain
        int delta = gain.getValue() - this.gain.getValue();
        timber.log.Timber.d("System gain adjusted by " + delta);
        this.gain = gain;
        // Example: previous gain 3, new gain 5 gives a delta of 2 for every speaker, and applying
        // 5 again gives 0.
        speakerManager.adjustVolume(delta, speakerManager.getSpeakerIds());
    }

    @Override public void onItemSwapped(int fromPosition, int toPosition) {
        speakerManager.moveSpeaker(fromPosition, toPosition);
    }

    /**
     * Runs on the main thread. Mute state and preset refresh on every event, even while paused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpeakerIdEvent event) {
        updateMuteState();
        updateSharedPreset();
        // The speaker list is not rebuilt while an overlay is shown
        if (!paused) {
            updateSystems();
        }
    }

    /**
     * Does nothing without a view. The adapter's active flag follows the peak limiter notification
     * setting.
     */
    private void updateSystems() {
        if (view != null) {
            final List<SystemAdapter.SystemItem> items = new ArrayList<>();
            for (Speaker speaker : speakerManager.getSpeakers()) {
                String id = speaker.getId();
                items.add(new SystemAdapter.SystemItem(id,
                        speaker.getDisplayName(),
                        speakerManager.getNameSuffix(id),
                        speaker.getModel(),
                        speakerStore.findShapesWithSpeaker(id),
                        speaker.getVolume(),
                        speaker.isMuted(),
                        speaker.isPresent(),
                        speaker.isActive(),
                        speaker.getProgress()));
            }
            view.showSpeakers(items);
            view.setAdapterActive(notificationPrefs.isEnabled(NotificationType.PEAK_LIMITER));
        }
    }

    private void updateMuteState() {
        if (view != null) {
            view.setMuted(allMuted());
        }
    }

    private void updateSharedPreset() {
        if (view != null) {
            view.showPlaybackMode(sharedPreset());
        }
    }

    /**
     * An empty speaker list counts as all muted, so toggleMute then unmutes.
     */
    private boolean allMuted() {
        for (Speaker speaker : speakerManager.getSpeakers()) {
            if (!speaker.isMuted()) {
                return false;
            }
        }
        return true;
    }

    // The playback mode all set-up speakers share, or null if there is none or they differ
    private PlaybackMode sharedPreset() {
        Set<PlaybackMode> presets = new HashSet<>();
        for (Speaker speaker : speakerManager.getSpeakers()) {
            PlaybackMode playbackMode = speaker.getPlaybackMode();
            // Speakers that are not fully set up, or that have no mode, are left out so they
            // cannot cause a mismatch.
            if (Progress.COMPLETE.equals(speaker.getProgress()) && playbackMode != null) {
                presets.add(playbackMode);
            }
        }

        if (presets.isEmpty() || presets.size() > 1) {
            return null;
        }
        return presets.iterator().next();
    }

    /**
     * The position indexes allPresets(), the same list the picker is shown. Speakers that don't
     * support the mode are skipped, and each call targets one speaker.
     */
    void applyPreset(int position) {
        PlaybackMode playbackMode = allPresets().get(position);
        for (Speaker speaker : speakerManager.getSpeakers()) {
            if (speaker.getSupportedPlaybackModes().contains(playbackMode)) {
                String speakerId = speaker.getId();
                speakerManager.applyPlaybackMode(playbackMode, Collections.singletonList(speakerId));
            }
        }
    }

    /**
     * Declaration order of PlaybackMode. The picker and applyPreset both rely on this order
     * matching.
     */
    private List<PlaybackMode> allPresets() {
        return Arrays.asList(PlaybackMode.values());
    }

    /**
     * The item's name is used as the speaker id for every action below.
     */
    @Override public void onItemClicked(SystemAdapter.SystemItem item) {
        timber.log.Timber.v("Tile for system speaker with id %s tapped.", item.getName());

        Progress progress = item.getStatus();
        timber.log.Timber.v("System speaker's current setup state is %s.", progress);

        // Complete opens the speaker, in progress removes it, and not started connects it. Any
        // other state is ignored.
        if (Progress.COMPLETE.equals(progress)) {
            String speakerId = item.getName();
            view.openSpeaker(speakerId);
        } else if (Progress.PROGRESSING.equals(progress)) {
            speakerManager.abortConnecting(item.getName());
        } else if (Progress.NOT_STARTED.equals(progress)) {
            speakerManager.connectSpeaker(item.getName());
        }
    }

    /**
     * While paused, events still update mute and preset but not the speaker list.
     */
    @Override public void onOverlayShown() {
        paused = true;
        handler.removeCallbacks(refreshTask);
    }

    @Override public void onOverlayHidden() {
        paused = false;
        // The catch-up refresh runs 500 ms after the overlay hides.
        handler.postDelayed(refreshTask, 500L);
    }

    /**
     * Null entries are skipped. The result is true if at least one speaker has finished setup.
     */
    private boolean hasCompleteSystem() {
        for (Speaker speaker : speakerManager.getSpeakers()) {
            if (speaker != null && speaker.getProgress() == Progress.COMPLETE) {
                return true;
            }
        }
        return false;
    }
}
