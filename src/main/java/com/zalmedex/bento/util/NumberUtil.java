/*
 * Returns a pseudo-random whole number from 0 up to, but not including, upperBound.
 */
package com.zalmedex.bento.util;

public class NumberUtil {
	public static Double random(long upperBound) {
		Double r = Math.floor(Math.random() * Math.pow(10, ((Long.valueOf(upperBound)).toString()).length()));

		r = r % upperBound;
		return r;
	}
}
