/*
 * Checks what the app's start-up logging sends under the Crashlytics tag: first the start's mode
 * message, then, of four Timber calls, only the debug and error ones.
 */
package com.fenbenor.rallazo.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.fenbenor.rallazo.AppTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import timber.log.Timber;

public class LoggingTest extends AppTestBase {

    private static List<ShadowLog.LogItem> reported() {
        List<ShadowLog.LogItem> items = new ArrayList<>();
        // Only items logged under the Crashlytics tag count, kept in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Crashlytics")) {
            items.add(item);
        }
        return items;
    }

    @Test
    public void theStartPlantsTheCrashTreeWhichReportsDebugMessagesAndThrowables() {
        // CustomApplication has started and said its mode.
        assertEquals("App Mode = DEMO", reported().get(reported().size() - 1).msg);
        // Cleared so that only the lines below are counted.
        ShadowLog.clear();

        // The run of spaces and the line break collapse to single spaces in the reported message.
        Timber.d("Speaker   %s\n  scanned", "A");
        Timber.tag("StrictMode").w("policy violation");
        Timber.v("verbose detail");
        IllegalStateException failure = new IllegalStateException("boom");
        // The error keeps its exact throwable object, which is checked by identity below.
        Timber.e(failure, "Caught exception in callback.");

        List<ShadowLog.LogItem> items = reported();
        assertEquals(2, items.size());
        assertEquals("Speaker A scanned", items.get(0).msg);
        assertEquals(Log.ERROR, items.get(1).type);
        assertTrue(items.get(1).throwable == failure);
    }
}
