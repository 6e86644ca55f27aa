/*
 * Checks that the location-unavailable screen stays while location is off, finishes when location
 * comes on, and finishes when back is pressed.
 */
package com.fenbenor.rallazo.features.error;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.fenbenor.rallazo.AppTestBase;

import org.junit.Test;

public class LocationUnavailableTest extends AppTestBase {

    /**
     * The setting is written before the broadcast, so a receiver that reads LOCATION_MODE sees the
     * new value.
     */
    private static void setLocationMode(int mode) {
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.LOCATION_MODE, mode);
        app().sendBroadcast(new Intent(LocationManager.MODE_CHANGED_ACTION));
        idle(10);
    }

    @Test
    public void theScreenClosesWhenLocationComesOnAndBackClosesTheTask() {
        setLocationMode(Settings.Secure.LOCATION_MODE_OFF);
        LocationUnavailableAlertActivity screen = start(LocationUnavailableAlertActivity.class);
        // The screen does not close on a broadcast that leaves location off.
        setLocationMode(Settings.Secure.LOCATION_MODE_OFF);
        assertFalse(screen.isFinishing());
        setLocationMode(Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        assertTrue(screen.isFinishing());

        LocationUnavailableAlertActivity again = start(LocationUnavailableAlertActivity.class);
        // Unlike the Bluetooth alert, back finishes this screen.
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
