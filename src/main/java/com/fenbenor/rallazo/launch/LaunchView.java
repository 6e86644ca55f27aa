/*
 * Receives LaunchPresenter's ordered screen list, with the main screen first.
 */
package com.fenbenor.rallazo.launch;

import android.app.Activity;

import java.util.List;

interface LaunchView {
    void openScreens(List<Class<? extends Activity>> screens);
}
