/*
 * Sends Nielsen beacons for one player's video lifecycle. onConfigChange stores account settings
 * and onDidSetVideo captures the title, id and duration. A start sends an open event and starts a
 * heartbeat every 10 seconds on a single-thread scheduler; a pause shuts that scheduler down, a
 * resume creates a new one, and an end shuts it down and sends a close event. Every event builds a
 * fresh parameter map in doTracking and hands it to a ReportingTask, and none is sent while
 * reporting is disabled.
 */
package com.quadafen.android.maestro.reporting.nielsen;

import android.text.TextUtils;
import android.util.Log;

import com.brightcove.player.event.Event;
import com.brightcove.player.model.Video;
import com.quadafen.android.VideoPlayer;
import com.quadafen.android.maestro.reporting.ReportingUtils;
import com.quadafen.android.model.PlayerConfig;
import com.quadafen.android.tasks.ReportingTask;
import com.quadafen.android.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NielsenTracker
{
    private static final String TAG = NielsenTracker.class.getSimpleName();

    private static final String BASE_URL = "http://secure-us.imrworldwide.com/cgi-bin/m?";
    private static final String DEFAULT_CENSUS_ID = "c02";
    /**
     * Used as both the initial delay and the period, so the first heartbeat comes 10 seconds after
     * start or resume.
     */
    private static final long HEARTBEAT_SECONDS = 10;

    private static String CI_PARAM = "ci";
    private static String TL_PARAM = "tl";
    private static String C6_PARAM = "c6";
    private static String CC_PARAM = "cc";
    private static String RANDOM_PARAM = "rnd";
    private static String OU_PARAM = "ou";
    private static String TP_PARAM = "tp";
    private static String DURATION_PARAM = "sd";
    private static String END_DURATION_PARAM = "du";
    private static String CC_VALUE = "1";
    private static String C6_VALUE_PREFIX = "vc";

    private static String TP_VALUE = "gg";
    private static String CG_PARAM = "cg";

    private static String OPEN_PARAM = "dav0";
    private static String HEARTBEAT_PARAM = "dav1";
    private static String CLOSE_PARAM = "dav2";


    private String clientId;
    private String videoTitle;
    private String videoId;
    private String ref;
    private String censusId;
    private String franchise;
    /**
     * Holds the configured franchise until the next onDidSetVideo copies it into franchise, so a
     * config change mid-video doesn't alter that video's beacons.
     */
    private String newFranchise;
    private int videoDuration;

    private VideoPlayer videoPlayer;

    private ScheduledExecutorService timer;
    private Runnable trackerCallback;

    private boolean reportingEnabled;

    public NielsenTracker(VideoPlayer videoPlayer)
    {
        this.videoPlayer = videoPlayer;
        // Runs on the scheduler's thread, not the caller's.
        trackerCallback = new Runnable()
        {
            @Override
            public void run()
            {
                doTracking(HEARTBEAT_PARAM);
            }
        };
    }

    public void onConfigChange(PlayerConfig config)
    {
        this.reportingEnabled = config.isNielsenReporterEnabled();
        this.clientId = config.getNielsenClientId();
        this.censusId = config.getNielsenVideoCensusId();
        this.ref = config.getRef();

        // An empty or null franchise is sent as the text "NULL".
        if (TextUtils.isEmpty(config.getFranchise()))
        {
            this.newFranchise = "NULL";
        }
        else
        {
            this.newFranchise = config.getFranchise();
        }
    }

    public void onDidSetVideo(Event event)
    {
        Video video = (Video) event.properties.get("video");

        this.videoTitle = (String) video.getProperties().get("name");
        this.videoId = (String) video.getProperties().get("referenceId");
        // Milliseconds to whole seconds by integer division, e.g. 95500 becomes 95.
        this.videoDuration = video.getDuration() / 1000;

        Log.d(TAG, "Video Properties:" + video.getProperties());
        Log.d(TAG, "Video Title, Duration, and ID:" + videoTitle + " & " + videoDuration + "&" + videoId);

        this.franchise = this.newFranchise;

    }

    public void onVideoStart()
    {
        doTracking(OPEN_PARAM);
        startTrackingTimer();
    }

    public void onVideoResume()
    {
        startNielsenCalls();
    }

    // A new executor each time, since a paused or ended video shut the last one down.
    private void startNielsenCalls() {
        timer = Executors.newSingleThreadScheduledExecutor();
        timer.scheduleAtFixedRate(trackerCallback, HEARTBEAT_SECONDS, HEARTBEAT_SECONDS, TimeUnit.SECONDS);
    }

    public void onVideoEnd()
    {
        // The heartbeat is stopped before the close event, so no heartbeat is scheduled after it.
        if (timer != null && !timer.isShutdown())
        {
            timer.shutdown();
        }
        doTracking(CLOSE_PARAM);
    }

    public void onVideoPaused()
    {
        // Shutting down cancels the repeating heartbeat; onVideoResume later builds a new
        // scheduler.
        if (timer != null)
        {
            timer.shutdown();
        }
    }

    private void startTrackingTimer()
    {
        startNielsenCalls();
    }

    private void doTracking(String action)
    {
        if (this.reportingEnabled)
        {
            Log.d(TAG, "firing Nielsen Tracker Event(" + action + ") @ " + new Date().toString());

            // Last segment of the colon-separated reference id
            String videoId = "";
            if (!StringUtil.isEmpty(this.videoId))
            {
                String[] vids = this.videoId.split(":");

                // For example a reference id "a:b:123" gives "123"; an id with no colon is used
                // whole.
                videoId = vids[vids.length - 1];
            }

            // For example action "dav0", title "Intro" and id "123" give "dav0-Intro_123"; a null
            // title appears as "null".
            String tl = action +"-" + videoTitle + "_" + videoId;
            // With no census id this gives "vc,c02".
            String c6val = C6_VALUE_PREFIX + ","  + ((this.censusId == null) ? DEFAULT_CENSUS_ID : censusId);

            String durationParam = DURATION_PARAM;
            // The close event reports the duration under "du"; open and heartbeat events use "sd".
            if (action == CLOSE_PARAM ){
                durationParam = END_DURATION_PARAM;
            }
            Map<String, Object> params = new HashMap<String, Object>();

            params.put(CI_PARAM, this.clientId);
            params.put(TL_PARAM, tl);
            params.put(CG_PARAM, this.franchise);
            params.put(C6_PARAM, c6val);
            params.put(CC_PARAM, CC_VALUE);
            params.put(RANDOM_PARAM, ReportingUtils.generateRandomNumber());
            params.put(TP_PARAM, TP_VALUE);
            params.put(durationParam, videoDuration);
            params.put(OU_PARAM, ref);

            ReportingTask task = new ReportingTask(BASE_URL);
            task.execute(params);

        }
        else
        {
            Log.d(TAG, " Nielsen Tracker is DISABLED, Not firing Event(" + action + ") @ " + new Date().toString());
        }
    }
}
