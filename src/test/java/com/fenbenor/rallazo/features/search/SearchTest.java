/*
 * Covers the speaker search screen: a demo scan with results, the six-speaker limit and scanning
 * again. It also covers the location permission and location services checks that come before any
 * scan. searchWithResults grants coarse location, turns location mode on and runs the clock past
 * the end of the scan. The other tests leave permission or location off to reach the rationale
 * dialogs and LocationUnavailableAlertActivity. Permission results are fed straight into
 * onRequestPermissionsResult.
 */
package com.fenbenor.rallazo.features.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenbenor.ble.base.SpeakerManager;
import com.fenbenor.rallazo.AppTestBase;
import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.a.AppSettings;
import com.fenbenor.rallazo.features.error.LocationUnavailableAlertActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.animation.ValueAnimator;

public class SearchTest extends AppTestBase {

    /**
     * Permission and location mode are set before start, so the screen begins scanning at once
     * instead of showing a rationale.
     */
    private SearchActivity searchWithResults() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // Animations off, as a device may have them: the progress bar's animation would otherwise
        // run the clock through the whole scan at once.
        ValueAnimator.setDurationScale(0);
        SearchActivity search = start(SearchActivity.class);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_in_progress_view).getVisibility());
        // At 4900 ms the list is still empty, and 100 ms later the results view shows, which
        // places the end of the scan between the two. A change to the scan length breaks this
        // helper first.
        idle(4900);
        layOut(search);
        assertEquals(0, results(search).getAdapter().getItemCount());
        idle(100);
        layOut(search);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_results_view).getVisibility());
        return search;
    }

    private static RecyclerView results(SearchActivity search) {
        return search.findViewById(R.id.search_results_recycler_view);
    }

    @Test
    public void demoSearchAddsTheSelectedSpeakersAndReturnsToTheDashboard() {
        SearchActivity search = searchWithResults();
        // The demo scan yields eight results, and the connect button stays disabled until a result
        // is selected.
        assertEquals(8, results(search).getAdapter().getItemCount());
        View connect = search.findViewById(R.id.connect_button);
        assertFalse(connect.isEnabled());

        // Connecting after picking cells 0 and 3 must add exactly two speakers, save two names and
        // finish the search screen.
        tapCell(search, results(search), 0);
        tapCell(search, results(search), 3);
        assertTrue(connect.isEnabled());
        connect.performClick();
        idle(100);

        assertEquals(2, SpeakerManager.getInstance().getController().getSpeakers().size());
        assertEquals(2, AppSettings.getInstance().getUserStore().getNames().size());
        assertTrue(search.isFinishing());
    }

    @Test
    public void selectionStopsAtSixWithAToast() {
        SearchActivity search = searchWithResults();
        // Taps cells 0 to 6. The seventh is refused with a toast, so connecting adds only six
        // speakers.
        for (int i = 0; i < 7; i++) {
            tapCell(search, results(search), i);
        }
        assertEquals("You can add at most 6 speakers.", ShadowToast.getTextOfLatestToast());
        search.findViewById(R.id.connect_button).performClick();
        idle(100);
        assertEquals(6, SpeakerManager.getInstance().getController().getSpeakers().size());
    }

    @Test
    public void searchAgainRunsANewScan() {
        SearchActivity search = searchWithResults();
        // Search again must hide the results at once and show progress; after a full 5000 ms the
        // results return.
        shadowOf(search).clickMenuItem(R.id.menu_item_search_again);
        layOut(search);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_in_progress_view).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.search_results_view).getVisibility());
        idle(5000);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_results_view).getVisibility());
    }

    @Test
    public void withoutPermissionTheRationaleAsksForItAndAGrantStartsTheSearch() {
        // No permission is granted here, so starting the screen opens the rationale dialog; its
        // positive button must lead to a request for coarse location.
        SearchActivity search = start(SearchActivity.class);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .contains("location permission"));
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        idle(10);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                shadowOf(search).getLastRequestedPermission().requestedPermissions[0]);

        // A grant fed back to the activity must start the scan, shown by the progress view.
        search.onRequestPermissionsResult(6472,
                new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        layOut(search);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_in_progress_view).getVisibility());
    }

    @Test
    public void aDeniedPermissionOpensTheLocationUnavailableScreen() {
        // A denial needs no dialog step: the result alone opens the location-unavailable screen.
        SearchActivity search = start(SearchActivity.class);
        search.onRequestPermissionsResult(6472,
                new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(LocationUnavailableAlertActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withLocationOffTheServicesRationaleLeadsToTheLocationUnavailableScreen() {
        // Permission is granted but location mode is off, so the services rationale shows instead
        // of the permission one; accepting it also opens the location-unavailable screen.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF);
        SearchActivity search = start(SearchActivity.class);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .contains("location services"));
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        idle(10);
        assertEquals(LocationUnavailableAlertActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }
}
