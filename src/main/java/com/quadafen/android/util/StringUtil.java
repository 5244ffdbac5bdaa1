/*
 * Text helpers: an emptiness check, joining, span-keeping replacement and a clock-style time
 * format.
 */
package com.quadafen.android.util;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import java.util.Locale;

/**
 * String helpers of the player.
 */
public class StringUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static String join(String[] parts, String separator) {
        // TextUtils appends each part as an object, so a null part comes out as the text "null".
        return TextUtils.join(separator, parts);
    }

    /**
     * Replaces every occurrence of each match, in order, keeping the spans of the source text.
     */
    public static CharSequence replaceAll(CharSequence source, String[] matches, CharSequence[] replacements) {
        // Working in a SpannableStringBuilder keeps the spans of the source and leaves the source
        // itself unchanged.
        SpannableStringBuilder out = new SpannableStringBuilder(source);
        for (int i = 0; i < matches.length; i++) {
            int from = 0;
            int at;
            // Each later pair also searches the text that earlier pairs inserted, because all
            // replacements go into the same builder.
            while ((at = TextUtils.indexOf(out, matches[i], from)) >= 0) {
                out.replace(at, at + matches[i].length(), replacements[i]);
                // Resuming after the inserted text keeps a replacement that contains its own match
                // from being replaced again: "a" to "aa" on "a" gives "aa", not an endless loop.
                from = at + replacements[i].length();
            }
        }
        return out;
    }

    /**
     * Formats a time in ms as "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String stringForTime(int timeMs) {
        // Integer division drops the milliseconds: 3,725,999 ms becomes 3725 s and then "1:02:05",
        // while 65,000 ms gives "1:05". Locale.US keeps the digits ASCII.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
