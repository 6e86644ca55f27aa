/*
 * Three-step progress stage; toString turns NOT_STARTED into "not started".
 */
package com.fenbenor.speaker.profile;

import java.util.Locale;

public enum Progress {
    NOT_STARTED,
    PROGRESSING,
    COMPLETE;

    @Override
    public String toString() {
        return super.toString().replaceAll("_", " ").toLowerCase(Locale.ENGLISH);
    }
}
