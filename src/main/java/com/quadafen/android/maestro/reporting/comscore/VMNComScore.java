/*
 * Turns player events into ComScore beacons through one ComScoreTracker, whose labels persist
 * between beacons. The constructor fixes C1, and onConfigChange supplies C2, C4, C7, C9 and the
 * enabled flag. onMetaData and onAdStart each set C5 and C8 themselves before sending, so one
 * beacon's labels don't carry over into the next. No beacon goes out until onConfigChange has
 * turned reporting on.
 */
package com.quadafen.android.maestro.reporting.comscore;

import android.util.Log;

import com.brightcove.player.event.Event;
import com.brightcove.player.model.Video;
import com.quadafen.android.PlayerException;
import com.quadafen.android.VideoPlayer;
import com.quadafen.android.model.PlayerConfig;

public class VMNComScore
{
    private static final String TAG = VMNComScore.class.getSimpleName();
    private boolean enabled;
    private ComScoreTracker comScoreTracker = new ComScoreTracker();
    private String videoTitle;
    private VideoPlayer videoPlayer;

    public VMNComScore(VideoPlayer videoPlayer)
    {
        this.videoPlayer = videoPlayer;
        comScoreTracker.setC1("1");
    }

    public void onConfigChange(PlayerConfig config)
    {
        Log.d(TAG, "onConfigChange");

        comScoreTracker.setC2(config.getComScorePrimaryId());
        comScoreTracker.setC4(config.getComScoreLocationId());
        comScoreTracker.setC7(config.getPlayerURL());
        String ref = config.getRef();
        // A missing ref becomes the literal "NO_REF", so C9 is always sent once config has
        // arrived.
        if (ref == null)
        {
            ref = "NO_REF";
        }
        comScoreTracker.setC9(ref);
        // Defaults to false, so events arriving before any config send nothing.
        enabled = config.isComScoreEnabled();
    }

    public void onMetaData(Event event) throws PlayerException
    {
        Log.d(TAG, "onMetaData");

        // The title is refreshed only when the player has a catalog video; otherwise the previous
        // title, or null, is used, and the tracker drops C8 when it is null.
        if ((this.videoPlayer.getCatalogVideo() != null))
        {
            Video video = (Video) event.properties.get("video");
            videoTitle = (String) video.getProperties().get("name");

            Log.d(TAG, "videoTitle: " + videoTitle);
        }

        if (enabled)
        {
            comScoreTracker.setC5("03"); // Video Content
            comScoreTracker.setC8(videoTitle);
            comScoreTracker.trackComScore();
        }
    }

    /**
     * Sends nothing: content beacons go out from onMetaData instead.
     */
    public void onVideoStart() throws PlayerException
    {
        Log.d(TAG, "onVideoStart");

    }

    public void onAdStart() throws PlayerException
    {
        Log.d(TAG, "onAdStart");

        if (enabled)
        {
            comScoreTracker.setC5("01"); // Video Ad Content
            comScoreTracker.setC8("VIDEO_AD");
            comScoreTracker.trackComScore();
        }
    }


}
