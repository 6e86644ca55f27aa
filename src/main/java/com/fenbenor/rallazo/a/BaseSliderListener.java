/*
 * Gives empty bodies for all three SeekBar callbacks, so a subclass overrides only the ones it
 * needs.
 */
package com.fenbenor.rallazo.a;

import android.widget.SeekBar;

public abstract class BaseSliderListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // pass
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // pass
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // pass
    }
}
