/*
 * Covers the launcher entry and the app's two modes, demo and Bluetooth. launch() starts
 * LaunchActivity from the package's launch intent and returns what it started once it finishes.
 * The mode tests run with the default application or with BluetoothPhone, and read the mode from
 * both ModeHolder and a fresh ModeStore. The switch test installs a SecurityManager for one tap,
 * so the restart's exit becomes an exception the test can check.
 */
package com.fenbenor.rallazo.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.fenbenor.ble.speaker.DemoSpeakers;
import com.fenbenor.rallazo.AppTestBase;
import com.fenbenor.rallazo.BluetoothPhone;
import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.a.AppSettings;
import com.fenbenor.rallazo.a.c.Mode;
import com.fenbenor.rallazo.a.c.ModeHolder;
import com.fenbenor.rallazo.a.c.ModeStore;
import com.fenbenor.rallazo.features.main.MainActivity;
import com.fenbenor.rallazo.features.search.SearchActivity;
import com.fenbenor.speaker.profile.Model;

import java.security.Permission;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LaunchAndModeTest extends AppTestBase {

    /**
     * The launch intent must point to LaunchActivity. Nothing is started at 900 ms and the
     * activity is finishing by 1000 ms, so the screen's delay falls between the two.
     */
    private static List<Intent> launch() {
        Intent tap = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(LaunchActivity.class.getName(), tap.getComponent().getClassName());
        LaunchActivity launch = start(LaunchActivity.class, tap);
        idle(900);
        assertTrue(startedIntents().isEmpty());
        idle(100);
        assertTrue(launch.isFinishing());
        return startedIntents();
    }

    @Test
    public void theLaunchScreenOpensTheDashboardWithTheSearchAboveItUntilSpeakersAreSaved() {
        // With no speakers the launcher starts MainActivity and then SearchActivity on top; once a
        // demo speaker exists, it starts only MainActivity.
        List<Intent> first = launch();
        assertEquals(2, first.size());
        assertEquals(MainActivity.class.getName(), first.get(0).getComponent().getClassName());
        assertEquals(SearchActivity.class.getName(), first.get(1).getComponent().getClassName());

        DemoSpeakers.add(Model.ELX200_10P);
        List<Intent> later = launch();
        assertEquals(1, later.size());
        assertEquals(MainActivity.class.getName(), later.get(0).getComponent().getClassName());
    }

    @Test
    public void withoutBluetoothLeTheFirstStartPicksDemoModeAndBluetoothIsUnavailable() {
        // Under the default application the first start picks demo mode, both in memory and in the
        // store. The switch menu item then only shows the unavailable toast and leaves the stored
        // mode unchanged.
        assertEquals(Mode.DEMO, ModeHolder.getInstance().getMode());
        assertEquals(Mode.DEMO, new ModeStore(app()).getMode());
        MainActivity main = start(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.menu_item_switch_app_mode);
        assertEquals(app().getString(R.string.bluetooth_mode_unavailable_message),
                ShadowToast.getTextOfLatestToast());
        assertEquals(Mode.DEMO, new ModeStore(app()).getMode());
    }

    @Test
    @Config(application = BluetoothPhone.class)
    public void withBluetoothLeTheFirstStartPicksBluetoothModeAndAStoredModeIsKept()
            throws Exception {
        assertEquals(Mode.BLUETOOTH, ModeHolder.getInstance().getMode());
        assertEquals(Mode.BLUETOOTH, new ModeStore(app()).getMode());
        // After demo mode is stored and the process restarts, the holder must report demo, so a
        // stored mode is kept over the Bluetooth choice.
        new ModeStore(app()).setMode(Mode.DEMO);
        restartProcess();
        assertEquals(Mode.DEMO, ModeHolder.getInstance().getMode());
    }

    /** ProcessPhoenix ends the process once it has started its restart; the test stops it there. */
    private static final class NoExit extends SecurityManager {
        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }

        /**
         * Left empty so every other check passes, including removing this manager in the finally
         * block.
         */
        @Override
        public void checkPermission(Permission permission) {
        }
    }

    @Test
    @Config(application = BluetoothPhone.class)
    public void theSwitchAsksThenStoresTheOtherModeClearsThePreferencesAndRestarts() {
        // A saved name is added so the test can see the switch clear the user store.
        AppSettings.getInstance().getUserStore().addName("saved speaker");
        MainActivity main = start(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.menu_item_switch_app_mode);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The manager is removed in finally, so later tests run without it whether or not the exit
        // came.
        System.setSecurityManager(new NoExit());
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(10);
            fail("the process was not restarted");
        } catch (SecurityException restarted) {
            assertEquals("exit 0", restarted.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // After the switch the stored mode is demo, the saved names are gone, and ProcessPhoenix
        // was the next activity started.
        assertEquals(Mode.DEMO, new ModeStore(app()).getMode());
        assertTrue(AppSettings.getInstance().getUserStore().getNames().isEmpty());
        assertEquals("com.jakewharton.processphoenix.ProcessPhoenix",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
