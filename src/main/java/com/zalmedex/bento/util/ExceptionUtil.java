/*
 * Writes an error line with the exception's stack trace under the tag "Bento".
 */
package com.zalmedex.bento.util;

import android.util.Log;

/**
 * Logs a handled exception; callers go on after it.
 */
public class ExceptionUtil {

    public static void handleException(String message, Exception e) {
        Log.e("Bento", message, e);
    }
}
