/*
 * Holds one speaker id and reads the speaker fresh from the controller on every refresh and every
 * setting change, so no speaker state is cached. attachView and start both redraw, and bus events
 * for other ids are ignored. Every write passes a one-element id list. The index-based apply
 * methods look the option up in the speaker's current supported list.
 */
package com.fenbenor.rallazo.features.speaker;

import com.fenbenor.audio.settings.BandValue;
import com.fenbenor.audio.settings.EqBand;
import com.fenbenor.bus.Bus;
import com.fenbenor.bus.SpeakerIdEvent;
import com.fenbenor.rallazo.ui.EqView;
import com.fenbenor.speaker.api.Speaker;
import com.fenbenor.speaker.api.SpeakerController;
import com.fenbenor.speaker.profile.Gain;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;
import java.util.List;

/**
 * Applies one speaker's settings through the controller, for that speaker alone, and shows the
 * speaker again whenever the Bus reports a change to it between start and stop.
 */
public final class SpeakerPresenter implements EqView.EqChangeListener {

    private final SpeakerController controller;
    private final Bus bus;
    private final String speakerId;
    private SpeakerView view;

    SpeakerPresenter(SpeakerController controller, Bus bus, String speakerId) {
        this.controller = controller;
        this.bus = bus;
        this.speakerId = speakerId;
    }

    void attachView(SpeakerView view) {
        this.view = view;
        // Redraws at once. refresh does nothing while no view is attached or while the controller
        // returns null for the id.
        refresh();
    }

    void detachView() {
        view = null;
    }

    void start() {
        bus.register(this);
        // Redrawing right after registering picks up any changes made while the presenter was
        // stopped.
        refresh();
    }

    void stop() {
        bus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpeakerIdEvent event) {
        if (speakerId.equals(event.getSpeakerId())) {
            refresh();
        }
    }

    private void refresh() {
        Speaker speaker = controller.getSpeaker(speakerId);
        if (view != null && speaker != null) {
            view.showSpeaker(speaker, controller.getNameSuffix(speakerId));
        }
    }

    private List<String> ids() {
        return Collections.singletonList(speakerId);
    }

    void applyGain(Gain gain) {
        controller.setVolume(gain, ids());
    }

    void toggleMute() {
        // Mute is toggled from the controller's current value, not from what the screen last
        // showed.
        controller.setMuted(!controller.getSpeaker(speakerId).isMuted(), ids());
    }

    @Override
    public void onBandChanged(EqBand band, BandValue newValue) {
        controller.applyEqualizer(band, newValue, ids());
    }

    void applyPlaybackMode(int index) {
        // index is a position in getSupportedPlaybackModes, in the order the picker listed it. The
        // crossover and location methods below work the same way.
        controller.applyPlaybackMode(
                controller.getSpeaker(speakerId).getSupportedPlaybackModes().get(index), ids());
    }

    void applyCrossoverFilter(int index) {
        controller.applyCrossoverFilter(
                controller.getSpeaker(speakerId).getSupportedCrossoverFilters().get(index), ids());
    }

    void applyLocation(int index) {
        controller.applyLocation(
                controller.getSpeaker(speakerId).getSupportedLocations().get(index), ids());
    }
}
