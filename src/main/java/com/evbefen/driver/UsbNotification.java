/*
 * Lazily builds one process-wide instance that keeps the application context, not the caller's.
 * The synchronized getInstance stops two threads from building two instances, and later calls
 * ignore their argument.
 */
package com.evbefen.driver;

import android.content.Context;

/**
 * One instance for the process, holding the application context.
 */
public class UsbNotification {
    private static UsbNotification sInstance = null;

    private Context mContext = null;

    private UsbNotification(Context context) {
        mContext = context;
    }

    public static synchronized UsbNotification getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UsbNotification(context.getApplicationContext());
        }
        return sInstance;
    }
}
