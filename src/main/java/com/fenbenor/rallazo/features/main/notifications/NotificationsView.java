/*
 * Lets the presenter set each notification row's switch by type.
 */
package com.fenbenor.rallazo.features.main.notifications;

interface NotificationsView {
    void setRowEnabled(NotificationType notificationType, boolean enabled);
}
