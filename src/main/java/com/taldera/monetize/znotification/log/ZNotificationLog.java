/*
 * Sends error and verbose messages to Android's Log under one shared tag, with an error variant
 * that also records a throwable's stack trace.
 */
package com.taldera.monetize.znotification.log;

import android.util.Log;

public class ZNotificationLog {

    private static final String TAG = "ZNotification";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public static void v(String message) {
        Log.v(TAG, message);
    }
}
