/*
 * Checks that the user store and the settings store, which read the app's shared preferences,
 * recover from unreadable data and reorder by swapping. It also checks that ModeHolder picks the
 * mode from the stored mode and from Bluetooth availability.
 */
package com.fenbenor.rallazo.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenbenor.rallazo.AppTestBase;
import com.fenbenor.rallazo.a.c.Mode;
import com.fenbenor.rallazo.a.c.ModeHolder;

import java.util.Arrays;

import org.junit.Test;

public class StoreRulesTest extends AppTestBase {

    private static SharedPreferences prefs() {
        return app().getSharedPreferences("user-shared-prefs", Context.MODE_PRIVATE);
    }

    @Test
    public void storesThatReadBadDataStartAgainEmpty() {
        // Written before either store is first read: a speakers value that is not valid JSON, and
        // a groups list whose entry the store cannot use.
        prefs().edit().putString("speakers", "{not a list").putString("groups", "[{\"x\":1}]")
                .commit();
        assertTrue(AppSettings.getInstance().getUserStore().getNames().isEmpty());
        // Reading the bad data also rewrites the key as an empty list.
        assertEquals("[]", prefs().getString("speakers", null));
        assertTrue(AppSettings.getInstance().getSettings().getEntries().isEmpty());
        assertEquals("[]", prefs().getString("groups", null));

        UserStore users = AppSettings.getInstance().getUserStore();
        users.addName("a");
        users.addName("b");
        users.addName("c");
        // Positions 0 and 2 swap, so a, b, c becomes c, b, a; a move would have given b, c, a.
        users.reorder(0, 2);
        assertEquals(Arrays.asList("c", "b", "a"), users.getNames());
    }

    private static Mode chosen(Mode stored, boolean bluetooth) throws Exception {
        // The singletons are reset first, so each call initializes ModeHolder afresh.
        new AppTestBase() { }.clearProcess();
        ModeHolder.initialize(stored, bluetooth);
        return ModeHolder.getInstance().getMode();
    }

    @Test
    public void theModeFollowsBluetoothUnlessDemoWasChosen() throws Exception {
        // With nothing stored, the mode follows Bluetooth. A stored BLUETOOTH falls back to DEMO
        // when Bluetooth is absent, and a stored DEMO stays DEMO even when Bluetooth is present.
        assertEquals(Mode.BLUETOOTH, chosen(null, true));
        assertEquals(Mode.DEMO, chosen(null, false));
        assertEquals(Mode.DEMO, chosen(Mode.BLUETOOTH, false));
        assertEquals(Mode.BLUETOOTH, chosen(Mode.BLUETOOTH, true));
        assertEquals(Mode.DEMO, chosen(Mode.DEMO, true));
    }
}
