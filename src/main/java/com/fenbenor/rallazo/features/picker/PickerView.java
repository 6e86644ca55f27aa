/*
 * Contract that the picker presenter drives: show the options, highlight one row, and finish with
 * a selection or cancel.
 */
package com.fenbenor.rallazo.features.picker;

import java.util.List;

interface PickerView {

    void showOptions(List<String> options, Integer selectedIndex);

    void highlightOption(int index);

    void finishWithSelection(int selectedIndex);

    void cancel();
}
