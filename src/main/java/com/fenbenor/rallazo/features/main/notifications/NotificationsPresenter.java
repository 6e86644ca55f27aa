/*
 * Keeps the notification rows and the stored flags in step: refresh copies every flag into the
 * view, and onToggled writes a switched row's value back. attachView must be called before
 * refresh.
 */
package com.fenbenor.rallazo.features.main.notifications;

import com.fenbenor.rallazo.R;

class NotificationsPresenter implements NotificationRowView.ToggleListener {
    private final NotificationPreferences preferences;
    private NotificationsView view;

    NotificationsPresenter(NotificationPreferences settings) {
        this.preferences = settings;
    }

    void attachView(NotificationsView view) {
        this.view = view;
    }

    void refresh() {
        for (NotificationType type : NotificationType.values()) {
            // Flags default to enabled, so types that were never set show as on.
            view.setRowEnabled(type, preferences.isEnabled(type));
        }
    }

    // Rows are told apart by their view id
    @Override public void onToggled(int rowId, boolean enabled) {
        NotificationType type;
        switch (rowId) {
            case R.id.input_clipping_alerts_row:
                type = NotificationType.INPUT_CLIPPING;
                break;
            case R.id.peak_limiter_alerts_row:
                type = NotificationType.PEAK_LIMITER;
                break;
            default:
                throw new IllegalStateException("Unrecognized notification type toggled!");
        }
        // An input clipping write also reaches the NotificationPreferences listeners through the
        // store's change callback.
        preferences.setEnabled(type, enabled);
    }
}
