package com.fenbenor.rallazo.a;

import android.content.Context;
import android.os.Vibrator;
import android.widget.SeekBar;

import com.fenbenor.speaker.profile.Gain;

import timber.log.Timber;

/**
 * An extension of {@link BaseSliderListener} which provides haptic feedback
 * when the gain slider returns to zero from below.
 */
public abstract class HapticSliderListener extends BaseSliderListener {

    /**
     * The listener snaps the gain to zero only when a drag began below zero and moves to zero or
     * above.
     */
    private final Vibrator vibrator;

    // whether feedback has fired since the gain last went below zero
    private boolean hapticFired;

    private int lastGain;

    public HapticSliderListener(final Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        // The starting gain is captured once per touch, so a drag that begins at or above zero is
        // never snapped.
        lastGain = GainConverter.fromProgress(seekBar.getProgress()).getValue();
        hapticFired = false;
    }

    /**
     * Final so subclasses receive changes through onGainChanged() and cannot bypass the snapping.
     */
    @Override
    public final void onProgressChanged(final SeekBar seekBar,
                                        final int progress,
                                        final boolean fromUser) {
        if (fromUser) {
            if (lastGain < 0) {
                final Gain proposedGain = GainConverter.fromProgress(progress);

                // For example, a drag begun at -5 that proposes +3 is pulled back to the progress
                // for a gain of 0.
                if (proposedGain.getValue() >= 0) {
                    // snap to zero
                    seekBar.setProgress(GainConverter.toProgress(new Gain(0)));

                    // send haptic feedback
                    if (!hapticFired) {
                        triggerHaptic();
                        hapticFired = true;
                    }
                } else {
                    // gain is below zero again; allow feedback on the next crossing
                    hapticFired = false;
                }
            }

            // Reads the bar again rather than using progress, so subclasses see the snapped value
            // after a snap.
            onGainChanged(seekBar.getProgress());
        }
    }

    private void triggerHaptic() {
        if (vibrator.hasVibrator()) {
            Timber.d("Gain slider hit zero from below; triggering haptic feedback.");

            vibrator.vibrate(100L);
        } else {
            Timber.d("Gain slider hit zero from below; haptic feedback not supported.");
        }
    }

    /**
     * Fires when the user changes the progress in the {@link SeekBar}.
     *
     * @param progress the new progress value
     */
    protected abstract void onGainChanged(int progress);
}
