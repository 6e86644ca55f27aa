/*
 * Drives the main screen through its side menu, notification switches, dashboard tiles and
 * attributions screen, and checks what the user would see. Each test starts MainActivity through
 * the shared base and acts on views by resource id. It then lets the looper or clock run and
 * checks the fragment in the content container, the drawer state, the started activity or the
 * stored settings. The notification switches and the dashboard read the same settings store, so
 * turning a switch off on one screen changes what the other shows.
 */
package com.fenbenor.rallazo.features.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenbenor.ble.speaker.DemoSpeakers;
import com.fenbenor.rallazo.AppTestBase;
import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.a.AppSettings;
import com.fenbenor.rallazo.features.main.attributions.AttributionsActivity;
import com.fenbenor.rallazo.features.main.dashboard.DashboardFragment;
import com.fenbenor.rallazo.features.main.notifications.NotificationType;
import com.fenbenor.rallazo.features.main.notifications.NotificationsFragment;
import com.fenbenor.speaker.profile.Model;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class MainScreensTest extends AppTestBase {

    /**
     * Returns the fragment the activity currently hosts in its content container; the tests check
     * its class to tell which screen the menu opened.
     */
    private static Object content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    @Test
    public void theSideMenuOpensFromHomeAndItsLabelsSwitchScreens() {
        MainActivity main = start(MainActivity.class);
        DrawerLayout drawer = main.findViewById(R.id.side_menu_drawer);
        // Selecting the home item stands in for tapping the action bar's menu button; the drawer
        // must then be open on the left edge.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        frames(main);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

        // A menu label must swap the fragment, close the drawer and retitle the action bar, all
        // checked below.
        main.findViewById(R.id.notifications_navigation_label).performClick();
        frames(main);
        assertTrue(content(main) instanceof NotificationsFragment);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertEquals("Notifications", main.getSupportActionBar().getTitle().toString());

        main.findViewById(R.id.dashboard_navigation_label).performClick();
        idle(1000);
        assertTrue(content(main) instanceof DashboardFragment);

        // The attributions label starts a separate activity instead of replacing the fragment, so
        // it is checked through the next started activity.
        main.findViewById(R.id.attributions_navigation_label).performClick();
        assertEquals(AttributionsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Every notification row uses the same inner switch id, so the row id decides which switch is
     * returned.
     */
    private static SwitchCompat rowSwitch(MainActivity main, int rowId) {
        return main.findViewById(rowId).findViewById(R.id.notification_switch);
    }

    @Test
    public void notificationSwitchesAreKeptAcrossARestart() throws Exception {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.notifications_navigation_label).performClick();
        idle(1000);
        // The rows are laid out before the switches are read; the clipping switch starts checked,
        // so turning it off is a real change.
        layOut(main);
        assertTrue(rowSwitch(main, R.id.input_clipping_alerts_row).isChecked());
        rowSwitch(main, R.id.input_clipping_alerts_row).setChecked(false);
        rowSwitch(main, R.id.peak_limiter_alerts_row).setChecked(false);

        // Restarting the process drops in-memory state, so the store can only report both switches
        // off if the change was written through.
        restartProcess();
        assertFalse(AppSettings.getInstance().getNotificationStore()
                .isEnabled(NotificationType.INPUT_CLIPPING));
        assertFalse(AppSettings.getInstance().getNotificationStore()
                .isEnabled(NotificationType.PEAK_LIMITER));
    }

    /**
     * Reads the private limiterVisible flag of the signal view in the first dashboard tile by
     * reflection. Renaming that field, or moving the view out of tile 0, makes this helper throw
     * instead of failing an assertion. findViewHolderForAdapterPosition gives null for a list that
     * has not been laid out, which is why callers lay out first.
     */
    private static boolean limiterVisible(MainActivity main) throws Exception {
        RecyclerView tiles = main.findViewById(R.id.system_recycler_view);
        View lights = tiles.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.signal_state_view);
        Field visible = lights.getClass().getDeclaredField("limiterVisible");
        visible.setAccessible(true);
        return visible.getBoolean(lights);
    }

    @Test
    public void thePeakLimiterSwitchShowsOrHidesTheLimiterLights() throws Exception {
        // One speaker of this model gives the dashboard a first tile whose limiter lights show by
        // default.
        DemoSpeakers.add(Model.ELX200_10P);
        MainActivity main = start(MainActivity.class);
        idle(600);
        layOut(main);
        assertTrue(limiterVisible(main));

        main.findViewById(R.id.notifications_navigation_label).performClick();
        idle(1000);
        layOut(main);
        // Only the peak limiter switch is turned off; back on the dashboard, the same tile must
        // hide its limiter lights.
        rowSwitch(main, R.id.peak_limiter_alerts_row).setChecked(false);
        main.findViewById(R.id.dashboard_navigation_label).performClick();
        idle(1000);
        layOut(main);
        assertFalse(limiterVisible(main));
    }

    @Test
    public void theAttributionsScreenShowsTheVersionAndThePage() {
        AttributionsActivity screen = start(AttributionsActivity.class);
        assertEquals("Version 1.0.0",
                ((TextView) screen.findViewById(R.id.app_version_label)).getText().toString());
        // The WebView must load the bundled asset page, checked through the last URL the shadow
        // recorded.
        assertEquals("file:///android_asset/attributions.html",
                shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
