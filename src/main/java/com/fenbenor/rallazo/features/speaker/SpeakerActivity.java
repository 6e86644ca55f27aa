/*
 * Builds a SpeakerPresenter for the speaker id in the launch intent and attaches itself as its
 * SpeakerView. showSpeaker redraws everything each time the presenter pushes the speaker. Gain
 * slider moves, EQ band changes and mute taps go straight to the presenter. Playback mode,
 * crossover filter and location go through SingleSpeakerPickerActivity, whose chosen index returns
 * in onActivityResult and is routed by request code. Pickers read the cached speaker, so
 * showSpeaker must have run before any of them opens.
 */
package com.fenbenor.rallazo.features.speaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenbenor.audio.settings.Feature;
import com.fenbenor.ble.base.SpeakerManager;
import com.fenbenor.bus.BusImpl;
import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.a.GainConverter;
import com.fenbenor.rallazo.a.HapticSliderListener;
import com.fenbenor.rallazo.features.picker.SingleSpeakerPickerActivity;
import com.fenbenor.rallazo.ui.BaseActivity;
import com.fenbenor.rallazo.ui.ColoredLabelFormatter;
import com.fenbenor.rallazo.ui.EqView;
import com.fenbenor.rallazo.ui.SpeakerFeatureStateView;
import com.fenbenor.rallazo.ui.SpeakerIcons;
import com.fenbenor.speaker.api.Speaker;

import java.util.ArrayList;
import java.util.List;

/**
 * One speaker's screen: its image and name, and the settings its model supports.
 */
public final class SpeakerActivity extends BaseActivity implements SpeakerView {

    private static final String SPEAKER_ID = "SPEAKER_ID";
    /**
     * These request codes let onActivityResult route a picker result to its setting. They only
     * need to differ from one another.
     */
    private static final int PLAYBACK_MODE_REQUEST = 1;
    private static final int CROSSOVER_FILTER_REQUEST = 2;
    private static final int LOCATION_REQUEST = 3;

    @BindView(R.id.toolbar) protected Toolbar toolbar;
    @BindView(R.id.speaker_image_view) protected ImageView speakerImageView;
    @BindView(R.id.speaker_title_label) protected TextView speakerTitleLabel;
    @BindView(R.id.button_mute) protected ImageButton muteButton;
    @BindView(R.id.speaker_gain_seek_bar) protected SeekBar gainSeekBar;
    @BindView(R.id.eq_view) protected EqView eqView;
    @BindView(R.id.playback_mode_view) protected SpeakerFeatureStateView playbackModeView;
    @BindView(R.id.crossover_filter_view) protected SpeakerFeatureStateView crossoverFilterView;
    @BindView(R.id.location_view) protected SpeakerFeatureStateView locationView;

    private SpeakerPresenter presenter;
    private Speaker speaker;

