package com.quadafen.android.maestro.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brightcove.freewheel.controller.FreeWheelController;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.model.CuePoint;
import com.brightcove.player.model.Playlist;
import com.brightcove.player.model.Video;
import com.quadafen.android.R;
import com.quadafen.android.VideoApplication;
import com.quadafen.android.VideoPlayer;
import com.quadafen.android.model.EpisodeSegment;
import com.quadafen.android.model.PlayerConfig;
import com.quadafen.android.util.StringUtil;
import com.quadafen.android.widgets.CaptionsDialogController;
import com.quadafen.android.widgets.VMNMediaController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdInstance;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.renderers.temporal.VideoAdView;
import tv.freewheel.utils.Logger;

/**
 * A FreeWheel advertisement player.
 */
@Emits(events = {"adDurationSet",
        "adProgressEvent",
        "adStarted",
        "adInstanceEnded",
        "adClick",
        "adInstancePause",
        "didAdInstancePause",
        "adInstanceResume",
        "didAdInstanceResume",
        "adUserStop",
        "adBufferStart",
        "adBufferEnd",
        "didChangeAdMode",
        "setAdControlsState",
        "adHolidayProgress",
        "toggleCaptions"})
@ListensFor(events = {"freewheelWillSubmitAdRequest",
        "freewheelDidSubmitAdRequest",
        "freewheelLock",
        "freewheelUnlock",
        "pause",
        "play",
        "didPlay",
        "seekTo",
        "didSeekTo",
        "cuePoint",
        "setCuePoints",
        "willChangeVideo",
        "didSetVideo",
        "completed",
        "fullEpisodeCompleted",
        "setAdControlsState",
        "setMediaControlsState",
        "setFullScreenState",
        "willChangeContent",
        "adProgressEvent",
        "adClick",
        "adInstanceResume",
        "adInstancePause",
        "adInstanceEnded",
        "changeAdMode",
        "setCaptionsAvailable",
        "enableAdHolidayProgress",
        "disableAdHolidayProgress",
})
public class Freewheel {
    // Delay in milliseconds before the full ad controls collapse back to the minimal bar after a
    // tap on the ad screen.
    protected static final int DEFAULT_TIMEOUT = 5000;
    protected static final int FADE_OUT = 1;
    // Period in milliseconds of both scheduled updaters, so each can emit at most two events per
    // second.
    protected static final long PROGRESS_INTERVAL = 500;

    protected static final String TAG = Freewheel.class.getSimpleName();
    /** Executor for ad update handler. */
    protected static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(1);
    /** Scheduled ad progress updater. */
    protected ScheduledFuture<?> updater;
    /** Scheduled updater for adHoliday progress. */
    protected ScheduledFuture<?> adHolidayUpdater;
    /** Ad Manager. */
    protected IAdManager adManager;
    /** Ad Screen view. */
    protected View adScreen;
    /** Ad Screen RelativeLayout controls top. */
    protected RelativeLayout adControlsTop;
    /** Ad Screen Linear Layout controls bottom. */
    protected LinearLayout adControlsBottom;
    /** Ad Screen "Learn more" button. */
    protected Button learnMoreButton;
    /** Ad Screen pause button. */
    protected ImageButton adPauseButton;
    /** Ad Screen fullscreen button. */
    protected ImageButton adFullscreenButton;
    /** Provides access to displaying captions button. */
    protected ImageButton adCCButton;
    /** Ad Screen remaining time text view. */
    protected TextView adRemainingTime;
    /** Ad Screen progress bar. */
    protected ProgressBar adProgressBar;
    /** FreeWheel controller. */
    protected FreeWheelController freeWheelController;
    /** The video player view. */
    protected SurfaceView playerSurfaceView;
    /** The ad view display. */
    protected VideoAdView videoAdView;
    /** FrameLayout for the ad view display. */
    protected FrameLayout adFrame;
    /** Current ad. */
    protected IAdInstance currentAd;
    /** Bottom margin after ad display. */
    protected int adFrameBottomMargin = -1;

    /** Sleep ad progress during activity changes. */
    protected boolean isProgressSleeping = false;
    /** True if the ad is playing. */
    protected boolean isAdPlaying = false;
    /** True if slot has been stopped by the user. */
    protected boolean isSlotStopped = false;
    /** True if in fullscreen mode. */
    protected boolean isAdFullscreen = false;
    /** True if showing ad screen. */
    protected boolean showAdScreen = false;

    /** Allows user to disable the ad handler. */
    protected boolean adHandlerEnabled = true;

    /** Saves last known ad position to throttle notifications for updates. */
    protected double lastAdPosition = 0;
    // Set after content completes so the next play first requests fresh ads. Cleared again on a
    // video or content change and once an ad request has been submitted.
    protected boolean willReplayOnNextPlay = false;
    /** Reference to the current ad slot. */
    protected volatile ISlot currentAdSlot;

