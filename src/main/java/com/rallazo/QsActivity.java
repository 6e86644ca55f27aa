/*
 * Hosts the Qt activity and offers static helpers that check and request Bluetooth and location,
 * post a notification and trigger haptic feedback. The helpers share the single live activity kept
 * in s_activity, which onCreate sets and onDestroy clears. Ready means a Bluetooth adapter exists
 * and is on, and both the GPS and network location providers are on. enableBluetooth asks the user
 * to turn on whichever part is off.
 */
package com.rallazo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.HapticFeedbackConstants;
import android.view.View;

import org.qtproject.qt5.android.bindings.QtActivity;

public class QsActivity extends QtActivity
{
	/**
	 * Holds the live activity or null; the static helpers use it, so it is only valid between
	 * onCreate and onDestroy.
	 */
	public static QsActivity s_activity;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate so any static helper reached from within the base startup
        // already finds the activity.
        s_activity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cleared only after the base teardown, so helpers reached during it still see the
        // activity.
        s_activity = null;
    }

    public static boolean isBluetoothEnabled()
    {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // A device with no Bluetooth adapter counts as not ready, and the location check is
        // skipped.
        if (bluetoothAdapter == null)
        {
            return false;
        }
        if(!bluetoothAdapter.isEnabled())
        {
            return false;
        }

        // Uses s_activity without a null check, so this must only be reached while an activity
        // exists.
        LocationManager locationManager = (LocationManager) s_activity.getSystemService(Context.LOCATION_SERVICE);
        final boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        final boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Both providers must be on: GPS on with network off, for example, returns false.
        if ((!gpsEnabled) || (!networkEnabled))
        {
            return false;
        }
        return true;
    }

    /**
     * Turn on bluetooth if it's not on and location if it's not on.
     */
    public static void enableBluetooth()
    {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null)
        {
            return;
        }
        if(!bluetoothAdapter.isEnabled())
        {
            final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 1 is also used by the location request below; one call can start both
            // requests, one after the other.
            s_activity.startActivityForResult(enableBtIntent, 1);
        }

        LocationManager locationManager = (LocationManager) s_activity.getSystemService(Context.LOCATION_SERVICE);
        final boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        final boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // The settings screen opens if either provider is off, even when Bluetooth was just
        // requested.
        if ((!gpsEnabled) || (!networkEnabled))
        {
            final Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            s_activity.startActivityForResult(locationIntent, 1);
        }
    }

    /**
     * Shows the message in the notifications panel.
     * @param title Title of the message.
     * @param message Body of the message.
     */
    public static void notify(String title, String message)
    {
        NotificationManager notificationManager = (NotificationManager)s_activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder notificationBuilder = new Notification.Builder(s_activity);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        // The platform rejects a notification with no small icon, and from Android 8 drops one
        // with no channel.
        notificationBuilder.setSmallIcon(s_activity.getApplicationInfo().icon);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            notificationManager.createNotificationChannel(new NotificationChannel("messages",
                    "Messages", NotificationManager.IMPORTANCE_DEFAULT));
            notificationBuilder.setChannelId("messages");
        }
        // The fixed id 1 means each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(1, notificationBuilder.build());
    }

    /**
     * Perform a small haptic feedback.
     */
    public static void performHapticFeedback()
    {
        QsActivity activity = QsActivity.s_activity;
        // Unlike the other helpers, this one returns quietly when no activity is live.
        if (activity == null) return;
        View decorView = activity.getWindow().getDecorView();
        decorView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
    }
}
