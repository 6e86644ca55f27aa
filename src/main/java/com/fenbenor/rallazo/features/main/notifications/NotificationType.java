/*
 * The notification kinds, each with its own stored flag and settings row.
 */
package com.fenbenor.rallazo.features.main.notifications;

public enum NotificationType {
    INPUT_CLIPPING,
    PEAK_LIMITER;
}
