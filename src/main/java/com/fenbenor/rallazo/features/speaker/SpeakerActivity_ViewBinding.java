/*
 * Binds SpeakerActivity's nine annotated fields to views found in the source view. It attaches
 * debouncing click listeners for mute, playback mode, crossover filter and location, each calling
 * the matching activity method. unbind clears the fields and listeners and can run only once; a
 * second call throws IllegalStateException.
 */
package com.fenbenor.rallazo.features.speaker;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.ui.EqView;
import com.fenbenor.rallazo.ui.SpeakerFeatureStateView;

public final class SpeakerActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null to detect a repeated call.
     */
    private SpeakerActivity target;

    /**
     * Each clickable view is kept in its own field so unbind can detach its listener after the
     * matching target field has been set to null.
     */
    private View muteButtonClickView;
    private View playbackModeViewClickView;
    private View crossoverFilterViewClickView;
    private View locationViewClickView;

    public SpeakerActivity_ViewBinding(final SpeakerActivity target, View source) {
        this.target = target;

        // view is reused for every clickable lookup. Each view is found as a plain View first, so
        // one lookup serves both the click listener and, after castView, the typed field.
        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.speakerImageView = Utils.findRequiredViewAsType(source, R.id.speaker_image_view, "field 'speakerImageView'", ImageView.class);
        target.speakerTitleLabel = Utils.findRequiredViewAsType(source, R.id.speaker_title_label, "field 'speakerTitleLabel'", TextView.class);
        // findRequiredView throws if the id is missing from the layout. The description string
        // names the field and method for that error.
        view = Utils.findRequiredView(source, R.id.button_mute, "field 'muteButton' and method 'onMuteTapped'");
        target.muteButton = Utils.castView(view, R.id.button_mute, "field 'muteButton'", ImageButton.class);
        muteButtonClickView = view;
        // The debouncing listener drops a click that arrives while the previous one is still being
        // handled, so a rapid double tap calls onMuteTapped only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onMuteTapped();
            }
        });
        // The seek bar and the EQ view only get fields here; the activity sets their listeners in
        // onContentReady.
        target.gainSeekBar = Utils.findRequiredViewAsType(source, R.id.speaker_gain_seek_bar, "field 'gainSeekBar'", SeekBar.class);
        target.eqView = Utils.findRequiredViewAsType(source, R.id.eq_view, "field 'eqView'", EqView.class);
        view = Utils.findRequiredView(source, R.id.playback_mode_view, "field 'playbackModeView' and method 'onPlaybackModeTapped'");
        target.playbackModeView = Utils.castView(view, R.id.playback_mode_view, "field 'playbackModeView'", SpeakerFeatureStateView.class);
        playbackModeViewClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onPlaybackModeTapped();
            }
        });
        view = Utils.findRequiredView(source, R.id.crossover_filter_view, "field 'crossoverFilterView' and method 'onCrossoverFilterTapped'");
        target.crossoverFilterView = Utils.castView(view, R.id.crossover_filter_view, "field 'crossoverFilterView'", SpeakerFeatureStateView.class);
        crossoverFilterViewClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCrossoverFilterTapped();
            }
        });
        view = Utils.findRequiredView(source, R.id.location_view, "field 'locationView' and method 'onLocationTapped'");
        target.locationView = Utils.castView(view, R.id.location_view, "field 'locationView'", SpeakerFeatureStateView.class);
        locationViewClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onLocationTapped();
            }
        });
    }

    @Override
    public void unbind() {
        SpeakerActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Setting target to null before anything else makes a second unbind throw instead of
        // touching views that were already cleared.
        this.target = null;

        target.toolbar = null;
        target.speakerImageView = null;
        target.speakerTitleLabel = null;
        target.muteButton = null;
        target.gainSeekBar = null;
        target.eqView = null;
        target.playbackModeView = null;
        target.crossoverFilterView = null;
        target.locationView = null;

        // Listeners are removed through the saved views because the target fields were already set
        // to null above.
        muteButtonClickView.setOnClickListener(null);
        muteButtonClickView = null;
        playbackModeViewClickView.setOnClickListener(null);
        playbackModeViewClickView = null;
        crossoverFilterViewClickView.setOnClickListener(null);
        crossoverFilterViewClickView = null;
        locationViewClickView.setOnClickListener(null);
        locationViewClickView = null;
    }
}
