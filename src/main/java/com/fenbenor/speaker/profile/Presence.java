/*
 * Two-state presence flag; toString gives lowercase names such as "absent".
 */
package com.fenbenor.speaker.profile;

import java.util.Locale;

public enum Presence {
    ABSENT,
    PRESENT;

    @Override
    public String toString() {
        return super.toString().toLowerCase(Locale.ENGLISH);
    }
}
