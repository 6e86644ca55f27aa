/*
 * Turns a GATT status code into log text: the number, plus a name for the four codes it knows.
 */
package com.fenbenor.bluetooth.gatt;

/**
 * Describes GATT status codes.
 */
final class GattStatus {

    static String describe(int status) {
        String description = null;
        switch (status) {
            case 0:
                description = "GATT Success";
                break;
            case 8:
                description = "GATT Connection Timeout";
                break;
            case 22:
                description = "GATT Connection Terminated by Local Host";
                break;
            case 133:
                description = "GATT Stack Error";
                break;
        }
        // Unknown codes come back as the bare number, e.g. 133 gives "133: GATT Stack Error" but 7
        // gives "7".
        String s = Integer.toString(status);
        if (description != null) {
            s += ": " + description;
        }
        return s;
    }

}
