/*
 * Builds the playback control bars over a VideoPlayer and keeps them in step with player events.
 * initialize() wires an event emitter and a touch toggle onto the player. Each didApplyConfig
 * event calls buildControls(), which inflates or reuses a lower bar (play/pause, rewind, seek bar,
 * times, captions, full screen, live status) and an upper bar (share button and its popup menu),
 * then hides both. Listeners on progress, seek, play-state and sharing events update those views.
 * User input flows back out as emitted events such as seekTo, fullEpisodeSeekTo, play and the
 * share events. A Handler message hides the bars after a timeout.
 */
package com.quadafen.android.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brightcove.player.display.SeamlessVideoDisplayComponent;
import com.brightcove.player.event.Component;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.event.RegisteringEventEmitter;
import com.quadafen.android.R;
import com.quadafen.android.VideoPlayer;
import com.quadafen.android.model.EpisodeSegment;
import com.quadafen.android.model.PlayerConfig;
import com.quadafen.android.util.StringUtil;
import com.quadafen.android.util.TestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Controller widget for all playback controls in the VideoPlayer view. The
 * controller inflates the control bars and responds to user input and
 * external events to provide a play/pause toggle, seek-able progress bar,
 * timeline display, and live status button as well as providing a share
 * button and social menu and live stream ended notification dialog.
 * 
 * NOTE: This class is designed to work alongside VideoPlayer. It is not
 * recommended that VMNMediaController be used independently as it is quite
 * heavily coupled with VideoPlayer, observing its events and calling its
 * methods directly.
 */
@Emits(events = { "seekTo", "play", "pause",
        "willSeek", "fullEpisodeSeekTo",
        "willShareWithEmail", "willShareWithTwitter",
        "willShareWithFacebook",
        "setMediaControlsState" })
@ListensFor(events = { "didPlay", "didPause",
        "didSetSource", "play", "pause", "didSeekTo",
        "stop", "completed", "progress", "didApplyConfig",
        "didUnloadContent", "setCaptionsAvailable",
        "fullEpisodeProgress", "didFullEpisodeSeekTo",
        "didChangeContent", "setFullScreenState",
        "didLoadMediaGenVideo", "socialSharingEnabled",
        "socialSharingDisabled", "emailSharingEnabled",
        "facebookSharingEnabled", "twitterSharingEnabled",
        "adProgressEvent" })
public class VMNMediaController implements Component {
    protected static String TAG = VMNMediaController.class.getSimpleName();

    /** emitter used to send and receive player events **/
    protected EventEmitter eventEmitter;

    /** used to handle pause, resume interactions and display state **/
    protected ImageButton pauseButton;

    /** used to handle rewinding interactions and display state **/
    protected ImageButton thirtyBackButton;

    /** button to enable/disable captions **/
    protected ImageButton closedCaptionsButton;

    /** used to handle full screen interactions and display state **/
    protected ImageButton fullScreenButton;

    /** used to handle dvr interactions and display state **/
    protected ImageButton liveStatusButton;

    /** share button **/
    protected ImageButton shareButton;

    /** text view for end time of video **/
    protected TextView endTime;

    /** text view for current time of video **/
    protected TextView currentTime;

    /** action seek bar. Allows scrubbing of content progess **/
    protected SegmentedSeekBar progressBar;

    /** thumb displayed on progress bar **/
    protected Drawable seekBarThumb;

    /** handle master enable/disable flag **/
    protected Boolean isEnabled = false;

    /** true if control are currently shown **/
    protected boolean showing = false;

    /** true while the user is dragging the seek bar **/
    protected boolean dragging = false;

    // Last caption availability reported by a setCaptionsAvailable event, kept so the on/off icon
    // can be applied again when the lower bar is rebuilt.
    protected boolean hasCaptions = false;

    // Decides whether show() reveals the upper bar; makeUpperView sets it from
    // isSocialSharingEnabled on every rebuild.
    protected boolean isUpperBarEnabled = true;
    // Sharing flags are kept on the controller rather than on the views, so makeUpperView can
    // re-apply them after the popup menu is recreated on each rebuild.
    protected boolean isSocialSharingEnabled = false;
    protected boolean isEmailSharingEnabled = false;
    protected boolean isFacebookSharingEnabled = false;
    protected boolean isTwitterSharingEnabled = false;

    /** message code for hiding the controls on a timeout **/
    protected static final int FADE_OUT = 1;

    // time, in milliseconds, for controls to be automatically hidden withou any
    // user interaction
    protected static final int DEFAULT_TIMEOUT = 3000;

    // distance from the live edge, in milliseconds, within which the stream
    // is treated as being live
    protected static final int LIVE_DELTA = 40000;
    // Distance, in milliseconds, that the rewind button jumps back; skipBackListener clamps the
    // result at zero.
    protected static final int THIRTY_SECONDS = 30000;

    /** display reference against that is watch mouse/touch interactions **/
    protected View anchorView;

    /** duration of bar animations **/
    protected static final int ANIMATION_SPEED = 200;

    /** top bar that displays share button **/
    protected View upperBar;

    /** social menu where share options appear on share button click **/
    protected PopupWindow socialMenu;

    /** main bottom bar of controls **/
    protected View lowerBar;

    /**
     * Resolution of the Seek bar, actualprogress value will be a normalized
     * value over this value:
     * 
     * newProgress = Millis / duration * SEEK_BAR_RESOLUTION
     **/
    protected static final int SEEK_BAR_RESOLUTION = 1000;

    protected int awaitingProgress = 0;

    /** context used to inflate the controller layouts **/
    protected Context context;

