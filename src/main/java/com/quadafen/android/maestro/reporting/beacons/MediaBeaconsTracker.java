/*
 * Each progress event adds the forward step since lastPosition to watchedMs, and to
 * watchedAfterAdMs once an ad has ended. A seek start sets lastPosition to -1, so no step is added
 * until the seek end gives a new starting point; fireDue then checks every beacon against the
 * playhead and both counters.
 */
package com.quadafen.android.maestro.reporting.beacons;

import android.app.Activity;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.quadafen.android.model.MediaGenBeacon;
import com.quadafen.android.model.MediaGenVideo;
import com.quadafen.android.tasks.ReportingTask;
import com.quadafen.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fires the MediaGen answer's beacons, each once: a beacon with startTime when the playhead
 * reaches it, one with elapsed when that much has been watched, one with elapsedAfterAd when that
 * much has been watched since an ad ended (all in seconds). Watched time grows with the playhead
 * from one progress to the next: not while paused, when it stands still, and not by the jump of a
 * seek.
 */
public class MediaBeaconsTracker {

    private final Activity activity;
    private List<MediaGenBeacon> beacons = new ArrayList<MediaGenBeacon>();
    private int lastPosition = -1;
    private long watchedMs;
    /**
     * -1 until the first ad ends, which stops elapsedAfterAd beacons from firing before any ad.
     */
    private long watchedAfterAdMs = -1;

    public MediaBeaconsTracker(EventEmitter eventEmitter, Activity activity) {
        this.activity = activity;
        eventEmitter.on("adInstanceEnded", new EventListener() {
            @Override
            public void processEvent(Event event) {
                // Every ad end restarts the after-ad count from zero.
                watchedAfterAdMs = 0;
            }
        });
    }

    public void onMediaGenVideoLoaded(Event event) {
        MediaGenVideo video = (MediaGenVideo) event.properties.get("mediaGenVideo");
        // The video's own list is used and each beacon's lastFired is cleared, so every beacon may
        // fire once for this load; a missing video or beacon list gives an empty list.
        beacons = video == null || video.getBeacons() == null ? new ArrayList<MediaGenBeacon>() : video.getBeacons();
        for (MediaGenBeacon beacon : beacons) {
            beacon.setLastFired(0);
        }
        watchedMs = 0;
        lastPosition = -1;
    }

    public void onDidPlay(Event event) {
        lastPosition = event.getIntegerProperty("playheadPosition");
        // A negative playhead is checked as 0.
        fireDue(Math.max(lastPosition, 0));
    }

    public void onPause(Event event) {
        // The playhead stands still until play goes on, so there is nothing to stop.
    }

    public void onProgress(Event event) {
        int position = event.getIntegerProperty("playheadPosition");
        // Only forward steps count: 5000 then 6000 adds 1000 ms; a backward step adds nothing but
        // still moves lastPosition back.
        if (lastPosition >= 0 && position > lastPosition) {
            watchedMs += position - lastPosition;
            if (watchedAfterAdMs >= 0) {
                watchedAfterAdMs += position - lastPosition;
            }
        }
        lastPosition = position;
        fireDue(position);
    }

    public void onSeekStart(int position) {
        lastPosition = -1;
    }

    public void onSeekEnd(int position) {
        lastPosition = position;
    }

    private void fireDue(int position) {
        for (MediaGenBeacon beacon : beacons) {
            if (beacon.getLastFired() == 0 && (reached(beacon.getStartTime(), position)
                    || reached(beacon.getElapsed(), watchedMs)
                    || (watchedAfterAdMs >= 0 && reached(beacon.getElapsedAfterAd(), watchedAfterAdMs)))) {
                // A lastFired of 0 means the beacon has not fired; setting it before the send
                // stops it from firing again on the next progress.
                beacon.setLastFired(System.currentTimeMillis());
                ReportingTask task = new ReportingTask(beacon.getUrl());
                // Any other method, or none, leaves the task's default.
                if ("POST".equalsIgnoreCase(beacon.getMethod())) {
                    task.setMethod("POST");
                }
                // Null params are sent as an empty map.
                task.execute(beacon.getParams() == null ? new HashMap<String, Object>() : beacon.getParams());
            }
        }
    }

    private static boolean reached(String seconds, long ms) {
        if (StringUtil.isEmpty(seconds)) {
            return false;
        }
        try {
            // Thresholds are in seconds and positions in ms, so "2.5" is reached at 2500 ms; an
            // empty or unparseable value is never reached.
            return ms >= Double.parseDouble(seconds) * 1000;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
