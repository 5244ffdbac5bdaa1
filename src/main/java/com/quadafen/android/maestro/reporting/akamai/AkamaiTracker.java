/*
 * Keeps one session per video: onDidSetVideo closes the old session and opens a new id, onDidPlay
 * marks the session started, and started decides whether seek, visibility and end beacons go out.
 * beacon builds each request from the current video and playhead.
 */
package com.quadafen.android.maestro.reporting.akamai;

import android.app.Activity;

import com.brightcove.player.event.Event;
import com.brightcove.player.model.Video;
import com.quadafen.android.VideoPlayer;
import com.quadafen.android.model.PlayerConfig;
import com.quadafen.android.tasks.ReportingTask;
import com.quadafen.android.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Media analytics beacons for the config's AMASettingsURL: one view session per video (init),
 * then play, pause, resume, seek, visibility, error and end, each with the session id, the
 * video and the playhead. Nothing is sent without a settings URL or a video.
 */
public class AkamaiTracker {

    private final VideoPlayer videoPlayer;
    private final Activity activity;
    private String settingsUrl;
    private Video video;
    private String sessionId;
    private boolean started;
    private boolean playing;

    public AkamaiTracker(VideoPlayer videoPlayer, Activity activity) {
        this.videoPlayer = videoPlayer;
        this.activity = activity;
    }

    /**
     * config must not be null; until this runs, settingsUrl is null and every beacon is dropped.
     */
    public void onConfigChange(PlayerConfig config) {
        settingsUrl = config.getAmaSettingsUrl();
    }

    public void onDidSetVideo(Event event) {
        // Ends the previous session first, while the old video and session id are still set, so
        // the end beacon carries them.
        onPlayEnd(null);
        video = (Video) event.properties.get("video");
        sessionId = UUID.randomUUID().toString();
        // Dropped when the event held no video, as beacon needs one.
        beacon("init", null);
    }

    public void onDidPlay(Event event) {
        started = true;
        playing = true;
        beacon("play", null);
    }

    public void onPlayerResume(Event event) {
        playing = true;
        beacon("resume", null);
    }

    public void onPlayerPause(Event event) {
        playing = false;
        beacon("pause", null);
    }

    /** Ends the view session once. */
    public void onPlayEnd(Event event) {
        if (started) {
            beacon("end", null);
        }
        // A second call sends nothing because started is already false, so destroy and a new video
        // may both end the same session.
        started = false;
        playing = false;
    }

    public void onSeekStart(Event event) {
        if (started) {
            beacon("seek_start", null);
        }
    }

    public void onSeekEnd(Event event) {
        if (started) {
            beacon("seek_end", null);
        }
    }

    public void onError(Event event) {
        // Sent whether or not play has started; with no event, err is null.
        beacon("error", event == null ? null : (String) event.properties.get("errorMessage"));
    }

    public void onActivityPause() {
        if (started) {
            beacon("hidden", null);
        }
    }

    public void onActivityResume() {
        if (started) {
            beacon("visible", null);
        }
    }

    public void onActivityDestroy() {
        onPlayEnd(null);
    }

    private void beacon(String action, String error) {
        if (StringUtil.isEmpty(settingsUrl) || video == null) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("a", action);
        params.put("sid", sessionId);
        // mgid and title come from the video's referenceId and name properties; pos is the
        // player's position at the moment the beacon is built.
        params.put("mgid", video.getStringProperty("referenceId"));
        params.put("title", video.getStringProperty("name"));
        params.put("pos", videoPlayer.getCurrentPosition());
        params.put("err", error);
        new ReportingTask(settingsUrl).execute(params);
    }
}
