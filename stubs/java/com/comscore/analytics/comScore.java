/*
 * start() marks the session started, and so in foreground, only if setAppContext() ran before it.
 */
package com.comscore.analytics;

import android.content.Context;

/**
 * STAND-IN for the comScore analytics SDK (no registry serves it): keeps the settings and the
 * foreground state it is given and sends nothing.
 */
public class comScore {

    private static String customerC2;
    private static String publisherSecret;
    private static Context appContext;
    private static boolean started;
    private static boolean foreground;

    public static void setCustomerC2(String c2) {
        customerC2 = c2;
    }

    public static void setPublisherSecret(String secret) {
        publisherSecret = secret;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static void start() {
        started = appContext != null;
        foreground = started;
    }

    public static void onEnterForeground() {
        foreground = true;
    }

    public static void onExitForeground() {
        foreground = false;
    }
}
