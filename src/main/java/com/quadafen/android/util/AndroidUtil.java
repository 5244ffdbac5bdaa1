/*
 * Small stateless helpers for views, the window and the device; each method stands alone and reads
 * only its arguments, the build values or the resource configuration.
 */
package com.quadafen.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Device and window helpers of the player.
 */
public class AndroidUtil {

    /**
     * Layout params of the type the parent takes.
     */
    public static ViewGroup.LayoutParams generateLayoutParameters(ViewGroup parent, int width, int height) {
        // Checks run from the specific layout classes to the generic base, so the parent gets its
        // own LayoutParams subclass; any other parent type, such as a GridLayout, falls through to
        // plain ViewGroup.LayoutParams.
        if (parent instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(width, height);
        } else if (parent instanceof RelativeLayout) {
            return new RelativeLayout.LayoutParams(width, height);
        } else if (parent instanceof LinearLayout) {
            return new LinearLayout.LayoutParams(width, height);
        }
        return new ViewGroup.LayoutParams(width, height);
    }

    public static void enableFullscreen(Activity activity) {
        // FLAG_FULLSCREEN hides the status bar for this activity's window only, and it stays set
        // until disableFullscreen clears the same flag.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void disableFullscreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static boolean isKindle() {
        // The comparison ignores case, so "AMAZON" also counts; the result is fixed for the
        // device.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The screen size class: "small", "normal", "large", "xlarge" or "undefined".
     */
    public static String getLayoutSize(Context context) {
        // The mask keeps only the size bits of screenLayout and drops the other bits packed into
        // the same int, so the cases can match the SCREENLAYOUT_SIZE constants; an undefined size
        // lands in default.
        switch (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            default:
                return "undefined";
        }
    }
}