    protected boolean hasCaptions = false;
    protected View.OnClickListener closedCaptionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            captionsDialogController.captionsDialogVisibleStatus();
        }
    };

    protected View.OnClickListener fullscreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // isAdFullscreen follows the player's fullscreen state, whichever control changed it.
            if (isAdFullscreen) {
                videoPlayer.exitFullscreen();
            } else {
                videoPlayer.enterFullscreen();
            }
            isAdFullscreen = videoPlayer.isFullscreenShowing();
        }
    };

    // Created with the constructing thread's looper, so the constructor has to run on a thread
    // that has one, normally the main thread.
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT: {
                    hide();
                    break;
                }
            }
        }
    };

    // Playback managers.
    protected EventEmitter eventEmitter;
    protected VideoPlayer videoPlayer;
    // Context for creating player.
    protected Activity activity;
    protected Context context;
    protected PlayerConfig playerConfig;
    protected boolean adsEnabled;
    protected boolean adControlsEnabled;
    protected String adMode;
    protected boolean hasLoadedAds;
    protected boolean sendAdProgress;
    protected Video currentVideo;
    protected Event capturedEvent;
    protected Event capturedPlayEvent;
    protected Event originalEvent;
    protected String adUriOverride;
    protected AdHolidayTracker adHolidayTracker;
    protected CaptionsDialogController captionsDialogController;
    protected RelativeLayout.LayoutParams initialBottomAdControllerParams;
    protected RelativeLayout.LayoutParams initialTopAdControllerParams;

    protected EventListener anyEventListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            // Hold back a replayed play event until new ads have been requested.
            if ("play".equals(event.getType())) {
                // Registered on "*", so every event passes through here. Stopping and preventing
                // the play keeps content from starting before the new ad request goes out. The
                // held event is re-emitted when the request is submitted.
                if (adsEnabled && willReplayOnNextPlay) {
                    event.stopPropagation();
                    event.preventDefault();

                    capturedPlayEvent = event;
                    freeWheelController.setupContext();
                }
            }
        }
    };

    /** Changes between Freewheel ad requesting modes. */
    protected EventListener changeAdModeListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            String mode = (String) event.properties.get("adMode");
            setAdMode(mode);
        }
    };


    /** Listens for when an ad request is about to go out to the server. */
    protected EventListener willSubmitAdRequestListener = new EventListener() {
        @Override
        public void processEvent(Event event) {

            final IAdContext adContext = (IAdContext) event.properties.get("adContextKey");
            final Video video = (Video) event.properties.get("video");
            final IConstants adConstants = adContext.getConstants();
            String mgid = video.getStringProperty("referenceId");
            Playlist playlist = videoPlayer.getCatalogPlaylist();

            // Full episodes request ads for the playlist; other playlists are passed as a key value.
            if (playlist != null) {
                if (videoPlayer.isFullEpisode()) {
                    mgid = playlist.getStringProperty("referenceId");

                } else {
                    adContext.addKeyValue("playlist", playlist.getStringProperty("referenceId"));
                }
            }

            if (adUriOverride != null) {
                mgid = adUriOverride;
            }

            int duration = video.getDuration();

            Log.d(TAG, "Using MGID for Ad: " + mgid);
            Log.v(TAG, "Adding temporal slot for preroll");

            // The profile follows the current ad mode, so a mode change only takes effect on the
            // next request.
            adContext.setProfile(profile(), null, null, null);

            adContext.setVideoAsset(mgid,
                    duration,
                    null,
                    adConstants.VIDEO_ASSET_AUTO_PLAY_TYPE_UNATTENDED(),
                    0,
                    0,
                    adConstants.ID_TYPE_CUSTOM(),
                    0,
                    adConstants.VIDEO_ASSET_DURATION_TYPE_EXACT());

            // Add slots.
            adContext.addTemporalSlot("pre",
                    "PREROLL",
                    0,
                    null,
                    0,
                    0,
                    null,
                    null,
                    0.0);

            Log.v(TAG, "Adding temporal slots for midrolls");

            // Offsets use the same unit as the video durations passed to setVideoAsset.
            int timeOffset = 0;
            if (playerConfig.isFullEpisode() &&
                    videoPlayer.getEpisodeSegments() != null) {
                // Starts at 1 because the first segment is covered by the preroll. With durations
                // 600, 300 and 400, the midrolls land at 600 (i = 1) and 900 (i = 2).
                for (int i = 1; i < videoPlayer.getEpisodeSegments().size(); i++) {
                    EpisodeSegment segment = videoPlayer.getEpisodeSegments().get(i);
                    mgid = segment.getVideo().getStringProperty("referenceId");

                    // Each midroll sits at the end of the segments before it, which is where this
                    // segment starts.
                    timeOffset = segment.getStartTime().intValue();
                    // The "mid_" + referenceId custom id must match the lookup in
                    // handleFullEpisodeAds, or that segment's midroll is never found.
                    adContext.addTemporalSlot("mid_" + mgid,
                            "MIDROLL",
                            timeOffset,
                            null,
                            i,
                            0,
                            null,
                            null,
                            0.0);
                }
            }

            // Add listeners.
            adContext.addEventListener(adConstants.EVENT_SLOT_STARTED(), new IEventListener() {
                public void run(IEvent e) {
                    String customId = (String) e.getData().get(adConstants.INFO_KEY_CUSTOM_ID());
                    // Overlay slots also fire this event but must not take over the ad screen or
                    // the play state.
                    ISlot slot = adContext.getSlotByCustomId(customId);

                    // Skip overlay slots.
                    if (slot.getTimePositionClass() != adConstants.TIME_POSITION_CLASS_OVERLAY()) {
                        currentAdSlot = slot;
                        isAdPlaying = true;
                        isSlotStopped = false;
                        // Resetting the last position lets the updater report the new slot from
                        // its first advancing playhead.
                        lastAdPosition = 0;
                        updatePlayPauseState(isAdPlaying);
                        displayAdScreen();
                        startAdProgressForSlot();
                    }
                }
            });
            // Slot end is handled after all ads of the slot have been played. This handles showing
            // of the video if all ads have been completed.
            adContext.addEventListener(adConstants.EVENT_SLOT_ENDED(), new IEventListener() {
                public void run(IEvent e) {
                    String customId = (String) e.getData().get(adConstants.INFO_KEY_CUSTOM_ID());
                    ISlot slot = adContext.getSlotByCustomId(customId);

                    // Skip overlay slots.
                    if (slot.getTimePositionClass() != adConstants.TIME_POSITION_CLASS_OVERLAY()) {
                        isAdPlaying = false;
                        updatePlayPauseState(isAdPlaying);
                        hideAdScreen();
                        stopAdProgressForSlot();
                    }

                    // Restart the ad timer if the slot completed via ads being played and
                    // not when the user manually stops the slot playback.
                    String adType = getSlotAdType(slot);
                    if (!isSlotStopped && !"overlay".equals(adType)) {
                        adHolidayTracker.start();
                    }
                    // Cleared for every ended slot, so the progress updater and the pause and
                    // resume listeners stop acting on it.
                    currentAdSlot = null;
                    learnMoreButton.setVisibility(View.INVISIBLE);
                }
            });
            // Ad impression is handled on each individual ad.
            adContext.addEventListener(adConstants.EVENT_AD_IMPRESSION(), new IEventListener() {
                public void run(IEvent e) {
                    String customId = (String) e.getData().get(adConstants.INFO_KEY_CUSTOM_ID());
                    ISlot slot = adContext.getSlotByCustomId(customId);
                    // Unboxing assumes the event always carries an ad id.
                    int adId = (Integer) e.getData().get(adConstants.INFO_KEY_AD_ID());
                    // When no instance matches, currentAd keeps its previous value.
                    for (IAdInstance adInstance : slot.getAdInstances()) {
                        if (adInstance.getAdId() == adId) {
                            currentAd = adInstance;
                            break;
                        }
                    }
                    // Add support for "Learn more" button. With no current ad there are no URLs.
                    ArrayList<String> clickThroughURLs = currentAd == null ? new ArrayList<String>()
                            : currentAd.getEventCallbackURLs(adConstants.EVENT_AD_CLICK(),
                            adConstants.EVENT_TYPE_CLICK());

                    // The button is shown only when the ad has at least one click callback URL.
                    // This overrides any earlier setAdClickThroughEnabled call for this ad.
                    if (clickThroughURLs.size() == 0) {
                        learnMoreButton.setVisibility(View.INVISIBLE);
                    } else {
                        learnMoreButton.setVisibility(View.VISIBLE);
                    }

                    Map<String, Object> properties = new HashMap<String, Object>();
                    properties.put("adHeight", getAdHeight());
                    properties.put("adType", getSlotAdType(slot));
                    // Like adInstanceEnded, the event goes out without an id when no ad matched.
                    if (currentAd != null) {
                        properties.put("adId", currentAd.getAdId());
                    }
                    eventEmitter.emit("adStarted", properties);
                }
            });

            adContext.addEventListener(adConstants.EVENT_AD_IMPRESSION_END(), new IEventListener() {
                public void run(IEvent e) {
                    Map<String, Object> properties = new HashMap<String, Object>();
                    String customId = (String) e.getData().get(adConstants.INFO_KEY_CUSTOM_ID());
                    ISlot slot = adContext.getSlotByCustomId(customId);
                    int adId = (Integer) e.getData().get(adConstants.INFO_KEY_AD_ID());

                    IAdInstance adEnded = null;
                    for (IAdInstance adInstance : slot.getAdInstances()) {
                        if (adInstance.getAdId() == adId) {
                            adEnded = adInstance;
                            break;
                        }
                    }
                    // When the ended ad is not found in the slot, the event is emitted without
                    // height, type or id.
                    if (adEnded != null) {
                        properties.put("adHeight", getAdHeight(adEnded));
                        properties.put("adType", getSlotAdType(adEnded.getSlot()));
                        properties.put("adId", adEnded.getAdId());
                    }
                    // Clears currentAd only when it is the ad that just ended, so a later ad's
                    // impression is not lost.
                    if (currentAd != null && adEnded != null &&
                            adEnded.getAdId() == currentAd.getAdId()) {
                        currentAd = null;
                    }
                    eventEmitter.emit("adInstanceEnded", properties);
                }
            });

            adContext.addEventListener(adConstants.EVENT_AD_BUFFERING_START(), new IEventListener() {
                @Override
                public void run(IEvent iEvent) {
                    eventEmitter.emit("adBufferStart");
                }
            });

            adContext.addEventListener(adConstants.EVENT_AD_BUFFERING_END(), new IEventListener() {
                @Override
                public void run(IEvent iEvent) {
                    eventEmitter.emit("adBufferEnd");
                }
            });

        }
    };

    /**
     * Listens for when the content is being changed, so we can request new ads.
     */
    protected EventListener willChangeContentListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            // A content change always allows a new request when ads are enabled, even for full
            // episodes, which otherwise request only once.
            hasLoadedAds = false;
            willReplayOnNextPlay = false;

            if (adsEnabled) {
                freeWheelController.setAdRequestingEnabled(true);
            }
        }
    };

    /**
     * Listens for when an ad request has been submitted.
     */
    protected EventListener didSubmitAdRequestListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            hasLoadedAds = true;
            adUriOverride = null;

            // Full episodes request ads only once.
            if (playerConfig.isFullEpisode()) {
                freeWheelController.setAdRequestingEnabled(false);
            }

            // The flag is cleared before re-emitting. Otherwise anyEventListener would catch the
            // replayed play again and set up yet another context.
            if (capturedPlayEvent != null) {
                willReplayOnNextPlay = false;
                eventEmitter.emit(capturedPlayEvent.getType(), capturedPlayEvent.properties);
                capturedPlayEvent = null;
            }
        }
    };

    protected EventListener setAdHolidayProgress = new EventListener() {
        @Override
        public void processEvent(Event event) {
            // One listener serves both the enable and the disable event, told apart by type.
            if ("enableAdHolidayProgress".equals(event.getType())) {
                adHolidayTracker.setAdHolidayProgressEnabled(true);
            } else {
                adHolidayTracker.setAdHolidayProgressEnabled(false);
            }
        }
    };

    /**
     * Listens for when the video is being changed, so we can request new ads.
     */
    protected EventListener willChangeVideoListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            // Full episodes keep the ads loaded for the whole episode. Only single videos
            // re-request on each video change.
            willReplayOnNextPlay = false;

            if (!playerConfig.isFullEpisode() && adsEnabled) {
                hasLoadedAds = false;
                freeWheelController.setAdRequestingEnabled(true);
            }
        }
    };

    protected EventListener didSetVideoListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            currentVideo = ((Video) event.properties.get("video"));

            if (playerConfig.isFullEpisode()) {
                boolean afterFirstSegment = false;
                String videoRefId = currentVideo.getStringProperty("referenceId");
                List<EpisodeSegment> segments = videoPlayer.getEpisodeSegments();
                if (segments != null) {
                    // Expects a non-empty segment list whenever it is non-null. Only segments
                    // after the first trigger a midroll. The first is covered by the preroll.
                    afterFirstSegment = !(segments.get(0).getVideo().getStringProperty("referenceId").equals(videoRefId));
                }

                if (afterFirstSegment) {
                    handleFullEpisodeAds(currentVideo);
                }
            }
        }
    };

    /**
     * Listens for cuepoints and drops a preroll ad cuepoint when it is not time for an ad.
     */
    protected EventListener cuepointListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            ArrayList<CuePoint> cuepoints = (ArrayList<CuePoint>) event.properties.get("cue_points");
            // Kept so completedListener can strip its playhead position later.
            originalEvent = (Event) event.properties.get("original");
            boolean isAdTime = adHolidayTracker.isTimeForAd();
            // Only the first preroll ad cue point is dropped, and only while the ad holiday is
            // running. The list in the event is edited in place. The break keeps the index loop
            // from running over the shifted list.
            for (int i = 0; i < cuepoints.size(); i++) {
                CuePoint cue = cuepoints.get(i);
                if (cue.getPositionType().equals(CuePoint.PositionType.BEFORE) &&
                        cue.getType().equals("ad")) {
                    if (!isAdTime) {
                        cuepoints.remove(cue);
                        break;
                    }
                }
            }
        }
    };

    /**
     * Removes the first ad cuepoint positioned after the content.
     */
    protected EventListener setCuepointsListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            ArrayList<CuePoint> cuepoints = (ArrayList<CuePoint>) event.properties.get("cue_points");
            // Only the first postroll ad cue point is removed, in place, in the list carried by
            // the event.
            for (int i = 0; i < cuepoints.size(); i++) {
                CuePoint cue = cuepoints.get(i);
                if (cue.getPositionType().equals(CuePoint.PositionType.AFTER) &&
                        cue.getType().equals("ad")) {
                    cuepoints.remove(cue);
                    break;
                }
            }
        }
    };

    /**
     * Listens for a lock event to hide the video views.
     */
    protected EventListener lockListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            lock();
        }
    };

    /**
     * Listens for an unlock event so that a locked event can be replayed.
     */
    protected EventListener unlockListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            hideAdScreen();
            videoPlayer.getStillImageView().setVisibility(View.VISIBLE);
            playerSurfaceView.setVisibility(View.VISIBLE);

            if (capturedEvent != null) {
                // Only the last captured play or seek is replayed, since each capture overwrites
                // the one before.
                eventEmitter.emit(capturedEvent.getType(), capturedEvent.properties);
            }
            capturedEvent = null;
        }
    };

    /**
     * Captures seeks so we can play them after ads finish playing.
     */
    protected EventListener seekToListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            // Play and seek requests made while the ad cue point component is locked are held and
            // replayed on unlock.
            if (freeWheelController.getAdCuePointComponent().isLocked()) {
                capturedEvent = event;
            }
        }
    };

    /**
     * Captures when a seek is complete.
     */
    protected EventListener didSeekToListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            // A finished seek outside a lock discards any held event, so it is not replayed later.
            if (!freeWheelController.getAdCuePointComponent().isLocked()) {
                capturedEvent = null;
            }
        }
    };

    /**
     * On complete, we want to have the video stop.
     */
    protected EventListener completedListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            // Stop the video from playing the ad again.
            if (playerConfig.isFullEpisode() && hasLoadedAds && originalEvent != null) {
                // Applies only to full episodes with ads loaded, after a cue point has been seen.
                originalEvent.properties.remove("playheadPosition");
            }

            // Any play event needs to be intercepted here.
            // NOTE: if the video changes, then we have to reload new ads.
            if (!playerConfig.isFullEpisode() && videoPlayer.getCatalogPlaylist() == null) {
                willReplayOnNextPlay = true;
            }
        }
    };

    /**
     * On full episode complete, the next play reloads ads once the video changes.
     */
    protected EventListener fullEpisodeCompletedListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            currentVideo = null;

            // Any play event needs to be intercepted here.
            // NOTE: if the video changes, then we have to reload new ads.
            eventEmitter.once("willChangeVideo", new EventListener() {
                @Override
                public void processEvent(Event event) {
                    willReplayOnNextPlay = true;
                }
            });
        }
    };

    /**
     * Captures plays so we can play them after ads finish playing.
     */
    protected EventListener playListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            if (freeWheelController.getAdCuePointComponent().isLocked()) {
                capturedEvent = event;
            }
        }
    };

    protected EventListener didPlayListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            videoPlayer.getStillImageView().setVisibility(View.INVISIBLE);
            // Content play resumes the ad holiday countdown, and a pause stops it, so time spent
            // paused does not count.
            adHolidayTracker.resume();
        }
    };

    protected EventListener pauseListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            adHolidayTracker.pause();
        }
    };


    protected EventListener adStartedListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
              // Remove still image view from video view.
            videoPlayer.getStillImageView().setVisibility(View.INVISIBLE);
            // Allows controls to not be overwritten by invisible ad bar.
            if ("overlay".equals(event.properties.get("adType"))) {
                // Expects the overlay's frame to be the last child added to the player view.
                adFrame = (FrameLayout) videoPlayer.getChildAt(videoPlayer.getChildCount() - 1);
                adFrame.bringToFront();
                // Re-applies the last stored margin so a new overlay sits above the media
                // controls.
                setAdFrameBottomMargin(adFrameBottomMargin);
            }
            // Check the current state of closed captioning once,
            // and allow it ability to be updated out side as well as this code.
            PlayerConfig config = videoPlayer.getPlayerConfig();
            if (config != null) {
                setCaptionsEnabled(config.isClosedCaptioningEnabled());
            }
        }
    };

    protected EventListener adEndedListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            // Removes the modifier from the scaled size.
            setAdFrameBottomMargin(0);
        }
    };

    /**
     * Used to modify ad position based on height of other controls.
     */
    protected EventListener setMediaControlsStateListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            Boolean mediaControlsState = (Boolean) event.properties.get("boolean");
            if (mediaControlsState) {
                 // The lower bar height is used as the overlay's bottom margin, so the overlay
                 // stays clear of the controls.
                 int height = (Integer) event.properties.get("lowerBarHeight");
                setAdFrameBottomMargin(height);
            } else {
                // Hide on controls hide.
                setAdFrameBottomMargin(0);
            }
        }
    };

    /**
     * Used to toggle ads controls visibility.
     */
    protected EventListener setAdControlsStateListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            Boolean adControlsState = (Boolean) event.properties.get("boolean");
            // Remembered so onConfigChange does not show controls that were turned off by event.
            adControlsEnabled = adControlsState;
            if (adControlsState) {
                showAdControls();
            } else {
                hideAdControls();
            }
        }
    };

    protected EventListener adResumeListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            // Pause and resume are ignored when no slot is playing.
            if (currentAdSlot != null) {
                currentAdSlot.resume();
                isAdPlaying = true;
                updatePlayPauseState(isAdPlaying);
                eventEmitter.emit("didAdInstanceResume");
            }
        }
    };

    protected EventListener adPauseListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            if (currentAdSlot != null) {
                currentAdSlot.pause();
                isAdPlaying = false;
                updatePlayPauseState(isAdPlaying);
                eventEmitter.emit("didAdInstancePause");
            }
        }
    };

    protected EventListener adClickListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            // By default the ad click kicks off a click event.
            if (adHandlerEnabled && currentAd != null) {
                IConstants adConstants = freeWheelController.getCurrentContext().getConstants();
                currentAd.getRendererController().processEvent(
                        adConstants.EVENT_AD_CLICK());

            }
        }
    };

    /** Applies ad progress to ads display. */
    protected EventListener adProgressListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            Double playhead = (Double) event.properties.get("adsPlayhead");
            Double duration = (Double) event.properties.get("adsDuration");

            // Rounded to whole units. For example, a duration of 30.0 and a playhead of 12.6 give
            // 17.
            int remaining = (int) Math.round(duration - playhead);

            // Hide the remaining time when there is no duration.
            if (duration > 0) {
                adRemainingTime.setVisibility(View.VISIBLE);
                adRemainingTime.setText(activity.getString(R.string.ad_countdown_msg, remaining));
            } else {
                adRemainingTime.setVisibility(View.INVISIBLE);
            }

            // Uses the same rounding as the bar's maximum set in startAdProgressForSlot.
            adProgressBar.setProgress((int) Math.round(playhead));
        }
    };

    /** Updates the closed caption button icon when captions availability changes. */
    protected EventListener captionsAvailableListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            Boolean areCaptionsEnabled = (Boolean) event.properties.get("boolean");
            setVideoHasCaptions(areCaptionsEnabled);
        }
    };

    /** Updates the ad controls when fullscreen state changes. */
    protected EventListener fullScreenStateListener = new EventListener() {
        @Override
        public void processEvent(Event event) {
            Boolean fullScreenState = (Boolean) event.properties.get("boolean");
            isAdFullscreen = fullScreenState;
            updateFullscreenState(fullScreenState);
        }
    };

    /**
     * Constructor.
     * @param activity Player activity context
     * @param videoPlayer Player instance
     * @param eventEmitter Event emitter.
     */
    public Freewheel(Activity activity, VideoPlayer videoPlayer, EventEmitter eventEmitter) {
        // playerConfig stays null until onConfigChange. That call has to happen before any control
        // click, pre-draw pass or ad event that reads the config.
        this.eventEmitter = eventEmitter;
        this.videoPlayer = videoPlayer;
        this.activity = activity;
        // The application context is used for inflating and for the ad manager, so they do not
        // hold the activity.
        this.context = activity.getApplicationContext();
        this.adsEnabled = true;
        this.adControlsEnabled = true;
        this.adMode = "live";
        this.hasLoadedAds = false;
        this.sendAdProgress = false;

        Logger.setLogLevel(2);
        adHolidayTracker = ((VideoApplication)activity.getApplication()).getHolidayTracker();

        // Listeners are registered first so events emitted while FreeWheel is set up are not
        // missed. The ad screen is added after the controller exists.
        addEventListeners();
        setupFreeWheel();
        makeAdScreen();
        captionsDialogController = new CaptionsDialogController(videoPlayer, context);
    }

    protected void setupFreeWheel() {
        playerSurfaceView = videoPlayer.getSurfaceView();
        adManager = AdManager.getInstance(context);

        adManager.setServer("http://140cc.v.fwmrm.net/");
        freeWheelController = new FreeWheelController(activity, playerSurfaceView, eventEmitter,
                adManager);


        // Progress is sent only while a slot runs, the activity is started, and the playhead has
        // moved past the last reported value. A paused ad therefore emits nothing.
        updater = EXECUTOR.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Read once into a local because the field is volatile and can be set to null by
                // the slot-ended handler between the checks below.
                ISlot adSlot = currentAdSlot;
                if (!isProgressSleeping && sendAdProgress && adSlot != null && adSlot.getPlayheadTime() > 0
                        && (adSlot.getPlayheadTime() - lastAdPosition) > 0) {
                    try {
                        lastAdPosition = adSlot.getPlayheadTime();
                        Map<String, Object> properties = new HashMap<String, Object>(2);
                        properties.put("adsDuration", adSlot.getTotalDuration());
                        properties.put("adsPlayhead", adSlot.getPlayheadTime());
                        eventEmitter.emit("adProgressEvent", properties);

                    } catch (Exception e) {
                        Log.e(TAG, "Error ads playback progress" + e.getMessage());
                        eventEmitter.emit("error", Collections.singletonMap("error", e));
                    }
                }
            }
        }, 0, PROGRESS_INTERVAL, TimeUnit.MILLISECONDS);


        // Emits every interval while ad holiday progress is enabled, whether or not an ad is
        // playing.
        adHolidayUpdater = EXECUTOR.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (adHolidayTracker.isAdHolidayProgressEnabled()) {
                    Map<String, Object> properties = new HashMap<String, Object>(2);
                    properties.put("adHolidayTimeLeft", adHolidayTracker.getTimeLeft());
                    eventEmitter.emit("adHolidayProgress", properties);
                }
            }
        }, 0, PROGRESS_INTERVAL, TimeUnit.MILLISECONDS);

        videoPlayer.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override

            public void onChildViewAdded(View parent, View child) {
                if (child instanceof VideoAdView) {
                    videoAdView = (VideoAdView) child;
                    // Runs before every draw of the ad view and returns true so the draw goes
                    // ahead.
                    videoAdView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // The ad view is clickable only when there are no ad controls
                            // over it.
                            if (playerConfig.isChromedPlayer()) {
                                changeViewState(videoAdView, false);
                            } else {
                                changeViewState(videoAdView, true);
                            }

                            updateAdScreen();
                            updateMediaControlsDisplay();
                            return true;
                        }
                    });
                }

            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                // do nothing
            }
        });
    }

    /**
     * Reconfigure the ads plugin when the player config changes.
     * @param config New player config
     */
    public void onConfigChange(PlayerConfig config) {
        this.playerConfig = config;

        // The ad holiday duration is only changed when the config supplies one.
        if (config.getTimeSinceLastAd() != null) {

            adHolidayTracker.setTimeSinceLastAdDuration(config.getTimeSinceLastAd());
        }
        if (playerConfig.isChromedPlayer() && adControlsEnabled) {
            showAdControls();
        } else {
            hideAdControls();
        }

        if (playerConfig.getFreewheelEnabled()) {
            // Defaults to the id for the current mode. A configured id replaces it and switches
            // the mode to match, which is why profile() is read afterwards.
            int networkId = getNetworkId();

            // There is a specific network ID configured, use it.
            if (!StringUtil.isEmpty(playerConfig.getFreewheelNetworkID())) {
                try {
                    networkId = Integer.parseInt(playerConfig.getFreewheelNetworkID());
                    // Ids other than the two known ones are used as given but leave the ad mode
                    // unchanged.
                    setAdModeForNetworkId(networkId);
                } catch (NumberFormatException e) {
                    // A value that does not parse keeps the mode-derived id.
                    Log.w(TAG, "Could not parse the freewheelNetworkID from the PMT response");
                }
            }

            String profile = profile();
            Log.d(TAG, "Configuring AdManager: networkID=" + networkId
                    + " profile=" + profile
                    + " siteSection=" + playerConfig.getFreewheelSiteSection());
            adManager.setNetwork(networkId);
            freeWheelController.setAdNetworkId(networkId);
            freeWheelController.setProfile(profile);
            freeWheelController.setSiteSectionId(playerConfig.getFreewheelSiteSection());

            freeWheelController.enable();

        } else {
            freeWheelController.disable();
        }

        // Applied whether or not FreeWheel is enabled.
        freeWheelController.setAdRequestingEnabled(adsEnabled);
        setCaptionsEnabled(playerConfig.isClosedCaptioningEnabled());
        setFullscreenEnabled(playerConfig.isFullScreenEnabled());
    }

    /**
     * Returns the ad network id for the current ad mode: either 82124 for test or 82125 for live
     * @return the ad network id for the current ad mode.
     */
    public int getNetworkId() {
        // Any mode other than "test" maps to the live id. adMode is never null because setAdMode
        // only accepts "live" or "test".
        return adMode.equals("test") ? 82124 : 82125;
    }

    /**
     * Sets the ad mode to the given network id. Only accepts either 82124 or 82125.
     * @param networkId the network id in either 82124 or 82125.
     */
    public void setAdModeForNetworkId(int networkId) {
        if (networkId == 82125) {
            setAdMode("live");
        } else if (networkId == 82124) {
            setAdMode("test");
        }
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public boolean isAdPlaying() {
        return isAdPlaying;
    }

    /**
     * Enables or disables ad requesting.
     * @param enabled True to request ads.
     */
    public void setAdsEnabled(boolean enabled) {
        freeWheelController.setAdRequestingEnabled(enabled);
        adsEnabled = enabled;
    }

    /**
     * Setting to false will hide the click through button, allowing you to add your own.
     * @param enabled If true (by default) the "learn more" button will be shown.
     */
    public void setAdClickThroughEnabled(boolean enabled) {
        // A later ad impression sets the visibility again from that ad's click URLs.
        if (enabled) {
            learnMoreButton.setVisibility(View.VISIBLE);
        } else {
            learnMoreButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Allows turning off ad clicks when necessary.
     * @param enabled True to let ad clicks be handled.
     */
    public void setAdHandlerEnabled(boolean enabled) {
        adHandlerEnabled = enabled;
    }

    /**
     * Allows overriding the ad uri for QA purposes.
     * @param adUri The uri string
     */
    public void setAdUri(String adUri) {
        adUriOverride = adUri;
    }

    // Stops the current slot on user request. Does nothing when no slot is playing.
    public void stopAdDisplay() {
        // Stopping the slot ends it; the stopped state keeps the ad timer from restarting.
        if (currentAdSlot != null) {
            // Set before stop() so the slot-ended handler sees it even if it runs during stop().
            // It is cleared when the next slot starts.
            isSlotStopped = true;
            currentAdSlot.stop();

            isAdPlaying = false;
            showAdScreen = false;
            updatePlayPauseState(isAdPlaying);
            hideAdScreen();

            eventEmitter.emit("adUserStop");
        }
    }

    /**
     * Unloads freewheel.
     */
    public void unload() {
        // Turning off sendAdProgress silences the shared progress updater. The scheduled tasks
        // themselves keep running.
        hasLoadedAds = false;
        sendAdProgress = false;
        isProgressSleeping = false;
        showAdScreen = false;
        isAdPlaying = false;
        lastAdPosition = 0;
        isAdFullscreen = videoPlayer.isFullscreenShowing();
        currentAdSlot = null;
        currentAd = null;
        adUriOverride = null;
        currentVideo = null;
        // Disabling, disposing the current context, then enabling again leaves the controller
        // ready for a fresh request.
        freeWheelController.disable();
        adHolidayTracker.pause();

        IAdContext c = freeWheelController.getCurrentContext();
        if (c != null) {
            c.dispose();
        }
        freeWheelController.enable();
    }

    /**
     * Returns the current ad mode of either "live" or "test".
     *
     * @return The current ad mode (live, test, etc).
     */
    public String getAdMode() {
        return adMode;
    }

    /**
     * Sets the current mode, either live or test. For a valid mode this will
     * also dispatch the didChangeAdMode event.
     *
     * @param mode The new ad mode, either "live" or "test"
     */
    public void setAdMode(String mode) {
        // Any other value is ignored, and no didChangeAdMode event is emitted.
        if ("live".equals(mode) || "test".equals(mode)) {
            adMode = mode;

            Map<String, Object> properties = new HashMap<String, Object>();
            properties.put("adMode", mode);
            eventEmitter.emit("didChangeAdMode", properties);
        }
    }

    public Integer getAdHeight() {
        return getAdHeight(currentAd);
    }

    public Integer getAdHeight(IAdInstance ad) {
        Integer height = null;
        if (ad != null) {
            // Returns null when there is no ad.
            height = ad.getActiveCreativeRendition().getHeight();
        }
        return height;
    }

    public void setAdFrameBottomMargin(int margin) {
        // No margin for fullscreen in portrait mode.
        if (videoPlayer.isFullscreenShowing() && activity.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            margin = 0;
        }

        // Stored even when no overlay is showing, so adStartedListener can apply it to the next
        // overlay.
        adFrameBottomMargin = margin;
        if (freeWheelController.getCurrentContext() != null) {
            IConstants adConstants = freeWheelController.getCurrentContext().getConstants();
            // Only adjust overlay ad slots.
            if (adFrame != null && currentAd != null && currentAd.getSlot().getTimePositionClass() == adConstants.TIME_POSITION_CLASS_OVERLAY()) {
                FrameLayout.LayoutParams adFramelayoutParams = (FrameLayout.LayoutParams) adFrame.getLayoutParams();
                adFramelayoutParams.setMargins(adFramelayoutParams.leftMargin, adFramelayoutParams.topMargin, adFramelayoutParams.rightMargin, margin);
                adFrame.setLayoutParams(adFramelayoutParams);
            }
        }
    }

    /**
     * Generates a profile string eg MTVN_android_live
     *
     * @return The profile name for the current ad mode.
     */
    protected String profile() {
        // For example, the live mode gives the prefix followed by "live".
        String profile_name = "MTVN_android_";
        return profile_name + getAdMode();
    }

    /**
     * Adds various event listeners.
     */
    protected void addEventListeners() {
        // Intercepts every event to hold back replayed play events.
        eventEmitter.on("*", anyEventListener);

        eventEmitter.on("freewheelWillSubmitAdRequest", willSubmitAdRequestListener);
        eventEmitter.on("freewheelDidSubmitAdRequest", didSubmitAdRequestListener);
        eventEmitter.on("freewheelLock", lockListener);
        eventEmitter.on("freewheelUnlock", unlockListener);
        eventEmitter.on("cuePoint", cuepointListener);
        eventEmitter.on("setCuePoints", setCuepointsListener);
        eventEmitter.on("seekTo", seekToListener);
        eventEmitter.on("didSeekTo", didSeekToListener);
        eventEmitter.on("completed", completedListener);
        eventEmitter.on("play", playListener);
        eventEmitter.on("willChangeVideo", willChangeVideoListener);
        eventEmitter.on("didSetVideo", didSetVideoListener);
        eventEmitter.on("didPlay", didPlayListener);
        eventEmitter.on("pause", pauseListener);
        eventEmitter.on("fullEpisodeCompleted", fullEpisodeCompletedListener);
        eventEmitter.on("adStarted", adStartedListener);
        eventEmitter.on("adInstanceResume", adResumeListener);
        eventEmitter.on("adInstancePause", adPauseListener);
        eventEmitter.on("adInstanceEnded", adEndedListener);
        eventEmitter.on("changeAdMode", changeAdModeListener);
        eventEmitter.on("adClick", adClickListener);
        eventEmitter.on("setAdControlsState", setAdControlsStateListener);
        eventEmitter.on("setMediaControlsState", setMediaControlsStateListener);
        eventEmitter.on("adProgressEvent", adProgressListener);
        eventEmitter.on("willChangeContent", willChangeContentListener);
        eventEmitter.on("setCaptionsAvailable", captionsAvailableListener);
        eventEmitter.on("setFullScreenState", fullScreenStateListener);
        eventEmitter.on("enableAdHolidayProgress", setAdHolidayProgress);
        eventEmitter.on("disableAdHolidayProgress", setAdHolidayProgress);
    }

    /**
     * Returns the ad type for a given slot.
     *
     * @param slot The ad slot
     * @return "overlay", "midroll", "preroll", "postroll" or null
     */
    protected String getSlotAdType(ISlot slot) {
        IConstants adConstants = freeWheelController.getCurrentContext().getConstants();
        // Returns null for any time position class other than these four.
        return (slot.getTimePositionClass() == adConstants.TIME_POSITION_CLASS_OVERLAY()) ? "overlay" :
                (slot.getTimePositionClass() == adConstants.TIME_POSITION_CLASS_MIDROLL()) ? "midroll" :
                        (slot.getTimePositionClass() == adConstants.TIME_POSITION_CLASS_PREROLL()) ? "preroll" :
                                (slot.getTimePositionClass() == adConstants.TIME_POSITION_CLASS_POSTROLL()) ? "postroll" : null;
    }

    /**
     * Hides the still image and the video surface while ads are locked in.
     */
    protected void lock() {
        videoPlayer.getStillImageView().setVisibility(View.INVISIBLE);
        playerSurfaceView.setVisibility(View.INVISIBLE);
    }

    /**
     * Attempts to find and start any available ads for the video.
     *
     * @param video The current episode segment video
     */
    protected void handleFullEpisodeAds(Video video) {
        // If no video, then it's completed.
        if (video != null) {
            String mgid = video.getStringProperty("referenceId");
            IAdContext currentContext = freeWheelController.getCurrentContext();
            // When there is no context, or the ads have not loaded, this neither plays an ad nor
            // resumes content.
            if (currentContext != null && hasLoadedAds) {
                ISlot slot = currentContext.getSlotByCustomId("mid_" + mgid);
                // Plays the midroll only if the ad holiday tracker allows it.
                if (slot != null && adHolidayTracker.isTimeForAd()) {
                    displayAdScreen();
                    updateAdScreen();
                    // Locking makes play and seek requests wait until the ad cue point component
                    // unlocks. The unlock listener then replays them.
                    freeWheelController.getAdCuePointComponent().lock();
                    slot.play();
                } else {
                    // Resumes content when this segment has no midroll or the ad holiday is still
                    // running.
                    eventEmitter.emit("play");
                }
            }
        }
    }

    /**
     * Generates and lays out the ad screen.
     */
    protected View makeAdScreen() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adScreen = inflater.inflate(R.layout.vmn_ad_screen, null);
        // Hidden until a slot starts.
        adScreen.setVisibility(View.GONE);
        adControlsBottom = (LinearLayout) adScreen.findViewById(R.id.ad_controls_bottom);
        adControlsTop = (RelativeLayout) adScreen.findViewById(R.id.ad_controls_top);
        learnMoreButton = (Button) adScreen.findViewById(R.id.learn_more_btn);
        adPauseButton = (ImageButton) adScreen.findViewById(R.id.ad_pause_btn);
        adFullscreenButton = (ImageButton) adScreen.findViewById(R.id.ad_fullscreen_btn);
        adCCButton = (ImageButton) adScreen.findViewById(R.id.ad_closed_captions);
        adRemainingTime = (TextView) adScreen.findViewById(R.id.ad_remaining_time);
        adProgressBar = (ProgressBar) adScreen.findViewById(R.id.ad_progress_bar);

        learnMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventEmitter.emit("adClick");
            }
        });
        // Kept so full controls can be restored after showMinimalControls replaces the top bar's
        // params.
        initialBottomAdControllerParams = (RelativeLayout.LayoutParams) adControlsBottom.getLayoutParams();
        initialTopAdControllerParams = (RelativeLayout.LayoutParams) adControlsTop.getLayoutParams();
        learnMoreButton.setVisibility(View.INVISIBLE);
        adPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdPlaying) {
                    eventEmitter.emit("adInstancePause");
                } else {
                    eventEmitter.emit("adInstanceResume");
                }
                updatePlayPauseState(isAdPlaying);
            }
        });
        adScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In an unchromed player the whole screen acts as the click-through. In a chromed
                // one, only the "Learn more" button does.
                if (!playerConfig.isChromedPlayer()) {
                    eventEmitter.emit("adClick");
                }
            }
        });

        adScreen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A tap with the bottom bar hidden shows full controls with the default
                    // auto-hide. Any other tap collapses them.
                    if (adControlsBottom.getVisibility() == View.GONE) {
                        showFullControls(DEFAULT_TIMEOUT);
                    } else {
                        showMinimalControls();
                    }
                }
                // Returning false lets the click listener still receive the tap.
                return false;
            }
        });

        videoPlayer.addView(adScreen);
        return adScreen;
    }

    protected void setVideoHasCaptions(Boolean hasCaptions) {
        this.hasCaptions = hasCaptions;
        if (hasCaptions) {
            adCCButton.setImageResource(R.drawable.cc_btn_on);
        } else {
            adCCButton.setImageResource(R.drawable.cc_btn_off);
        }
    }

    protected void setCaptionsEnabled(Boolean enabled) {
        if (enabled) {
            adCCButton.setOnClickListener(closedCaptionClickListener);
            adCCButton.setVisibility(View.VISIBLE);
        } else {
            adCCButton.setOnClickListener(null);
            adCCButton.setVisibility(View.GONE);
        }
    }

    protected void setFullscreenEnabled(Boolean enabled) {
        if (enabled) {
            adFullscreenButton.setOnClickListener(fullscreenClickListener);
            adFullscreenButton.setVisibility(View.VISIBLE);
        } else {
            adFullscreenButton.setOnClickListener(null);
            adFullscreenButton.setVisibility(View.GONE);
        }
    }

    protected void updatePlayPauseState(boolean isPlaying) {
        if (isPlaying) {
            adPauseButton.setImageResource(R.drawable.av_pause);
        } else {
            adPauseButton.setImageResource(R.drawable.av_play);
        }
    }

    protected void updateFullscreenState(boolean isFullscreen) {
        if (isFullscreen) {
            if (activity.getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_PORTRAIT) {
                setAdFrameBottomMargin(0);
            }
            adFullscreenButton.setImageResource(R.drawable.av_return_from_full_screen);
        } else {
            adFullscreenButton.setImageResource(R.drawable.av_full_screen);
        }
    }


    protected void hideAdControls() {
        adControlsBottom.setVisibility(View.INVISIBLE);
        adControlsTop.setVisibility(View.INVISIBLE);
    }

    protected void showAdControls() {
        if (playerConfig.isChromedPlayer()) {
            updatePlayPauseState(isAdPlaying);
            updateFullscreenState(isAdFullscreen);
            adControlsBottom.setLayoutParams(initialBottomAdControllerParams);
            adControlsTop.setLayoutParams(initialTopAdControllerParams);
            showMinimalControls();
        }
    }


    public void hide() {
        // The ad screen loads after the ad controller.
        if (adScreen != null) {
            showMinimalControls();
        }
    }

    protected void showMinimalControls() {
        if (playerConfig.isChromedPlayer()) {
            // Works on a copy so the saved initial params stay unchanged for restoring. A rule
            // anchor of 0 removes ALIGN_TOP, and the top bar is then pinned to the bottom.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) initialTopAdControllerParams);
            params.addRule(RelativeLayout.ALIGN_TOP, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adControlsTop.setLayoutParams(params);
            adControlsTop.setGravity(Gravity.BOTTOM);
            adControlsBottom.setVisibility(View.GONE);
        }
    }

    protected void showFullControls(int timeout) {
        if (playerConfig.isChromedPlayer()) {
            adControlsBottom.bringToFront();
            adControlsBottom.setVisibility(View.VISIBLE);
            adControlsTop.bringToFront();
            adControlsTop.setVisibility(View.VISIBLE);
            adControlsBottom.setLayoutParams(initialBottomAdControllerParams);
            adControlsTop.setLayoutParams(initialTopAdControllerParams);
            fadeOutProcessor(timeout);
        }
    }

    protected void fadeOutProcessor(int timeout) {
        Message msg = mHandler.obtainMessage(FADE_OUT);
        // A timeout of 0 means no auto-hide. Removing pending messages first keeps only one fade
        // scheduled.
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    protected void updateAdScreen() {
        // Show if we are showing the ad screen.
        if (showAdScreen) {
            adScreen.setVisibility(View.VISIBLE);
            adScreen.bringToFront();
        }
        // The still image is hidden even when the ad screen is not being shown.
        videoPlayer.getStillImageView().setVisibility(View.INVISIBLE);
    }

    /**
     * Displays the ad screen and hides the normal media controller.
     */
    protected void displayAdScreen() {
        showAdScreen = true;
        adScreen.setVisibility(View.VISIBLE);
        adScreen.bringToFront();

        VMNMediaController controller = videoPlayer.getVMNMediaController();
        if (controller != null) {
            controller.hide();
        }
    }

    protected void hideAdScreen() {
        showAdScreen = false;
        adScreen.setVisibility(View.GONE);
        adRemainingTime.setVisibility(View.INVISIBLE);
        updatePlayPauseState(false);
        VMNMediaController controller = videoPlayer.getVMNMediaController();
        if (controller != null) {
            controller.show();
        }
    }

    /**
     * If the ad screen is ever visible, we need to hide the regular media controls.
     */
    protected void updateMediaControlsDisplay() {
        // If the ad screen is displayed, hide the old media controller.
        VMNMediaController controller = videoPlayer.getVMNMediaController();
        // isShown is true only when the ad screen is attached and it and all its ancestors are
        // visible.
        if (controller != null && adScreen.isShown()) {
            controller.hide();
        }
    }

    protected void stopAdProgressForSlot() {
        sendAdProgress = false;
    }

    protected void startAdProgressForSlot() {
        // The maximum is rounded, so a 29.6 total gives a bar of 30.
        adProgressBar.setMax((int) Math.round(currentAdSlot.getTotalDuration()));
        sendAdProgress = true;
        Map<String, Object> properties = new HashMap<String, Object>(2);
        properties.put("adsDuration", currentAdSlot.getTotalDuration());
        properties.put("adsPlayhead", currentAdSlot.getPlayheadTime());
        eventEmitter.emit("adDurationSet", properties);
    }

    public void onActivityResume() {
        IAdContext fwContext = freeWheelController.getCurrentContext();
        if (fwContext != null) {
            fwContext.setActivityState(fwContext.getConstants().ACTIVITY_STATE_RESUME());
        }
    }

    public void onActivityRestart() {
        IAdContext fwContext = freeWheelController.getCurrentContext();
        if (fwContext != null) {
            fwContext.setActivityState(fwContext.getConstants().ACTIVITY_STATE_RESTART());
        }
    }

    public void onActivityPause() {
        IAdContext fwContext = freeWheelController.getCurrentContext();
        if (fwContext != null) {
            fwContext.setActivityState(fwContext.getConstants().ACTIVITY_STATE_PAUSE());
        }
    }

    public void onActivityDestroy() {
        IAdContext fwContext = freeWheelController.getCurrentContext();
        if (fwContext != null) {
            fwContext.setActivityState(fwContext.getConstants().ACTIVITY_STATE_DESTROY());
            // The context is disposed after it is told about the destroy, so it cannot be used
            // afterwards.
            fwContext.dispose();
        }
        // The shared executor would otherwise keep running both updaters, and this instance with
        // them.
        updater.cancel(false);
        adHolidayUpdater.cancel(false);
    }

    public void onActivityCreate() {
        IAdContext fwContext = freeWheelController.getCurrentContext();
        if (fwContext != null) {
            fwContext.setActivityState(fwContext.getConstants().ACTIVITY_STATE_CREATE());
        }
    }

    public void onActivityStart() {
        // Progress events resume once the activity is visible again. onActivityStop pauses them.
        isProgressSleeping = false;
        IAdContext fwContext = freeWheelController.getCurrentContext();
        if (fwContext != null) {
            fwContext.setActivityState(fwContext.getConstants().ACTIVITY_STATE_START());
        }
    }

    public void onActivityStop() {
        isProgressSleeping = true;
        IAdContext fwContext = freeWheelController.getCurrentContext();
        if (fwContext != null) {
            fwContext.setActivityState(fwContext.getConstants().ACTIVITY_STATE_STOP());
        }
    }

    protected static void changeViewState(View current, boolean enable) {
        current.setClickable(enable);
    }
}
