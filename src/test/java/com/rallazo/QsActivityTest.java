/*
 * Drives QsActivity's static helpers and its two broadcast receivers under Robolectric, setting
 * device state through the shadow Bluetooth adapter and LocationManager. The first test builds an
 * activity and then reads the intents, notification and haptic feedback that the static calls
 * produce from that activity's shadows. No native library is loaded in the JVM, so a receiver that
 * reaches its native callback throws UnsatisfiedLinkError naming that method, which shows which
 * branch ran. The second test ends by checking that the receivers are registered for the Bluetooth
 * and location broadcasts.
 */
package com.rallazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.HapticFeedbackConstants;

import com.fenbenor.rallazo.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class QsActivityTest extends AppTestBase {

    /**
     * Sets both providers on each call, so a test can turn location on with only one of them
     * enabled.
     */
    private static void setLocation(boolean gps, boolean network) {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
    }

    private static void setBluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    @Test
    public void theStaticCallsAnswerAndActForBluetoothAndLocation() {
        // The activity is built and set up before the static calls, because the intents they start
        // are read back from this activity's shadow.
        QsActivity activity = Robolectric.buildActivity(QsActivity.class).setup().get();
        setBluetooth(true);
        setLocation(true, true);
        assertTrue(QsActivity.isBluetoothEnabled());
        // With Bluetooth still on, turning off only the network provider makes the check false, so
        // isBluetoothEnabled needs that provider as well as Bluetooth.
        setLocation(true, false);
        assertFalse(QsActivity.isBluetoothEnabled());
        setBluetooth(false);
        setLocation(true, true);
        assertFalse(QsActivity.isBluetoothEnabled());

        // With Bluetooth off, enableBluetooth asks for it to be turned on; the second call below
        // has Bluetooth on but GPS off, and it opens the location settings instead.
        QsActivity.enableBluetooth();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        setBluetooth(true);
        setLocation(false, true);
        QsActivity.enableBluetooth();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        QsActivity.notify("Speaker", "clipping");
        NotificationManager notifications =
                (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 1, and the test also expects a registered channel
        // for it, as Android O and later need.
        Notification shown = shadowOf(notifications).getNotification(1);
        assertEquals("clipping", shown.extras.getString("android.text"));
        assertNotNull(shown.getSmallIcon());
        assertNotNull(notifications.getNotificationChannel(shown.getChannelId()));

        QsActivity.performHapticFeedback();
        assertEquals(HapticFeedbackConstants.KEYBOARD_TAP,
                shadowOf(activity.getWindow().getDecorView()).lastHapticFeedbackPerformed());
    }

    /**
     * Passes only if the lambda throws UnsatisfiedLinkError whose message contains the given
     * native method name; that message is shown if the check fails.
     */
    private static void assertReaches(String method, Runnable receive) {
        try {
            receive.run();
            fail("no native callback reached");
        } catch (UnsatisfiedLinkError expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains(method));
        }
    }

    @Test
    public void theReceiversAreRegisteredAndReachTheNativeCallbackForEachState() {
        Application app = RuntimeEnvironment.getApplication();
        final Context context = app;
        // EXTRA_STATE decides the branch: STATE_ON must reach the enabled callback and STATE_OFF
        // the disabled one.
        assertReaches("onReceiveNativeBleEnabled", () -> new QsBleBroadcastReceiver().onReceive(
                context, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                        .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON)));
        assertReaches("onReceiveNativeBleDisabled", () -> new QsBleBroadcastReceiver().onReceive(
                context, new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                        .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)));
        // The location intent carries no extras, so the state is set on the LocationManager before
        // each call; with GPS off and network on, the receiver must report location as disabled.
        setLocation(true, true);
        assertReaches("onReceiveNativeLocationEnabled", () -> new QsLocationBroadcastReceiver()
                .onReceive(context, new Intent(LocationManager.PROVIDERS_CHANGED_ACTION)));
        setLocation(false, true);
        assertReaches("onReceiveNativeLocationDisabled", () -> new QsLocationBroadcastReceiver()
                .onReceive(context, new Intent(LocationManager.PROVIDERS_CHANGED_ACTION)));

        // A set-up activity is built before registerBroadcastReceiver is called.
        Robolectric.buildActivity(QsActivity.class).setup();
        NativeFunctions.registerBroadcastReceiver();
        // Running the queued work on the main looper before the checks means that any registration
        // posted there has taken effect.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(shadowOf(app).getReceiversForIntent(
                new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)).isEmpty());
        assertFalse(shadowOf(app).getReceiversForIntent(
                new Intent(LocationManager.PROVIDERS_CHANGED_ACTION)).isEmpty());
        // A receiver for Intent.ACTION_PROVIDER_CHANGED is expected as well.
        assertFalse(shadowOf(app).getReceiversForIntent(
                new Intent(Intent.ACTION_PROVIDER_CHANGED)).isEmpty());
    }
}
