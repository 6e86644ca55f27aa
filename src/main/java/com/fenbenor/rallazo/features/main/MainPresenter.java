/*
 * Forwards each side menu choice to the attached MainView; a view must be attached, since no
 * method checks for null.
 */
package com.fenbenor.rallazo.features.main;

final class MainPresenter {
    private MainView view;

    void attachView(MainView view) {
        this.view = view;
    }

    void onDashboardClicked() {
        view.showDashboard();
    }

    void onNotificationsClicked() {
        view.showNotifications();
    }

    void onAttributionsClicked() {
        view.openAttributions();
    }

    void detachView() {
        view = null;
    }
}
