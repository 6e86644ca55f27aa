package com.fenbenor.rallazo.a.a;

public interface SwapListener {
    /**
     * Fires whenever two items are swapped.
     *
     * @param selectedIdx index of the user-selected item
     * @param currentIdx index of the user-hovered item
     */
    void onItemSwapped(int selectedIdx, int currentIdx);
}
