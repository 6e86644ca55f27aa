/*
 * Navigation actions that MainPresenter asks the main screen to perform.
 */
package com.fenbenor.rallazo.features.main;

interface MainView {
    void showDashboard();

    void showNotifications();

    void openAttributions();
}
