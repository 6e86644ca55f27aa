package com.fenbenor.rallazo.features.main.dashboard.system;

import com.fenbenor.audio.settings.PlaybackMode;

import java.util.List;

/**
 * Screen operations the presenter drives; setLimiterVisible decides whether the limiter lights are
 * shown.
 */
interface SystemView {
    void openEqualizer();

    void showPlaybackMode(PlaybackMode playbackMode);

    void showSpeakers(List<SystemAdapter.SystemItem> systemItems);

    void showPlaybackPicker(List<PlaybackMode> availablePlaybackModes,
            PlaybackMode activePlaybackMode);

    void openSpeaker(String address);

    void showMessage(int messageResId);

    void setLimiterVisible(boolean visible);

    void setMuted(boolean muted);
}
