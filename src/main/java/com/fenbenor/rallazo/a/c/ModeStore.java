/*
 * Persists the chosen Mode as its ordinal in its own private preferences file.
 */
package com.fenbenor.rallazo.a.c;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public final class ModeStore {

    private final SharedPreferences prefs;

    public ModeStore(final Context context) {
        this.prefs = context.getSharedPreferences("mode", Context.MODE_PRIVATE);
    }

    public Mode getMode() {
        // -1 marks that nothing was saved. Both -1 and an ordinal outside values(), e.g. 5 with
        // two modes, come back as null.
        final int ordinal = prefs.getInt("mode_ordinal", -1);

        if (ordinal == -1) {
            return null;
        }

        try {
            return Mode.values()[ordinal];
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    @SuppressLint("ApplySharedPref")
    public void setMode(final Mode mode) {
        prefs.edit()
             .putInt("mode_ordinal", mode.ordinal())
             .commit();
    }
}
