/*
 * Compares the running SDK level against fixed platform releases, so callers can branch on what
 * the device supports.
 */
package com.pritavel.core.utils;

import android.os.Build;

/**
 * Platform version checks.
 */
public class GoogleUtils {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
