/*
 * Holds the option list and the initial selection, and passes user actions on to whichever
 * PickerView is attached. attach renders the options immediately. cancel and select do nothing
 * while no view is attached, and select highlights the row before finishing with it.
 */
package com.fenbenor.rallazo.features.picker;

import java.util.List;

class PickerPresenter {
    private final List<String> options;
    private final Integer selectedIndex;
    private PickerView view;

    PickerPresenter(List<String> options, Integer selectedIndex) {
        this.options = options;
        this.selectedIndex = selectedIndex;
    }

    void cancel() {
        if (view != null) {
            view.cancel();
        }
    }

    void select(int index) {
        if (view != null) {
            view.highlightOption(index);
            view.finishWithSelection(index);
        }
    }

    void attach(PickerView view) {
        this.view = view;
        view.showOptions(options, selectedIndex);
    }

    void detach() {
        view = null;
    }
}
