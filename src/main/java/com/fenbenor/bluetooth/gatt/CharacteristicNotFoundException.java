package com.fenbenor.bluetooth.gatt;

import java.util.Locale;
import java.util.UUID;

/**
 * Exception that says a required {@link Characteristic} wasn't found on a speaker.
 */
class CharacteristicNotFoundException extends Exception {

    CharacteristicNotFoundException(GattConnection speaker, Characteristic characteristic, UUID required) {
        // The message names the UUID that was looked for; no cause is attached.
        super(String.format(Locale.ENGLISH,
                "Required %s %s characteristic not found (expected UUID: %s).",
                speaker, characteristic, required));
    }
}
