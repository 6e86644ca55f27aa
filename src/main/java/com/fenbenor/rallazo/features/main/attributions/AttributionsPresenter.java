/*
 * Holds the attached view and turns an up-navigation request into a call to close it. attachView
 * must run first.
 */
package com.fenbenor.rallazo.features.main.attributions;

final class AttributionsPresenter {
    private AttributionsView view;

    void attachView(AttributionsView view) {
        this.view = view;
    }

    void onNavigateUp() {
        view.close();
    }
}