    public static void start(Context context, String speakerId) {
        Intent intent = new Intent(context, SpeakerActivity.class);
        intent.putExtra(SPEAKER_ID, speakerId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_speaker;
    }

    @Override
    protected void onContentReady(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The slider runs from 0 to 90. GainConverter maps between this progress and a Gain in
        // both directions.
        gainSeekBar.setMax(90);
        gainSeekBar.setOnSeekBarChangeListener(new HapticSliderListener(this) {
            @Override
            protected void onGainChanged(int progress) {
                presenter.applyGain(GainConverter.fromProgress(progress));
            }
        });
        presenter = new SpeakerPresenter(SpeakerManager.getInstance().getController(),
                BusImpl.getInstance(), getIntent().getStringExtra(SPEAKER_ID));
        // The presenter also acts as the EQ listener, so band changes go straight to the
        // controller for this speaker.
        eqView.setOnEqChangedListener(presenter);
        // attachView draws the speaker at once through showSpeaker, so every view bound above must
        // already be ready.
        presenter.attachView(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starting after super and stopping before super limits bus updates to the span in which
        // the screen is started.
        presenter.start();
    }

    @Override
    protected void onStop() {
        presenter.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showSpeaker(Speaker speaker, String nameSuffix) {
        this.speaker = speaker;
        // The toolbar title shows the plain name, while the label adds the suffix in a second
        // tone. A non-empty suffix gets a leading space, so Bar and 2 give Bar followed by " 2".
        setTitle(speaker.getDisplayName());
        speakerImageView.setImageResource(SpeakerIcons.getSpeakerIcon(speaker.getModel()));
        speakerTitleLabel.setText(ColoredLabelFormatter.buildTwoToneText(this,
                speaker.getDisplayName(), nameSuffix.isEmpty() ? "" : " " + nameSuffix));
        muteButton.setImageDrawable(ContextCompat.getDrawable(this,
                speaker.isMuted() ? R.drawable.ic_audio_muted : R.drawable.ic_audio_active));
        // toProgress maps the speaker's volume onto the slider's 0 to 90 scale.
        gainSeekBar.setProgress(GainConverter.toProgress(speaker.getVolume()));

        // Each optional section is hidden with GONE, collapsing its space, when the speaker lacks
        // it, and its value is filled in only when shown. Playback mode is gated by a non-empty
        // list of supported modes rather than by a feature flag.
        boolean hasEq = speaker.supportsFeature(Feature.EQ);
        eqView.setVisibility(hasEq ? View.VISIBLE : View.GONE);
        if (hasEq) {
            eqView.setEqBandValues(speaker.getEqualizers());
        }
        boolean hasPlaybackModes = !speaker.getSupportedPlaybackModes().isEmpty();
        playbackModeView.setVisibility(hasPlaybackModes ? View.VISIBLE : View.GONE);
        if (hasPlaybackModes) {
            playbackModeView.setValue(String.valueOf(speaker.getPlaybackMode()));
        }
        boolean hasCrossover = speaker.supportsFeature(Feature.CROSSOVER_FILTER);
        crossoverFilterView.setVisibility(hasCrossover ? View.VISIBLE : View.GONE);
        if (hasCrossover) {
            crossoverFilterView.setValue(String.valueOf(speaker.getCrossoverFilter()));
        }
        boolean hasLocation = speaker.supportsFeature(Feature.LOCATION);
        locationView.setVisibility(hasLocation ? View.VISIBLE : View.GONE);
        if (hasLocation) {
            locationView.setValue(String.valueOf(speaker.getLocation()));
        }
    }

    @OnClick(R.id.button_mute)
    void onMuteTapped() {
        presenter.toggleMute();
    }

    @OnClick(R.id.playback_mode_view)
    void onPlaybackModeTapped() {
        openPicker(PLAYBACK_MODE_REQUEST, speaker.getSupportedPlaybackModes(),
                speaker.getPlaybackMode(), R.string.picker_accessibility_title_playback_mode);
    }

    @OnClick(R.id.crossover_filter_view)
    void onCrossoverFilterTapped() {
        openPicker(CROSSOVER_FILTER_REQUEST, speaker.getSupportedCrossoverFilters(),
                speaker.getCrossoverFilter(), R.string.picker_accessibility_title_crossover_filter);
    }

    @OnClick(R.id.location_view)
    void onLocationTapped() {
        openPicker(LOCATION_REQUEST, speaker.getSupportedLocations(), speaker.getLocation(),
                R.string.picker_accessibility_title_location);
    }

    /**
     * Labels come from each option's toString, in list order. The current value's position is
     * passed as the index, or null when indexOf returns -1. The index that comes back is applied
     * by the presenter to the supported list read again at that time, so both reads must give the
     * same order.
     */
    private void openPicker(int requestCode, List<?> options, Object current, int titleResId) {
        ArrayList<String> labels = new ArrayList<>();
        for (Object option : options) {
            labels.add(option.toString());
        }
        int index = options.indexOf(current);
        SingleSpeakerPickerActivity.start(this, requestCode, labels, index >= 0 ? index : null,
                getString(titleResId), speaker.getId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a null result intent changes nothing. A missing SELECTED_INDEX
        // extra reads as -1 and is ignored by the check below.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        int index = data.getIntExtra("SELECTED_INDEX", -1);
        if (index < 0) {
            return;
        }
        // Unknown request codes fall through to default and are ignored.
        switch (requestCode) {
            case PLAYBACK_MODE_REQUEST:
                presenter.applyPlaybackMode(index);
                break;
            case CROSSOVER_FILTER_REQUEST:
                presenter.applyCrossoverFilter(index);
                break;
            case LOCATION_REQUEST:
                presenter.applyLocation(index);
                break;
            default:
                break;
        }
    }
}
