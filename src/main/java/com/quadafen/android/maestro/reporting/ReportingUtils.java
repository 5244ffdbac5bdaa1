/*
 * Supplies the values of one shared random generator for beacon requests.
 */
package com.quadafen.android.maestro.reporting;

import java.util.Random;

/**
 * Helpers shared by the beacon trackers.
 */
public class ReportingUtils {

    private static final Random RANDOM = new Random();

    /**
     * A non-negative random number, sent with beacons so caches treat each one as new.
     */
    public static int generateRandomNumber() {
        // The bound is exclusive, so results run from 0 to Integer.MAX_VALUE - 1.
        return RANDOM.nextInt(Integer.MAX_VALUE);
    }
}
