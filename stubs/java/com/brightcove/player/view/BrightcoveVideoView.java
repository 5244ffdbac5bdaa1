/*
 * STAND-IN for the Brightcove player SDK (no registry serves it), written from the callers in this
 * tree: called members only.
 */
package com.brightcove.player.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;

import com.brightcove.player.controller.SourceSelectionController;
import com.brightcove.player.controller.VideoPlaybackController;
import com.brightcove.player.display.VideoDisplayComponent;
import com.brightcove.player.display.VideoStillDisplayComponent;
import com.brightcove.player.event.Component;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A player view: a FrameLayout holding the render surface and the still image, a list of videos
 * and the index of the current one. Whenever the list or the index puts another video at the
 * current index, that video is set (willChangeVideo, didSelectSource, setSource, then didSetVideo
 * once the display has the source, or sourceNotFound). The MediaPlayerControl calls become
 * play, pause, seekTo and stop events; at completed the next video of the list is set and played.
 */
public class BrightcoveVideoView extends FrameLayout implements MediaController.MediaPlayerControl, Component {

    protected Class<? extends BrightcoveSurfaceView> brightcoveSurfaceViewClass = BrightcoveSurfaceView.class;
    protected BrightcoveSurfaceView brightcoveSurfaceView;
    protected ImageView imageView;
    protected VideoDisplayComponent videoDisplay;
    protected VideoStillDisplayComponent videoStillDisplay;
    protected VideoPlaybackController playbackController;
    protected SourceSelectionController sourceController;
    protected MediaController mediaController;
    protected MediaPlayer.OnPreparedListener onPreparedListener;
    /**
     * Null until setEventEmitter is called, unlike the SDK's BrightcoveVideoView, which makes its
     * own emitter and components when constructed; in this stub, list changes and playback calls
     * made before then reach a null emitter.
     */
    protected EventEmitter eventEmitter;
    protected int duration;

    private final List<Video> list = new ArrayList<Video>();
    private int currentIndex = -1;
    private Video currentVideo;
    private int currentPosition;
    private boolean playing;

    public BrightcoveVideoView(Context context) {
        super(context);
        init(context);
    }

    public BrightcoveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BrightcoveVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        try {
            brightcoveSurfaceView = brightcoveSurfaceViewClass.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + brightcoveSurfaceViewClass, e);
        }
        imageView = new ImageView(context);
        addView(brightcoveSurfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setEventEmitter(EventEmitter emitter) {
        eventEmitter = emitter;
        playbackController = new VideoPlaybackController(emitter);
        sourceController = new SourceSelectionController(emitter);
        videoStillDisplay = new VideoStillDisplayComponent(imageView, emitter);
        videoDisplay = new VideoDisplayComponent(brightcoveSurfaceView, emitter);
        initListeners();
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public VideoDisplayComponent getVideoDisplay() {
        return videoDisplay;
    }

    public SurfaceView getSurfaceView() {
        return brightcoveSurfaceView;
    }

    protected void initListeners() {
        eventEmitter.on("didSetSource", new EventListener() {
            @Override
            public void processEvent(Event event) {
                Video video = (Video) event.properties.get("video");
                if (video != null && video == currentVideo) {
                    eventEmitter.emit("didSetVideo", props("video", video));
                    attachMediaController();
                    onPrepared();
                }
            }
        });
        eventEmitter.on("progress", new EventListener() {
            @Override
            public void processEvent(Event event) {
                currentPosition = event.getIntegerProperty("playheadPosition");
                int total = event.getIntegerProperty("duration");
                if (total > -1) {
                    duration = total;
                }
            }
        });
        eventEmitter.on("didSeekTo", new EventListener() {
            @Override
            public void processEvent(Event event) {
                currentPosition = event.getIntegerProperty("seekPosition");
            }
        });
        eventEmitter.on("didPlay", new EventListener() {
            @Override
            public void processEvent(Event event) {
                playing = true;
            }
        });
        EventListener stopped = new EventListener() {
            @Override
            public void processEvent(Event event) {
                playing = false;
            }
        };
        eventEmitter.on("didPause", stopped);
        eventEmitter.on("didStop", stopped);
        eventEmitter.on("completed", new EventListener() {
            @Override
            public void processEvent(Event event) {
                playing = false;
                if (currentIndex >= 0 && currentIndex + 1 < list.size()) {
                    eventEmitter.once("didSetVideo", new EventListener() {
                        @Override
                        public void processEvent(Event event) {
                            start();
                        }
                    });
                    setCurrentIndex(currentIndex + 1);
                }
            }
        });
    }

    protected void attachMediaController() {
        if (mediaController != null) {
            mediaController.setMediaPlayer(this);
            mediaController.setAnchorView(this);
        }
    }

    protected void onPrepared() {
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(null);
        }
    }

    // ---- the list of videos ---------------------------------------------------------------

    public List<Video> getList() {
        return list;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
        syncCurrentVideo();
    }

    public void add(int index, Video video) {
        list.add(index, video);
        syncCurrentVideo();
    }

    public void addAll(int index, Collection<Video> videos) {
        list.addAll(index, videos);
        syncCurrentVideo();
    }

    public void remove(int index) {
        list.remove(index);
        syncCurrentVideo();
    }

    public void clear() {
        list.clear();
        currentIndex = -1;
        currentVideo = null;
        currentPosition = 0;
        duration = 0;
        playing = false;
    }

    private void syncCurrentVideo() {
        if (list.isEmpty()) {
            currentIndex = -1;
            currentVideo = null;
            return;
        }
        currentIndex = Math.max(0, Math.min(currentIndex, list.size() - 1));
        Video video = list.get(currentIndex);
        if (video != currentVideo) {
            setVideo(video);
        }
    }

    private void setVideo(Video video) {
        Map<String, Object> change = props("currentVideo", currentVideo);
        change.put("nextVideo", video);
        eventEmitter.emit("willChangeVideo", change);
        currentVideo = video;
        currentPosition = 0;
        duration = video.getDuration();
        playing = false;
        Source source = sourceController.selectSource(video);
        if (source == null) {
            eventEmitter.emit("sourceNotFound", props("video", video));
            return;
        }
        Map<String, Object> selected = props("video", video);
        selected.put("source", source);
        eventEmitter.emit("didSelectSource", selected);
        eventEmitter.emit("setSource", new HashMap<String, Object>(selected));
    }

    private static Map<String, Object> props(String key, Object value) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put(key, value);
        return properties;
    }

    // ---- MediaPlayerControl ----------------------------------------------------------------

    @Override
    public void start() {
        Map<String, Object> play = props("video", currentVideo);
        play.put("playheadPosition", currentPosition);
        eventEmitter.emit("play", play);
    }

    @Override
    public void pause() {
        Map<String, Object> pause = props("video", currentVideo);
        pause.put("playheadPosition", currentPosition);
        eventEmitter.emit("pause", pause);
    }

    @Override
    public void seekTo(int position) {
        eventEmitter.emit("seekTo", props("seekPosition", position));
    }

    public void stopPlayback() {
        eventEmitter.emit("stop", props("video", currentVideo));
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getBufferPercentage() {
        return currentVideo == null ? 0 : 100;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
