/*
 * Checks a process-wide level before passing a message to android.util.Log; the field is volatile,
 * so a level set on one thread is seen on all of them.
 */
package com.dalbevio.core.logging;

/**
 * Logging through android.util.Log that drops messages below the set level (android.util.Log's
 * numbers: 2 verbose ... 6 error; the default 2 lets everything through).
 */
public class Log {

    private static volatile int logLevel = android.util.Log.VERBOSE;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void i(String tag, String message) {
        // INFO is 4, so a level of 5 or 6 drops these messages.
        if (logLevel <= android.util.Log.INFO) {
            android.util.Log.i(tag, message);
        }
    }
}
