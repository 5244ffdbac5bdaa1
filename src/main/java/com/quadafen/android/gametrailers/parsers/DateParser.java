/*
 * Holds one shared date pattern: date, 24-hour time, numeric zone offset.
 */
package com.quadafen.android.gametrailers.parsers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateParser {
	
	public final static DateFormat STD_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

}
