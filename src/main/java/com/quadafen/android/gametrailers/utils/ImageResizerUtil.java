/*
 * Adds a width query parameter to an image URL, joined with '?' when the URL has no query yet and
 * with '&' when it has one; the scaled variant rounds the width up first so it asks for fewer
 * distinct sizes.
 */
package com.quadafen.android.gametrailers.utils;

/**
 * Asks the image host for an image of the width it will be shown at (query parameter "width").
 */
public class ImageResizerUtil {

    /** Widths are rounded up to steps of this size, so near sizes share one image. */
    private static final int STEP = 64;

    /**
     * The URL for exactly this width; a null URL, or a width of 0 or less (not yet measured),
     * gives the URL unchanged.
     */
    public static CharSequence getResizedUrl(String url, int width) {
        if (url == null || width <= 0) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? '?' : '&') + "width=" + width;
    }

    /**
     * The URL for the width rounded up to the next step.
     */
    public static CharSequence getResizedUrlScaled(String url, int width) {
        // Example: 100 gives (100 + 63) / 64 * 64 = 128, 128 stays 128 and 129 gives 192; a width
        // of 0 or less passes through, and the URL comes back unchanged.
        return getResizedUrl(url, width <= 0 ? width : (width + STEP - 1) / STEP * STEP);
    }
}
