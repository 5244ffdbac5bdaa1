/*
 * Each method trims the text and parses it with the matching wrapper class, and returns the
 * caller's default for null text or when the parser throws NumberFormatException.
 */
package com.pritavel.core.utils;

/**
 * Number parsing that falls back to a default for null, empty or unreadable text.
 */
public class NumberUtil {

    public static int parseInt(String value, int defaultValue) {
        try {
            // Trimming reads " 42 " as 42, while empty or blank text still throws and gives the
            // default, as does "3000000000", which overflows int.
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String value, long defaultValue) {
        try {
            return value == null ? defaultValue : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloat(String value, float defaultValue) {
        try {
            // Too large a float or double does not throw: "1e40" parses to infinity, so the
            // default is not used for it.
            return value == null ? defaultValue : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double parseDouble(String value, double defaultValue) {
        try {
            return value == null ? defaultValue : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
