package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.brightcove.player.controller.SeamlessSourceSelectionController;
import com.brightcove.player.controller.VideoPlaybackController;
import com.brightcove.player.display.SeamlessVideoDisplayComponent;
import com.brightcove.player.display.VideoStillDisplayComponent;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.RegisteringEventEmitter;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * A BrightcoveVideoView that plays through a SeamlessVideoDisplayComponent.
 */
public class SeamlessVideoView extends BrightcoveVideoView {

    private static final String TAG =
            SeamlessVideoView.class.getSimpleName();
    private static final String SEEK_TO_LIVE_NOT_LIVE = "seekToLiveNotLive";
    private static ResourceBundle resourceBundle;

    /**
     * Constructor.
     *
     * @param context The context this View will exist in.
     */
    public SeamlessVideoView(Context context) {
        super(context);
    }

    /**
     * Constructor.
     *
     * @param context The context this View will exist in.
     * @param attrs The attributes for this View.
     */
    public SeamlessVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor.
     *
     * @param context The context this View will exist in.
     * @param attrs The attributes for this View.
     * @param defStyle Default style.
     */
    public SeamlessVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        // Assigned before super.init(context) so the seamless surface class is already chosen when
        // the base initialization runs.
        brightcoveSurfaceViewClass = SeamlessSurfaceView.class;
        super.init(context);
    }

    /**
     * Attaches the media controller once the seamless player is available.
     */
    @Override
    protected void attachMediaController() {
        Log.v(TAG, "attachMediaController");
        // The cast relies on setEventEmitter having made videoDisplay a
        // SeamlessVideoDisplayComponent; nothing is attached until both the seamless player and a
        // controller exist.
        if (((SeamlessVideoDisplayComponent) videoDisplay).getSeamlessPlayer() != null && mediaController != null) {
            // Set the anchor view used by the controller.
            View anchorView = this.getParent() instanceof View ? (View) this.getParent() : this;
            mediaController.setAnchorView(anchorView);
            mediaController.setMediaPlayer(this);
            mediaController.setEnabled(true);
            if (isShown()) {
                // A timeout of 0 keeps the controller showing until it is hidden.
                mediaController.show(0);
            }
        }
    }

    @Override
    protected void onPrepared() {
        if (onPreparedListener != null) {
            // No MediaPlayer instance is handed to the listener.
            onPreparedListener.onPrepared(null);
        }
    }

    @Override
    public void setEventEmitter(EventEmitter emitter) {
        // Events emitted by this view go through the registering wrapper built for this class,
        // while the controllers and components below receive the emitter as passed in.
        eventEmitter = RegisteringEventEmitter.build(emitter, getClass());
        playbackController = new VideoPlaybackController(emitter);
        sourceController = new SeamlessSourceSelectionController(emitter);

        videoStillDisplay =
                new VideoStillDisplayComponent(imageView, emitter);
        videoDisplay =
                new SeamlessVideoDisplayComponent(brightcoveSurfaceView, emitter);

        initListeners();

        emitter.on("progress", new EventListener() {
            @Override
            @Default
            public void processEvent(final Event event) {
                // Only a maxPosition of 0 or more updates duration; for example, 90000 sets
                // duration to 90000, while -1 keeps the previous value.
                int maxPosition = event.getIntegerProperty("maxPosition");
                if (maxPosition > -1) {
                    duration = maxPosition;
                }
            }
        });
    }

    /**
     * Immediately seeks to live. If the SeamlessVideoDisplayComponent is not live,
     * an error event is emitted instead.
     */
    public void seekToLive() {
        if (((SeamlessVideoDisplayComponent) videoDisplay).isLive()) {
            // A live stream seeks to the current duration, which progress events keep moving
            // forward.
            seekTo(getDuration());
        } else {
            String errorMessage = resourceBundle.getString(SEEK_TO_LIVE_NOT_LIVE);
            emitErrorEvent(errorMessage);
        }
    }

    /**
     * Creates and emits an error event with the passed in String.
     *
     * @param errorMessage the message summarizing the error.
     */
    private void emitErrorEvent(String errorMessage) {
        Log.e(TAG, errorMessage);
        Map<String, Object> properties = new HashMap<String, Object>();
        // Listeners read the text under the "errorMessage" key of the "error" event.
        properties.put("errorMessage", errorMessage);
        eventEmitter.emit("error", properties);
    }

    static {
        try {
            // Loaded once per class; on failure the stack trace is printed and resourceBundle
            // stays null.
            resourceBundle = ResourceBundle.getBundle("SeamlessMessages");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
