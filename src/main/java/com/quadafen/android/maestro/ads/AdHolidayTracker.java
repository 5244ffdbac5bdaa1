/*
 * Keeps the rest of the holiday in leftMs, and in countingSince the uptime at which counting last
 * resumed, with -1 while it is stopped; every read first adds the time since then into leftMs.
 */
package com.quadafen.android.maestro.ads;

import android.content.Context;
import android.os.SystemClock;

/**
 * The ad holiday: after an ad slot has played, no further ad is due until the configured time
 * (timeSinceLastAd, in seconds) has passed in playback; paused time does not count. Read from the
 * ad progress thread as well, so every method is synchronized.
 */
public class AdHolidayTracker {

    private final Context context;
    private long holidayMs;
    private long leftMs;
    private long countingSince = -1;
    private boolean progressEnabled;

    public AdHolidayTracker(Context context) {
        this.context = context;
    }

    public synchronized void setTimeSinceLastAdDuration(Long seconds) {
        // Takes effect at the next start; null means no holiday.
        holidayMs = seconds == null ? 0 : seconds * 1000;
    }

    /** Begins a holiday; it counts down at once, as content follows the ad. */
    public synchronized void start() {
        leftMs = holidayMs;
        countingSince = SystemClock.uptimeMillis();
    }

    public synchronized void pause() {
        update();
        countingSince = -1;
    }

    public synchronized void resume() {
        // Does nothing while counting is already running or once the holiday is used up, so resume
        // never restarts a holiday that has ended.
        if (countingSince < 0 && leftMs > 0) {
            countingSince = SystemClock.uptimeMillis();
        }
    }

    public synchronized boolean isTimeForAd() {
        update();
        return leftMs <= 0;
    }

    /** Seconds left of the holiday, rounded up; 0 when an ad may play. */
    public synchronized Long getTimeLeft() {
        update();
        // Rounds up: 10000 ms gives 10, 1 ms gives 1 and 0 gives 0. Before any start leftMs is 0,
        // so an ad is due at once.
        return (leftMs + 999) / 1000;
    }

    public synchronized void setAdHolidayProgressEnabled(boolean enabled) {
        progressEnabled = enabled;
    }

    public synchronized boolean isAdHolidayProgressEnabled() {
        return progressEnabled;
    }

    private void update() {
        if (countingSince >= 0) {
            long now = SystemClock.uptimeMillis();
            // Example: start at uptime 1000 with 30 s, and a pause at 11000 leaves 20000; resume
            // at 50000 and read at 60000 leaves 10000, because the paused gap is not counted.
            // Counting stops when the holiday reaches zero.
            leftMs = Math.max(0, leftMs - (now - countingSince));
            countingSince = leftMs > 0 ? now : -1;
        }
    }
}
