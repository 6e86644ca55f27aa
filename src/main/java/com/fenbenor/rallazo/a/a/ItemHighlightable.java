/*
 * Visual states a holder takes while drag-swap targets are picked.
 */
package com.fenbenor.rallazo.a.a;

public interface ItemHighlightable {
    void showHighlight();
    void showPendingHighlight();
    void clearHighlight();
}
