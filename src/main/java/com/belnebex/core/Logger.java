package com.belnebex.core;

import android.util.Log;

/**
 * Log lines of the SDK. Debug lines are written only after setDebugLog(true); exceptions always.
 */
public class Logger
{
    private static final String TAG = "BelneBex";

    private static boolean debugLog = false;

    public static void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public static void debug(String tag, String method, String message) {
        if (debugLog)
            Log.d(TAG, tag + "." + method + ": " + message);
    }

    public static void exception(String tag, String method, Exception e) {
        Log.e(TAG, tag + "." + method + ": " + e, e);
    }

}
