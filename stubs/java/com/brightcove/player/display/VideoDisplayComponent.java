/*
 * STAND-IN for the Brightcove player SDK (no registry serves it), written from the callers in this
 * tree: called members only.
 */
package com.brightcove.player.display;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.webkit.URLUtil;

import com.brightcove.player.event.Component;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;

import java.util.HashMap;
import java.util.Map;

/**
 * The video renderer, a plain stand-in: it draws nothing and "plays" a source by advancing its
 * playhead on the main looper's clock, answering the player's commands (setSource, play, pause,
 * seekTo, stop) with the events a real display emits (didSetSource, videoStartBuff/videoStopBuff,
 * didPlay, progress, didPause, didSeekTo, didStop, completed). A source of unknown duration plays
 * as a live stream.
 */
public class VideoDisplayComponent implements Component {

    private static final long TICK_MS = 500;

    /**
     * The view is only stored and never drawn to, unlike the SDK's display component, which
     * renders the decoded source onto this SurfaceView.
     */
    protected final SurfaceView surfaceView;
    protected final EventEmitter eventEmitter;
    protected Source source;
    protected Video video;
    protected int position;
    protected int duration;
    protected boolean playing;
    private long lastTick;
    /** When a live source was set: its live edge is the time since then. */
    private long liveSince;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            advance();
            if (playing) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public VideoDisplayComponent(SurfaceView surfaceView, EventEmitter emitter) {
        this.surfaceView = surfaceView;
        this.eventEmitter = emitter;
        emitter.on("setSource", new EventListener() {
            @Override
            @Default
            public void processEvent(Event event) {
                setSource((Source) event.properties.get("source"), (Video) event.properties.get("video"));
            }
        });
        emitter.on("play", new EventListener() {
            @Override
            @Default
            public void processEvent(Event event) {
                play();
            }
        });
        emitter.on("pause", new EventListener() {
            @Override
            @Default
            public void processEvent(Event event) {
                pause();
            }
        });
        emitter.on("seekTo", new EventListener() {
            @Override
            @Default
            public void processEvent(Event event) {
                seekTo(event.getIntegerProperty("seekPosition"));
            }
        });
        emitter.on("stop", new EventListener() {
            @Override
            @Default
            public void processEvent(Event event) {
                stop();
            }
        });
    }

    /** A source without a known duration is a live stream. */
    public boolean isLive() {
        return source != null && duration <= 0;
    }

    protected void setSource(Source newSource, final Video newVideo) {
        halt();
        source = newSource;
        video = newVideo;
        position = 0;
        duration = newVideo == null ? 0 : newVideo.getDuration();
        liveSince = SystemClock.uptimeMillis();
        if (newSource == null || !URLUtil.isNetworkUrl(newSource.getUrl())) {
            Map<String, Object> error = props();
            error.put("errorMessage", "cannot play source " + (newSource == null ? null : newSource.getUrl()));
            error.put("errorCode", 1);
            source = null;
            eventEmitter.emit("sourceNotPlayable", error);
        }
        Map<String, Object> set = props();
        set.put("source", newSource);
        eventEmitter.emit("didSetSource", set);
        eventEmitter.emit("videoStartBuff", props());
        // buffering ends after the listeners of didSetSource have run
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (video == newVideo) {
                    eventEmitter.emit("videoStopBuff", props());
                }
            }
        });
    }

    protected void play() {
        if (source == null || playing) {
            return;
        }
        if (duration > 0 && position >= duration) {
            position = 0;
        }
        playing = true;
        lastTick = SystemClock.uptimeMillis();
        Map<String, Object> played = props();
        played.put("playheadPosition", position);
        eventEmitter.emit("didPlay", played);
        handler.postDelayed(tick, TICK_MS);
    }

    protected void pause() {
        if (playing) {
            advance();
            halt();
        }
        Map<String, Object> paused = props();
        paused.put("playheadPosition", position);
        eventEmitter.emit("didPause", paused);
    }

    protected void seekTo(int seekPosition) {
        if (source == null) {
            return;
        }
        position = Math.max(0, Math.min(seekPosition, duration > 0 ? duration : liveEdge()));
        lastTick = SystemClock.uptimeMillis();
        Map<String, Object> seeked = props();
        seeked.put("seekPosition", position);
        eventEmitter.emit("didSeekTo", seeked);
    }

    protected void stop() {
        halt();
        position = 0;
        eventEmitter.emit("didStop", props());
    }

    protected void halt() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    private void advance() {
        if (!playing) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        position += (int) (now - lastTick);
        lastTick = now;
        if (duration > 0 && position >= duration) {
            position = duration;
            emitProgress();
            halt();
            eventEmitter.emit("completed", props());
        } else {
            emitProgress();
        }
    }

    private int liveEdge() {
        return (int) (SystemClock.uptimeMillis() - liveSince);
    }

    private void emitProgress() {
        Map<String, Object> progress = props();
        progress.put("playheadPosition", position);
        progress.put("duration", duration > 0 ? duration : liveEdge());
        progress.put("maxPosition", duration > 0 ? duration : liveEdge());
        eventEmitter.emit("progress", progress);
    }

    private Map<String, Object> props() {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("video", video);
        return properties;
    }
}
