/*
 * Told when a drag-swap session begins and when it ends.
 */
package com.fenbenor.rallazo.a.a;

public interface OverlayListener {
    void onOverlayShown();
    void onOverlayHidden();
}
