/*
 * Lists four playback modes, each printed by toString as its lowercase name, such as "speech".
 */
package com.fenbenor.audio.settings;

import java.util.Locale;

public enum PlaybackMode {

    MUSIC,
    LIVE,
    SPEECH,
    CLUB;

    @Override
    public String toString() {
        return super.toString().toLowerCase(Locale.ENGLISH);
    }
}
