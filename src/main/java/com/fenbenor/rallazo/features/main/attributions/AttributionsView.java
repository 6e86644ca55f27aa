/*
 * Callback that the attributions presenter uses to ask its screen to close.
 */
package com.fenbenor.rallazo.features.main.attributions;

public interface AttributionsView {
    void close();
}
