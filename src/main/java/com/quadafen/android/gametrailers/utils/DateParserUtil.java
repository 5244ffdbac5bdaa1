/*
 * Parses while holding the shared STD_FORMAT's lock, and turns a null input or a ParseException
 * into null.
 */
package com.quadafen.android.gametrailers.utils;

import com.quadafen.android.gametrailers.parsers.DateParser;

import java.text.ParseException;
import java.util.Date;

/**
 * Reads the feeds' date strings (DateParser.STD_FORMAT).
 */
public class DateParserUtil {

    /**
     * Returns null for a null or unreadable date.
     */
    public static Date toDate(String date) {
        if (date == null) {
            return null;
        }
        // SimpleDateFormat is not thread-safe, and the shared one is used from task threads.
        synchronized (DateParser.STD_FORMAT) {
            try {
                // The lock only protects the format if every other user of STD_FORMAT also takes
                // it.
                return DateParser.STD_FORMAT.parse(date);
            } catch (ParseException e) {
                return null;
            }
        }
    }
}