    /** dismiss dialog for stream ended notification **/
    protected PopupWindow streamEndedDialog;
    // Button inside the stream-ended popup; its click toggles the popup through
    // streamEndedClickListener.
    protected Button streamEndedDialogButton;

    // Per-service buttons inside the social menu popup; each is shown or hidden from its own
    // sharing flag, and each click dismisses the menu before emitting its share event.
    protected Button emailShareButton;
    protected Button facebookShareButton;
    protected Button twitterShareButton;

    /** main player used for content **/
    protected VideoPlayer videoPlayer;

    /** provide access to the captions dialog **/
    protected CaptionsDialogController captionsDialogController;

    // Created with no Looper argument, so it binds to the thread that constructs the controller;
    // FADE_OUT messages posted by show() run hide() on that thread.
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case FADE_OUT:
                hide();
                break;
            }
        }
    };

    /**
     * Init method for media controller. This is what allows the controller to
     * access and manipulate the VideoPlayer that it is meant to provide
     * controls for. Note, this class assumes a great degree of coupling with
     * VideoPlayer and should not be used with any other views.
     * 
     * 
     * @param videoPlayer
     * @return void
     * */
    public void initialize(VideoPlayer videoPlayer) {
        // The player is required because it becomes both the anchor for touches and the parent
        // that the bars are added to.
        if (videoPlayer == null) {
            throw new IllegalArgumentException("must provide a VideoPlayer");
        }
        this.videoPlayer = videoPlayer;
        anchorView = this.videoPlayer;
        // Built from getClass(), so a subclass is registered with its own class and annotations
        // rather than with this one's event lists.
        eventEmitter = RegisteringEventEmitter.build(
                videoPlayer.getEventEmitter(), getClass());
        // Relies on the context given to the constructor, so the controller must be constructed
        // before initialize() is called.
        captionsDialogController = new CaptionsDialogController(videoPlayer,
                context);
        // Listeners go on only after eventEmitter is assigned; views are not built here but on the
        // first didApplyConfig event.
        initEventListeners();

        // Touches on the player toggle the bars; see touchListener.
        anchorView.setOnTouchListener(touchListener);
    }

    /** constructor used for creating a programatically built player **/
    public VMNMediaController(Context context) {
        // Only stores the context; no views exist until initialize() and a didApplyConfig event
        // have both run.
        this.context = context;
    }

    /**
     * utility method for clearing layout of view before applying new layout
     **/
    protected void clearControls() {
        // The bars stay referenced after removal, so a later buildControls() reuses the same
        // inflated views instead of inflating new ones.
        if (lowerBar != null) {
            videoPlayer.removeView(lowerBar);
        }
        if (upperBar != null) {
            videoPlayer.removeView(upperBar);
        }
    }

    /**
     * Utility method for building the layout of the controller. The layout will
     * vary based on what capabillities are enabled
     * 
     * 
     * @return void
     * */
    protected void buildControls() {
        TestUtils.dteLog();
        // Removes the old bars first so re-adding them does not place the same view in the player
        // twice.
        clearControls();

        FrameLayout.LayoutParams lowerParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lowerParams.gravity = Gravity.BOTTOM;
        FrameLayout.LayoutParams upperParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        upperParams.gravity = Gravity.TOP;

        // Both builders throw IllegalStateException if the player has no PlayerConfig yet, so this
        // must only run after the config is applied.
        View lower = makeMainView();
        View upper = makeUpperView();

        // semi-transparent black background for both bars
        upper.setBackgroundColor(0xbe000000);
        lower.setBackgroundColor(0xbe000000);

        // The stream-ended popup is recreated on every build, unlike the two bars.
        makeStreamEndedDialog();
        // Any segment markers from earlier content are dropped; updateEpisodeSegments adds them
        // back.
        progressBar.clearEpisodeSegments();
        videoPlayer.addView(lower, lowerParams);
        videoPlayer.addView(upper, upperParams);
        // Both bars were already set to GONE by their builders; this call only resets the showing
        // flag and emits setMediaControlsState if the bars were showing before the rebuild.
        hide();
    }

    // Installs full-episode segment markers on the seek bar and then redraws the playhead against
    // the full length; fullDuration must be non-null because it is unboxed to an int.
    public void updateEpisodeSegments(List<EpisodeSegment> segments,
            Long fullDuration) {
        if (this.progressBar != null) {
            this.progressBar.setEpisodeSegments(segments, fullDuration);
        }
        this.updateProgress(videoPlayer.getCurrentPosition(),
                fullDuration.intValue());
    }

    public void clearEpisodeSegments() {
        if (this.progressBar != null) {
            this.progressBar.clearEpisodeSegments();
        }
    }

    /**
     * Use to disable the controls and and hide if they are visible.
     * 
     * 
     * @param state
     *            True to enabled controls. False to disabled them. Controls will
     *            be hidden if disabled
     * @return void
     * */
    public void setEnabled(Boolean state) {
        // The flag only gates show(); disabling also hides bars that are already visible, while
        // enabling shows nothing until the next show() call.
        this.isEnabled = state;
        if (!this.isEnabled) {
            this.hide();
        }
    }

    /**
     * reports the enabled status of the controls.
     * 
     * 
     * @return Boolean - True if enabled, false otherwise
     */
    public Boolean isEnabled() {
        return this.isEnabled;
    }

    protected void initEventListeners() {
        // A new PlayerConfig rebuilds all controls, so visibility of full screen, captions and
        // sharing follows the latest config.
        eventEmitter.on("didApplyConfig", applyConfigListener);
        eventEmitter.on("didPlay", playPauseEventListener);
        eventEmitter.on("didPause", playPauseEventListener);
        eventEmitter.on("didSeekTo", seekListener);
        eventEmitter.on("didSetSource", new EventListener() {
            public void processEvent(Event event) {
            }
        });
        // Despite its name, this listener runs on each didSetSource and switches the controls
        // between live, live DVR and on-demand layouts.
        eventEmitter.on("didSetSource", mediaGenVideoLoadedListener);
        eventEmitter.on("play", playPauseEventListener);
        eventEmitter.on("pause", playPauseEventListener);
        eventEmitter.on("stop", stopListener);
        // A completed video both refreshes the play icon and, through videoCompletedListener,
        // resets the playhead to zero.
        eventEmitter.on("completed", playPauseEventListener);
        eventEmitter.on("completed", videoCompletedListener);
        eventEmitter.on("progress", progressListener);
        eventEmitter.on("didChangeContent", contentChangedListener);
        eventEmitter.on("didUnloadContent", unloadContentListener);
        // Plain and full-episode progress share one listener, which tells them apart by event
        // type.
        eventEmitter.on("fullEpisodeProgress", progressListener);
        // Both seek confirmations share seekListener, which drops plain didSeekTo while an episode
        // segment plays.
        eventEmitter.on("didFullEpisodeSeekTo", seekListener);
        eventEmitter.on("setFullScreenState", fullScreenStateListener);
        eventEmitter.on("setCaptionsAvailable",
                captionsAvailableListener);
        eventEmitter.on("socialSharingEnabled",
                socialSharingEnabledListener);
        eventEmitter.on("socialSharingDisabled",
                socialSharingDisabledListener);
        eventEmitter.on("emailSharingEnabled",
                emailSharingEnabledListener);
        eventEmitter.on("facebookSharingEnabled",
                facebookSharingEnabledListener);
        eventEmitter.on("twitterSharingEnabled",
                twitterSharingEnabledListener);
    }

    // Every applied config rebuilds the bars from scratch.
    protected EventListener applyConfigListener = new EventListener() {
        public void processEvent(Event event) {
            buildControls();
        }
    };

    protected EventListener unloadContentListener = new EventListener() {
        public void processEvent(Event event) {
            // Removes the bars from the player but keeps the views for reuse.
            clearControls();
        }
    };

    protected EventListener contentChangedListener = new EventListener() {
        public void processEvent(Event event) {
            // Full-episode content is not rebuilt on a content change, so its existing bars and
            // segment markers, which buildControls would clear, survive switches between segments.
            if (!VMNMediaController.this.videoPlayer.isFullEpisode()) {
                buildControls();
            }
        }
    };

    protected EventListener playPauseEventListener = new EventListener() {
        public void processEvent(Event event) {
            // Asks the player for its current state instead of trusting the event type, so
            // didPlay, play, pause and completed all end in one refresh.
            VMNMediaController.this.updatePausePlay();
        }
    };

    protected EventListener stopListener = new EventListener() {
        public void processEvent(Event event) {
            // Forces the play icon without querying the player.
            VMNMediaController.this.updatePausePlay(false);
        }
    };

    protected EventListener progressListener = new EventListener() {
        public void processEvent(Event event) {
            // Progress is ignored while the user drags the thumb or the player is seeking, so
            // incoming events do not pull the thumb away from where the user put it.
            if (!VMNMediaController.this.dragging
                    && (videoPlayer == null || !videoPlayer.isSeeking())) {

                int position;
                int duration;
                // Plain progress drives the bar only for regular content or for a full episode
                // that is not playing a segment; during segments only fullEpisodeProgress is used,
                // so the two position scales never mix.
                if (event.getType().equals("progress")) {
                    if (videoPlayer != null
                            && (!videoPlayer.isFullEpisode() || !videoPlayer
                                    .isPlayingEpisodeSegment())) {
                        position = event
                                .getIntegerProperty("playheadPosition");
                        duration = event.getIntegerProperty("duration");

                        if (videoPlayer.isLive() && videoPlayer.isDVR()) {
                            // For live DVR the bar spans up to maxPosition rather than duration;
                            // for example maxPosition 100000 and playhead 70000 leave 30000 ms,
                            // under LIVE_DELTA, so the live icon is shown, while a playhead of
                            // 50000 leaves 50000 and shows the go-live icon.
                            duration = event
                                    .getIntegerProperty("maxPosition");
                            if ((duration - position) < LIVE_DELTA) {
                                liveStatusButton
                                        .setImageResource(R.drawable.live_txt);
                            } else {
                                liveStatusButton
                                        .setImageResource(R.drawable.go_live_txt);
                            }
                        }

                        updateProgress(position, duration);
                    }

                } else { // fullEpisodeProgress
                    // Full-episode events carry their own position and duration keys covering the
                    // whole episode rather than the current segment.
                    position = event
                            .getIntegerProperty("fullEpisodePosition");
                    duration = event
                            .getIntegerProperty("fullEpisodeDuration");
                    updateProgress(position, duration);
                }
            }
        }
    };

    protected EventListener seekListener = new EventListener() {
        public void processEvent(Event event) {
            // A plain didSeekTo is skipped during segment playback because its position is
            // relative to the segment; didFullEpisodeSeekTo always passes when a player is set.
            // The duration used is the player's own.
            if (videoPlayer != null
                    && (!videoPlayer.isPlayingEpisodeSegment() || !event
                            .getType().equals("didSeekTo"))) {
                int position = event
                        .getIntegerProperty("seekPosition");
                VMNMediaController.this.updateProgress(position,
                        videoPlayer.getDuration());
            }
        }
    };

    protected EventListener fullScreenStateListener = new EventListener() {
        public void processEvent(Event event) {
            // Reads the player's current fullscreen state instead of any property on the event, so
            // the icon matches whatever the player reports.
            if (VMNMediaController.this.videoPlayer.isFullscreenShowing()) {
                fullScreenButton
                        .setImageResource(R.drawable.av_return_from_full_screen);
            } else {
                fullScreenButton.setImageResource(R.drawable.av_full_screen);
            }
        }
    };

    protected EventListener mediaGenVideoLoadedListener = new EventListener() {
        public void processEvent(Event event) {

            // The thumb is set before the mode switch because live non-DVR hides it by setting its
            // alpha to 0 rather than removing it.
            progressBar.setThumb(seekBarThumb);

            // Live without DVR cannot be scrubbed: the bar is disabled, the thumb invisible,
            // rewind removed, and the live status button shown; captions are always allowed for
            // live streams.
            if (!videoPlayer.isDVR() && videoPlayer.isLive()) {
                progressBar.setEnabled(false);
                seekBarThumb.setAlpha(0);
                thirtyBackButton.setVisibility(View.GONE);
                liveStatusButton.setVisibility(View.VISIBLE);
                setCaptionsEnabled(true);

            } else if (videoPlayer.isDVR() && videoPlayer.isLive()) {
                progressBar.setEnabled(true);
                seekBarThumb.setAlpha(255);
                liveStatusButton.setVisibility(View.VISIBLE);
                thirtyBackButton.setVisibility(View.VISIBLE);
                setCaptionsEnabled(true);

            } else {
                // Video on Demand
                progressBar.setEnabled(true);
                seekBarThumb.setAlpha(255);
                thirtyBackButton.setVisibility(View.VISIBLE);
                liveStatusButton.setVisibility(View.GONE);

                // On-demand captions follow the config; without a config the captions button keeps
                // whatever state it already had.
                PlayerConfig config = videoPlayer.getPlayerConfig();
                if (config != null) {
                    setCaptionsEnabled(config.isClosedCaptioningEnabled());
                }

                if (endTime != null) {
                    endTime.setText(StringUtil.stringForTime(videoPlayer
                            .getDuration()));
                }
            }
        }
    };

    protected EventListener captionsAvailableListener = new EventListener() {
        public void processEvent(Event event) {
            // The availability flag arrives under the "boolean" property of the event.
            Boolean areCaptionsEnabled = (Boolean) event.properties
                    .get("boolean");
            setVideoHasCaptions(areCaptionsEnabled);
        }
    };

    protected EventListener socialSharingEnabledListener = new EventListener() {
        public void processEvent(Event event) {
            // Only shows the share button; each service still needs its own enabled event before
            // its menu entry appears.
            VMNMediaController.this.isSocialSharingEnabled = true;
            enableSharingMenu(true);
        }
    };

    protected EventListener socialSharingDisabledListener = new EventListener() {
        public void processEvent(Event event) {
            // Disabling clears every per-service flag as well, so re-enabling sharing later shows
            // no services until their own enabled events arrive again.
            VMNMediaController.this.isSocialSharingEnabled = false;
            VMNMediaController.this.isEmailSharingEnabled = false;
            VMNMediaController.this.isFacebookSharingEnabled = false;
            VMNMediaController.this.isTwitterSharingEnabled = false;
            enableSharingMenu(false);
        }
    };

    protected EventListener emailSharingEnabledListener = new EventListener() {
        public void processEvent(Event event) {
            VMNMediaController.this.isEmailSharingEnabled = true;
            enableEmailSharing(isEmailSharingEnabled);
        }
    };

    protected EventListener facebookSharingEnabledListener = new EventListener() {
        public void processEvent(Event event) {
            VMNMediaController.this.isFacebookSharingEnabled = true;
            enableFacebookSharing(isFacebookSharingEnabled);
        }
    };

    protected EventListener twitterSharingEnabledListener = new EventListener() {
        public void processEvent(Event event) {
            VMNMediaController.this.isTwitterSharingEnabled = true;
            enableTwitterSharing(isTwitterSharingEnabled);
        }
    };

    protected EventListener videoCompletedListener = new EventListener() {
        public void processEvent(Event event) {
            /* We want to reset the play time here */
            VMNMediaController.this.updateProgress(0, videoPlayer.getDuration());
        }
    };

    /**
     * Inflates and wires up the lower bar of controls.
     * 
     * 
     * @return the lower bar view
     * */
    protected View makeMainView() {

        // The lower bar is inflated once and reused across rebuilds; lookups and listeners are
        // redone each time.
        if (lowerBar == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            lowerBar = inflater.inflate(R.layout.vmn_media_controller_lower,
                    null);
        }
        final PlayerConfig config = videoPlayer.getPlayerConfig();
        if (config == null) {
            throw new IllegalStateException(
                    "must have loaded PlayerConfig before configuring controls");
        }

        pauseButton = (ImageButton) lowerBar.findViewById(R.id.play_pause);
        if (pauseButton != null) {
            // Focus starts on play/pause so key navigation begins there.
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(pauseListener);
        }

        thirtyBackButton = (ImageButton) lowerBar.findViewById(R.id.rewind);
        if (thirtyBackButton != null) {
            thirtyBackButton.setOnClickListener(skipBackListener);
        }

        progressBar = (SegmentedSeekBar) lowerBar
                .findViewById(R.id.progress_bar);
        if (progressBar != null) {
            if (progressBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) progressBar;
                seeker.setOnSeekBarChangeListener(seekBarChangeListener);
            }
            // The thumb drawable is kept so mediaGenVideoLoadedListener can re-attach it and
            // change its alpha per stream type.
            seekBarThumb = progressBar.getResources().getDrawable(
                    R.drawable.progress_bar_thumb);
            // Progress is stored as a fraction of SEEK_BAR_RESOLUTION; updateProgress and the seek
            // bar listener convert between milliseconds and this scale.
            progressBar.setMax(SEEK_BAR_RESOLUTION);
        }

        closedCaptionsButton = (ImageButton) lowerBar
                .findViewById(R.id.closed_captions);
        // Runs after the captions button lookup because setCaptionsEnabled uses the button
        // directly.
        setCaptionsEnabled(config.isClosedCaptioningEnabled());

        fullScreenButton = (ImageButton) lowerBar
                .findViewById(R.id.full_screen);
        // With full screen disabled, the click listener is removed as well as the button hidden,
        // so it cannot fire from any other path.
        if (config.isFullScreenEnabled()) {
            fullScreenButton.setOnClickListener(fullScreenClickListener);
            fullScreenButton.setVisibility(View.VISIBLE);
        } else {
            fullScreenButton.setOnClickListener(null);
            fullScreenButton.setVisibility(View.GONE);
        }

        liveStatusButton = (ImageButton) lowerBar
                .findViewById(R.id.live_status);
        // Live status stays hidden until a live source is loaded; mediaGenVideoLoadedListener
        // shows it for live streams.
        liveStatusButton.setVisibility(View.GONE);
        if (liveStatusButton != null) {
            liveStatusButton.setOnClickListener(liveStatusListener);
        }

        currentTime = (TextView) lowerBar.findViewById(R.id.current_time);
        currentTime.setText("0:00");

        progressBar.setProgress(0);

        endTime = (TextView) lowerBar.findViewById(R.id.end_time);

        // Bars start hidden; show() reveals them when the player is touched.
        lowerBar.setVisibility(View.GONE); // initial visibility

        return lowerBar;
    }

    // Inflates or reuses the upper bar, recreates the social menu popup on every call, and applies
    // the stored sharing flags to it.
    protected View makeUpperView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (upperBar == null) {
            upperBar = inflater.inflate(R.layout.vmn_media_controller_upper,
                    null);
        }

        final PlayerConfig config = videoPlayer.getPlayerConfig();
        if (config == null) {
            throw new IllegalStateException(
                    "must have loaded PlayerConfig before configuring controls");
        }

        shareButton = (ImageButton) upperBar.findViewById(R.id.share);

        // The menu layout is inflated fresh each time, so per-service visibility must be
        // re-applied from the flags below.
        View menuLayout = inflater.inflate(R.layout.social_menu, null);
        emailShareButton = (Button) menuLayout.findViewById(R.id.share_email);
        facebookShareButton = (Button) menuLayout
                .findViewById(R.id.share_facebook);
        twitterShareButton = (Button) menuLayout
                .findViewById(R.id.share_twitter);
        socialMenu = new PopupWindow(videoPlayer.getContext());
        socialMenu.setContentView(menuLayout);

        socialMenu.setWidth(LayoutParams.WRAP_CONTENT);
        socialMenu.setHeight(LayoutParams.WRAP_CONTENT);

        // A null background leaves the popup undecorated around the inflated menu layout.
        socialMenu.setBackgroundDrawable(null);

        shareButton.setOnClickListener(shareButtonClickListener);
        emailShareButton.setOnClickListener(emailClickListener);
        facebookShareButton.setOnClickListener(facebookClickListener);
        twitterShareButton.setOnClickListener(twitterClickListener);

        if (isSocialSharingEnabled) {
            Log.d(TAG, "showing share button");
            shareButton.setVisibility(View.VISIBLE);

            // Enable or disable specific share options:
            enableEmailSharing(isEmailSharingEnabled);
            enableFacebookSharing(isFacebookSharingEnabled);
            enableTwitterSharing(isTwitterSharingEnabled);
            // The upper bar is shown by show() only while social sharing is on; with sharing off
            // it stays hidden even though it was added to the player.
            isUpperBarEnabled = true;
        } else {
            Log.d(TAG, "hiding share button");
            shareButton.setVisibility(View.GONE);
            isUpperBarEnabled = false;

        }

        upperBar.setVisibility(View.GONE); // initial visibility

        return upperBar;

    }

    // Builds a new stream-ended popup each time controls are built; showStreamEndedDialog centres
    // it over the player when opened.
    protected void makeStreamEndedDialog() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater
                .inflate(R.layout.stream_ended_dialog, null);

        streamEndedDialogButton = (Button) dialogLayout
                .findViewById(R.id.stream_ended_dialog_btn);
        streamEndedDialogButton.setOnClickListener(streamEndedClickListener);
        streamEndedDialog = new PopupWindow(videoPlayer.getContext());
        streamEndedDialog.setContentView(dialogLayout);

        streamEndedDialog.setWidth(LayoutParams.WRAP_CONTENT);
        streamEndedDialog.setHeight(LayoutParams.WRAP_CONTENT);

        streamEndedDialog.setBackgroundDrawable(null);

    }

    /** enable/disable all sharing options for the controller **/
    protected void enableSharingMenu(Boolean isEnabled) {
        // Only toggles the share button; isUpperBarEnabled is left as makeUpperView set it.
        if (isEnabled) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }

    /** enable/disable email sharing option **/
    protected void enableEmailSharing(Boolean isEnabled) {
        // The menu buttons exist only after makeUpperView has run, so earlier calls change
        // nothing; makeUpperView re-applies the stored flag later.
        if (emailShareButton != null) {
            if (isEnabled) {
                emailShareButton.setVisibility(View.VISIBLE);
            } else {
                emailShareButton.setVisibility(View.GONE);
            }
        }
    }

    /** enable/disable facebook sharing option **/
    protected void enableFacebookSharing(Boolean isEnabled) {
        if (facebookShareButton != null) {
            if (isEnabled) {
                facebookShareButton.setVisibility(View.VISIBLE);
            } else {
                facebookShareButton.setVisibility(View.GONE);
            }
        }
    }

    /** enable/disable twitter sharing **/
    protected void enableTwitterSharing(Boolean isEnabled) {
        if (twitterShareButton != null) {
            if (isEnabled) {
                twitterShareButton.setVisibility(View.VISIBLE);
            } else {
                twitterShareButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Show the controllers on screen. They will go away automatically after 3
     * seconds of inactivity.
     */
    public void show() {
        show(DEFAULT_TIMEOUT);

    }

    /**
     * Show the controllers on screen. They will go away automatically after
     * 'timeout' milliseconds of inactivity.
     * 
     * 
     * @param timeout
     *            The timeout in milliseconds. Use 0 to show the controller
     *            until hide() is called.
     * @return void
     * */
    public void show(int timeout) {
        // Showing is skipped while disabled, already showing or not yet initialized; in every case
        // the fade timer below is still handled.
        if (isEnabled && !showing && anchorView != null) {
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }

            // Brought to the front so the bar draws above the video surface and any views added to
            // the player after it.
            lowerBar.bringToFront();
            lowerBar.setVisibility(View.VISIBLE);

            if (isUpperBarEnabled) {
                upperBar.bringToFront();
                upperBar.setVisibility(View.VISIBLE);

            }
            showing = true;

            // Listeners receive the visibility state and both bar heights so they can lay out
            // other views around the controls.
            Map<String, Object> properties = new HashMap<String, Object>();
            properties.put("boolean", showing);
            properties.put("upperBarHeight", upperBar.getHeight());
            properties.put("lowerBarHeight", lowerBar.getHeight());
            eventEmitter.emit("setMediaControlsState", properties);
        }

        Message msg = mHandler.obtainMessage(FADE_OUT);
        // A timeout of 0 schedules no fade and leaves any earlier pending fade in place; any other
        // value cancels the pending fade and restarts the countdown, so every interaction extends
        // the visible time.
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * Hides all the controls that can be seen on screen.
     * 
     * 
     * @return void
     * */
    public void hide() {

        // Before initialize() there are no bars or emitter to touch.
        if (anchorView == null) {
            return;
        }

        if (showing) {

            lowerBar.setVisibility(View.GONE);
            // The upper bar is hidden whether or not it was shown, which is harmless when it was
            // already GONE.
            upperBar.setVisibility(View.GONE);

            showing = false;

            Map<String, Object> properties = new HashMap<String, Object>();
            properties.put("boolean", showing);
            properties.put("upperBarHeight", upperBar.getHeight());
            properties.put("lowerBarHeight", lowerBar.getHeight());
            eventEmitter.emit("setMediaControlsState", properties);

        }

    }

    protected TranslateAnimation buildAnimation(int fromY, int toY) {
        TranslateAnimation anim = new TranslateAnimation(0, 0, fromY, toY);
        anim.setDuration(ANIMATION_SPEED);
        anim.setInterpolator(new AccelerateInterpolator(1.0f));
        return anim;
    }

    /**
     * Reports if the controls are currently showing.
     * 
     * 
     * @return boolean
     * */
    public boolean isShowing() {
        return showing;
    }

    protected void updatePausePlay() {
        updatePausePlay(null);
    }

    /**
     * Utility method for managing display state with the playing state.
     * 
     * 
     * @param forcePlaying
     *            Use if there is ambiguous state and will force the state to be
     *            passed.
     * @return void
     * */
    protected void updatePausePlay(Boolean forcePlaying) {
        // Before the first build there is no button to update, so play-state events that arrive
        // early are ignored.
        if (lowerBar == null || pauseButton == null) {
            return;
        }

        Boolean isPlaying = null;

        // A null argument means the player is asked for its state; a value overrides it when the
        // player's state may not have caught up yet.
        if (forcePlaying == null) {
            isPlaying = videoPlayer.isPlaying();
        } else {
            isPlaying = forcePlaying;
        }
        if (isPlaying) {
            pauseButton.setImageResource(R.drawable.av_pause);
            pauseButton.setContentDescription(context.getResources().getString(
                    R.string.desc_pause));
        } else {
            pauseButton.setImageResource(R.drawable.av_play);
            pauseButton.setContentDescription(context.getResources().getString(
                    R.string.desc_play));
        }
    }

    protected View.OnClickListener pauseListener = new View.OnClickListener() {
        public void onClick(View v) {
            doPauseResume();
            // Restarts the fade countdown so the bars stay up after a tap on play/pause.
            show(DEFAULT_TIMEOUT);
        }
    };

    protected OnTouchListener touchListener = new OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // Only the down action toggles, so one tap does not show and hide the bars again on
            // its later actions.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (isShowing()) {
                    hide();
                } else {
                    show();
                }
            }
            // Any touch on the player dismisses the social menu.
            hideSocialMenu();
            // Returning false leaves the touch unconsumed, so other handlers on the player still
            // receive it.
            return false;
        }
    };

    /** click listener for handle for closed captions interactions **/
    public OnClickListener closedCaptionClickListener = new OnClickListener() {
        public void onClick(View v) {
            captionsDialogController.captionsDialogVisibleStatus();
        }
    };

    protected View.OnClickListener skipBackListener = new View.OnClickListener() {
        public void onClick(View view) {
            // For example, a playhead at 95000 ms seeks to 65000, while one at 20000 would give
            // -10000 and is clamped to 0.
            int pos = videoPlayer.getCurrentPosition() - THIRTY_SECONDS;
            if (pos < 0) {
                pos = 0;
            }
            performSeek(pos);
        }
    };

    protected View.OnClickListener liveStatusListener = new View.OnClickListener() {
        public void onClick(View view) {
            // The display reporting non-live while the player still expects live is treated as the
            // stream having ended, and the user is told so.
            if (!((SeamlessVideoDisplayComponent) videoPlayer
                    .getVideoDisplay()).isLive() && videoPlayer.isLive()) {
                showStreamEndedDialog();
            }

            if (((SeamlessVideoDisplayComponent) videoPlayer.getVideoDisplay())
                    .isLive() && videoPlayer.isDVR()) {
                // The one-shot play listener is registered before seekToLive so that the didSeekTo
                // ending the seek cannot be missed; playback resumes at the live edge.
                eventEmitter.once("didSeekTo", new EventListener() {
                    public void processEvent(Event event) {
                        eventEmitter.emit("play");
                    }
                });
                videoPlayer.seekToLive();
            }
        }
    };

    protected View.OnClickListener streamEndedClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // The popup's own button dismisses it; the show branch runs only if the popup is not
            // showing.
            if (streamEndedDialog.isShowing()) {
                hideStreamEndedDialog();
            } else {
                showStreamEndedDialog();
            }
        }
    };

    /**
     * Handle state change for requests to enter or exit fullscreen mode.
     * */
    protected OnClickListener fullScreenClickListener = new OnClickListener() {
        public void onClick(View view) {
            if (videoPlayer.isFullscreenShowing()) {
                videoPlayer.exitFullscreen();
            } else {
                videoPlayer.enterFullscreen();
            }
        }
    };

    /**
     * Utility method for toggling the state of the global pause/resume state.
     * 
     * 
     * @return void
     * */
    protected void doPauseResume() {

        // The state is read once and reused at the end, so the icon flips to the opposite of what
        // was true before the toggle.
        Boolean isPlaying = videoPlayer.isPlaying();
        if (isPlaying) {
            videoPlayer.universalPause();
        } else {

            // The loading view is turned on before any resume so it covers the time until playback
            // starts.
            videoPlayer.setLoadingViewEnabled(true);

            // A paused live stream without DVR cannot resume where it stopped, so it jumps to the
            // live edge and plays once that seek completes; a fresh live stream at position 0 just
            // plays.
            if (!videoPlayer.isDVR() && videoPlayer.isLive()
                    && videoPlayer.getCurrentPosition() > 0) {

                // resume playback once the seek to the live edge is done
                eventEmitter.once("didSeekTo", new EventListener() {
                    public void processEvent(Event event) {
                        eventEmitter.emit("play");
                    }
                });

                videoPlayer.seekToLive();
            } else {
                videoPlayer.universalPlay();
            }
        }
        // Forces the icon right away instead of waiting for didPlay or didPause.
        updatePausePlay(!isPlaying);
    }

    /**
     * Listen for changes on progress bar and notify player as it scrubs.
     */
    protected SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Both fields belong to this listener instance; lastProgress is not reset between drags.
        private int lastProgress = -1;
        private int progressIncrement = 10;

        public void onStartTrackingTouch(SeekBar bar) {
            show(DEFAULT_TIMEOUT);
            dragging = true;
            // Updates are throttled to one percent of the bar; with a max of 1000 that is 10
            // units.
            progressIncrement = Math.round(bar.getMax() * 0.01f);
            // Emitted before dragging so listeners know a user seek is starting.
            eventEmitter.emit("willSeek");

        }

        public void onProgressChanged(SeekBar bar, int progress,
                boolean fromuser) {

            int delta = Math.abs(progress - lastProgress);
            // Only user moves of at least the throttle step redraw the times; for example,
            // progress 250 of 1000 on a 180000 ms video gives a preview position of 45000 ms. No
            // seek is sent until the drag ends.
            if (fromuser && delta >= progressIncrement) {
                lastProgress = progress;
                final int duration = videoPlayer.getDuration();
                final int newposition = Math.round(duration
                        * (progress / (float) bar.getMax()));
                updateProgress(newposition, duration);
                show(DEFAULT_TIMEOUT);
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {

            final int duration = videoPlayer.getDuration();
            final int progress = bar.getProgress();
            final int newposition = Math.round(duration
                    * (progress / (float) bar.getMax()));
            // The seek is sent before dragging is cleared, so progress events for the old position
            // keep being ignored until the new position is drawn.
            performSeek(newposition);

            updateProgress(newposition, duration);
            show(DEFAULT_TIMEOUT);
            dragging = false;

        }
    };

    /**
     * Update progress display based on latest position events.
     * 
     * 
     * @param currentPosition
     *            - current playhead position
     * @param duration
     *            - length of video
     * @return void
     * */
    protected void updateProgress(int currentPosition, int duration) {
        if (progressBar != null) {
            // A position of -1 or a non-positive duration leaves the thumb where it is; for
            // example 45000 ms of 180000 ms sets progress to round(1000 × 0.25) = 250.
            if (currentPosition != -1 && duration > 0) {
                long pos = Math.round(progressBar.getMax()
                        * (currentPosition / (float) duration));
                progressBar.setProgress((int) pos);
            }
            int percent = videoPlayer.getBufferPercentage();
            // The buffer percentage, 0 to 100, is multiplied by 10 to fit the 0 to 1000 bar scale,
            // so 40 percent buffered draws at 400.
            progressBar.setSecondaryProgress(percent * 10);
        }

        String eTime;
        String cTime;

        if (videoPlayer.isLive() && videoPlayer.isDVR()) {

            // For DVR the duration argument is the live edge, so the difference is how far the
            // playhead trails it; for example 600000 and 550000 give 50000, which is over
            // LIVE_DELTA and shows a negative remaining time.
            int dvrSize = (duration - currentPosition);
            Log.v(TAG, "LIVE_DELTA=" + dvrSize);

            // only show times when far enough behind the live edge
            if (dvrSize > LIVE_DELTA) {
                eTime = "-" + StringUtil.stringForTime(dvrSize);
                cTime = StringUtil.stringForTime(currentPosition);
            } else {
                // Within LIVE_DELTA of the edge the stream counts as live and no times are shown.
                eTime = "--";
                cTime = "--";
            }

        } else if (videoPlayer.isLive() && !videoPlayer.isDVR()) {

            // Live without DVR has no meaningful position, so both labels show dashes.
            eTime = "--";
            cTime = "--";

        } else { // on demand video
            eTime = StringUtil.stringForTime(duration);
            cTime = StringUtil.stringForTime(currentPosition);
        }

        if (endTime != null) {
            endTime.setText(eTime);
        }
        if (currentTime != null) {
            currentTime.setText(cTime);
        }

    }

    protected void performSeek(int position) {

        // Negative targets are clamped to the start before the seek is sent.
        if (position < 0) {
            position = 0;
        }

        // The flag is set on the player before emitting, so it is already in place when the seek
        // is handled.
        videoPlayer.setNeedToHideProgressSpinner(true);
        Map<String, Object> properties = new HashMap<String, Object>();
        // During full-episode segment playback the position is on the full-episode scale, so it
        // goes out as fullEpisodeSeekTo; all other seeks emit plain seekTo with the same
        // seekPosition key.
        if (videoPlayer.isFullEpisode() && videoPlayer.isPlayingEpisodeSegment()) {
            properties.put("seekPosition", position);
            eventEmitter.emit("fullEpisodeSeekTo", properties);
        } else {
            properties.put("seekPosition", position);
            eventEmitter.emit("seekTo", properties);
        }
    }

    protected OnClickListener shareButtonClickListener = new OnClickListener() {

        public void onClick(View v) {

            // showSocialMenu ignores the click if the menu is already open.
            showSocialMenu();

        }
    };

    protected OnClickListener emailClickListener = new OnClickListener() {

        public void onClick(View v) {
            // The menu is dismissed before the share event so it is not left open over whatever
            // the share handler shows.
            hideSocialMenu();
            eventEmitter.emit("willShareWithEmail");

        }
    };

    protected OnClickListener facebookClickListener = new OnClickListener() {

        public void onClick(View v) {
            hideSocialMenu();
            eventEmitter.emit("willShareWithFacebook");

        }
    };

    protected OnClickListener twitterClickListener = new OnClickListener() {

        public void onClick(View v) {
            hideSocialMenu();
            eventEmitter.emit("willShareWithTwitter");

        }
    };

    protected void showSocialMenu() {
        if (socialMenu != null && !socialMenu.isShowing()) {
            // The menu drops down anchored below the share button.
            socialMenu.showAsDropDown(shareButton);
        }
    }

    protected void hideSocialMenu() {
        if (socialMenu != null && socialMenu.isShowing()) {
            socialMenu.dismiss();
        }
    }

    protected void showStreamEndedDialog() {

        if (!streamEndedDialog.isShowing()) {
            // Calculate location of popup
            int[] location = new int[2];
            // Window coordinates of the player anchor the popup; for example a player at (100,
            // 200) sized 800×450 with a 300×150 dialog gives x = 100 + 250 = 350 and y = 200 + 150
            // = 350.
            videoPlayer.getLocationInWindow(location);

            // Measure the dialog content
            View contentView = streamEndedDialog.getContentView();
            // The content is measured because the popup has not been laid out yet and its size is
            // needed for centring.
            contentView.measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);
            int width = contentView.getMeasuredWidth();
            int height = contentView.getMeasuredHeight();

            // Position to display popup
            int y = location[1];

            // Center the popup over the player
            int x = location[0] + (videoPlayer.getWidth() - width) / 2;
            y = y + (videoPlayer.getHeight() - height) / 2;

            // Show a popup at a x, y location
            streamEndedDialog.showAtLocation(videoPlayer, Gravity.NO_GRAVITY,
                    x, y);

        }

    }

    protected void hideStreamEndedDialog() {

        if (streamEndedDialog.isShowing()) {
            streamEndedDialog.dismiss();
        }
    }

    protected void setVideoHasCaptions(Boolean hasCaptions) {
        this.hasCaptions = hasCaptions;
        // Before the first config the controls are not built; setCaptionsEnabled applies the flag
        // then.
        if (closedCaptionsButton == null) {
            return;
        }
        // The on/off icon shows availability; whether the button is visible at all is decided by
        // setCaptionsEnabled.
        if (hasCaptions) {
            this.closedCaptionsButton.setImageResource(R.drawable.cc_btn_on);
        } else {
            this.closedCaptionsButton.setImageResource(R.drawable.cc_btn_off);
        }
    }

    protected void setCaptionsEnabled(Boolean enabled) {
        // Expects closedCaptionsButton to have been looked up by makeMainView already.
        if (enabled) {
            closedCaptionsButton.setOnClickListener(closedCaptionClickListener);
            closedCaptionsButton.setVisibility(View.VISIBLE);
            // Re-applies the stored availability because the button may have just been looked up
            // again in a rebuilt bar.
            setVideoHasCaptions(hasCaptions);
        } else {
            closedCaptionsButton.setOnClickListener(null);
            closedCaptionsButton.setVisibility(View.GONE);
        }
    }
}
