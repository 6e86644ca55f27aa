/*
 * Declares native callbacks for Bluetooth and location state changes, and queues receiver
 * registration on the live activity's UI thread.
 */
package com.rallazo;

public class NativeFunctions
{
    public static native void onReceiveNativeBleEnabled();
    public static native void onReceiveNativeBleDisabled();
    public static native void onReceiveNativeLocationEnabled();
    public static native void onReceiveNativeLocationDisabled();

    /**
     * Register the broadcast receiver for bluetooth and location events.
     */
	public static void registerBroadcastReceiver()
	{
        // Without a live activity the call does nothing and no registration is queued.
        if(QsActivity.s_activity!=null)
        {
            QsActivity.s_activity.runOnUiThread(new RegisterReceiverRunnable());
        }
	}
}
