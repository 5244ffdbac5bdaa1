/*
 * String checks and a join that skip nulls.
 */
package com.zalmedex.bento.util;

/**
 * String helpers of Bento.
 */
public class StringUtil {

    public static boolean isDefined(String value) {
        return value != null && value.length() > 0;
    }

    /**
     * Joins the parts that are not null.
     */
    public static String join(String[] parts, String separator) {
        StringBuilder out = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                // A separator is added only once the output is non-empty: ["a", null, "b"] with
                // "," gives "a,b", and an empty first part adds none, so ["", "b"] gives "b".
                if (out.length() > 0) {
                    out.append(separator);
                }
                out.append(part);
            }
        }
        return out.toString();
    }

    /**
     * "event25=3" style pair.
     */
    public static String joinKeyValue(String key, Object value) {
        // A null value gives "key=null".
        return key + "=" + value;
    }
}
