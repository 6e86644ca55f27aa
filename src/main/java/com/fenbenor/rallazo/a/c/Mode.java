/*
 * Run modes of the app, each paired with its menu label string. ModeStore persists their ordinals,
 * so their order matters.
 */
package com.fenbenor.rallazo.a.c;

import android.support.annotation.StringRes;

import com.fenbenor.rallazo.R;

public enum Mode {

    BLUETOOTH(R.string.menu_mode_bluetooth),
    DEMO(R.string.menu_mode_demo);

    private @StringRes final int labelResId;

    Mode(@StringRes final int labelResId) {
        this.labelResId = labelResId;
    }

    public @StringRes int getLabelResId() {
        return labelResId;
    }
}
