/*
 * Writes debug lines under one tag, optionally prefixed with the calling class and method, which
 * are read from a fresh stack trace.
 */
package com.quadafen.android.util;

import android.util.Log;

/**
 * Diagnostic logging of the player under the tag "DTE".
 */
public class TestUtils {

    private static final String TAG = "DTE";

    /**
     * Logs the method that called it.
     */
    public static void dteLog() {
        // Index 0 is this method, so index 1 is its direct caller; if it is called through another
        // helper, that helper is the one named.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d(TAG, caller.getClassName() + "." + caller.getMethodName());
    }

    public static void dteLog(String message, int logLevel) {
        dteLog(message, logLevel, false);
    }

    /**
     * With withCaller, the message names the method that logged it.
     */
    public static void dteLog(String message, int logLevel, boolean withCaller) {
        if (withCaller) {
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            message = caller.getClassName() + "." + caller.getMethodName() + ": " + message;
        }
        // String.valueOf turns a null message into the text "null" before println receives it.
        Log.println(logLevel, TAG, String.valueOf(message));
    }
}
