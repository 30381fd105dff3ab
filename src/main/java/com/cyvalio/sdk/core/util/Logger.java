/*
 * Sends debug messages to logcat under one fixed tag.
 */
package com.cyvalio.sdk.core.util;

import android.util.Log;

/**
 * The channel SDK's log.
 */
public class Logger {
    private static final String TAG = "mqaw";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
