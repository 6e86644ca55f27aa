package com.fenbenor.bluetooth.gatt;

import java.util.Locale;

/**
 * Exception that says a {@link Characteristic} value was unable to be processed.
 */
class UnexpectedValueException extends Exception {

    /**
     * @param speaker        Speaker
     * @param characteristic Characteristic the value belongs to
     * @param value          Value that was received
     * @param e              Originating error
     */
    UnexpectedValueException(GattConnection speaker, Characteristic characteristic, int value, Exception e) {
        // Locale.ENGLISH keeps the number's digits the same on every device. The originating error
        // is kept as the cause.
        super(String.format(Locale.ENGLISH,
                "Unexpected %s %s value (%d) received for processing.",
                speaker, characteristic, value), e);
    }
}
