/*
 * Turns a SeamlessVideoView into a player that loads content in two steps: a Catalog lookup by
 * reference id with a read token, then a MediaGen request for the stream, after which the merged
 * Video goes into the view's video list. Coordination runs through the shared event emitter: the
 * listeners registered in addEventListeners keep flags such as isPlayingVideo, playingAdSlot,
 * isSettingVideo and isSeeking current, and the public methods read those flags to choose between
 * content, ad and unload paths. A player config arrives by event, waits as pending, and is applied
 * at the start of the next load. With a full-episode config, playlist videos become segments of
 * one timeline whose positions, progress and seeks are translated to and from the current segment.
 * initialize must run before any other call, and destroy runs when the tracked activity is
 * destroyed.
 */
package com.quadafen.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.brightcove.player.display.SeamlessVideoDisplayComponent;
import com.brightcove.player.event.Component;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.event.RegisteringEventEmitter;
import com.brightcove.player.media.Catalog;
import com.brightcove.player.media.ErrorListener;
import com.brightcove.player.media.PlaylistListener;
import com.brightcove.player.media.VideoListener;
import com.brightcove.player.model.Playlist;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.SeamlessVideoView;
import com.visualon.OSMPBasePlayer.voOSBasePlayer;
import com.quadafen.android.event.ListenerManager;
import com.quadafen.android.maestro.Maestro;
import com.quadafen.android.model.EpisodeSegment;
import com.quadafen.android.model.MediaGenVideo;
import com.quadafen.android.model.MediaGenVideoError;
import com.quadafen.android.model.MediaGenVideoRendition;
import com.quadafen.android.model.PlayerConfig;
import com.quadafen.android.receiver.ConnectivityReceiver;
import com.quadafen.android.services.MediaGenService;
import com.quadafen.android.services.PlayerConfigService;
import com.quadafen.android.util.AndroidUtil;
import com.quadafen.android.util.StringUtil;
import com.quadafen.android.util.TestUtils;
import com.quadafen.android.util.VideoUtil;
import com.quadafen.android.widgets.ErrorSlateController;
import com.quadafen.android.widgets.LoadingViewController;
import com.quadafen.android.widgets.OverlayLayoutManager;
import com.quadafen.android.widgets.SocialSharingController;
import com.quadafen.android.widgets.VMNMediaController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The ListensFor and Emits lists name the events this component handles and raises through the
 * RegisteringEventEmitter built in initialize, so keep them in step with the event names used in
 * the listeners and emit calls below.
 */
@ListensFor(events = { "*", "progress", "willChangeVideo", "didSetVideo", "setSource", "readyToPlay", "play", "stop",
    "pause", "seekTo", "completed", "didSetSource", "didSeekTo", "didPlay", "didPause", "cuePoint", "sourceNotFound",
    "sourceNotPlayable", "didApplyConfig", "didUnloadContent", "willSeek", "didLoadConfig", "didLoadMediaGenVideo",
    "didLoadMediaGenPlaylist", "didChangeContent", "mediaGenError", "mediaGenInvalid", "fullEpisodeSeekTo",
    "didLoadCaptions", "didFullEpisodeSeekTo", "adStarted", "adInstancePause", "didAdInstancePause",
    "adInstanceResume", "adInstanceEnded", "didUniversalPlay", "didUniversalPause", "videoCloudError",
    "AD_START", "AD_COMPLETE", "freewheelWillSubmitAdRequest", "videoStopBuff",
    "bitrateChanged" })
@SuppressWarnings({ "rawtypes", "unchecked" })
@Emits(events = { "seekTo", "didApplyConfig", "videoCloudError", "fullEpisodeLoaded", "fullEpisodeLoadingFailed",
    "fullEpisodeDurationSet", "fullEpisodeSeekTo", "fullEpisodeProgress", "fullEpisodeCompleted", "didChangeContent",
    "willChangeContent", "didUnloadContent", "didFullEpisodeSeekTo", "didLoadMediaGenPlaylist", "changeAdMode",
    "setFullScreenState", "setAdControlsState", "adClick", "adInstanceResume", "adInstancePause", "didUniversalPlay",
    "didUniversalPause", "mediaGenError", "willConfigAutoplay" })
public class VideoPlayer extends SeamlessVideoView implements Component, Application.ActivityLifecycleCallbacks {
  
  // Static, so it is shared by every VideoPlayer; initializeInternal fills it from a string
  // resource, and processCatalogVideo passes it to MediaGen with each root-URL request.
  protected static String DEVICE                                        = null;
  
  // Marks a full-episode listener slot that holds no registration; removeFullEpisodeListeners
  // calls off only for tokens that differ from it.
  protected static final int TOKEN_OFF = -1;
  protected static final String TAG = VideoPlayer.class.getSimpleName();
  
  protected VideoApplication   videoApplication;
  protected ListenerManager    listenerManager;
  protected PlayerConfig       currentPlayerConfig;
  // Set by playerConfigListener from didLoadConfig and moved into currentPlayerConfig by
  // loadPendingConfig at the start of the next load, so a freshly loaded config does not change
  // the video already playing.
  protected PlayerConfig       pendingPlayerConfig;
  protected Boolean            hasPendingConfig = false;
  protected Playlist           currentCatalogPlaylist;
  protected Boolean            isInitialized = false;
  protected String             readToken;
  protected Activity           activity;
  // Stays false until onActivityResumed runs for the tracked activity; while it is false,
  // anyEventListener cancels every play event.
  protected boolean            isActivityRunning = false;
  protected Maestro            maestro;
  protected VMNMediaController mediaController;
  protected MediaGenService    mediaGenService;
  protected OverlayLayoutManager      overlayManager;
  protected ConnectivityReceiver      connectivityReceiver;
  protected ErrorSlateController      errorSlateController;
  protected LoadingViewController     loadingViewController;
  protected SocialSharingController   socialSharingController;
  
  // Lets only one playlist load run at a time; loadPlaylist refuses to start while it is true, and
  // it is cleared when the list is queued, on a Catalog failure, on a MediaGen error event, or by
  // clear.
  protected Boolean          isProcessingPlaylist = false;
  // Catalog position of the video named by videoMGIDForPlaylist, or -1 when none was asked for or
  // found; addVideoListToQueue uses it to select that video.
  protected Integer          videoIndexForPlaylist = -1;
  protected String           videoMGIDForPlaylist;
  // Number of MediaGen results still awaited for the current playlist; each accepted or failed
  // result lowers it, and reaching zero queues the list.
  protected int              videosToLoadCount;
  // Keyed by Catalog position, so results that arrive out of order still land in playlist order,
  // and a video whose request failed leaves a gap instead of shifting the others.
  protected SparseArray<Video> currentVideoList;
  protected Boolean          isPlayingVideo = false;
  // True between AD_START and AD_COMPLETE for linear slots only; universalPlay, universalPause,
  // unload and the error handling use it to address the ad instead of the content.
  protected Boolean          playingAdSlot = false;
  protected Boolean          allowConfigAutoplay = true;
  // When both are non-empty, configure replaces sourceMgid with transformMgid inside the config
  // URI before requesting it.
  protected String           sourceMgid = "";
  protected String           transformMgid = "";
  protected Boolean          isFullscreenShowing;
  protected Boolean          isFullscreenEnabled;
  protected Boolean          isAdControlsEnabled;
  protected Boolean          videoStillEnabled = true;
  // True from willChangeVideo until didSetVideo; in that window anyEventListener cancels play,
  // pause, seekTo and fullEpisodeSeekTo.
  protected Boolean          isSettingVideo = false;
  // Last positive bitrate from bitrateChanged, divided by 1000; it stays zero until one arrives.
  protected int              currentBitrate = 0;
  // Largest position reported by progress events; getDuration returns it for live DVR streams.
  protected int              maxPosition = 0;

  protected boolean          willShowProgressSpinner = false;
  protected Boolean          isFullEpisode = false;
  protected Boolean          isSeeking = false;
  // fullEpisodeDuration is the sum of all segment durations; fullEpisodePosition and
  // fullEpisodePercentage place the playhead on that whole timeline, not inside one segment.
  protected Long             fullEpisodeDuration = 0L;
  protected Long             fullEpisodePosition = 0L;
  protected Integer          videoPosition = 0;
  protected Double           fullEpisodePercentage = 0.0;
  protected Boolean          isPlayingEpisodeSegment = false;
  protected Boolean          hasDisplayedEpisodeSegments = false;
  // Keyed by each segment's start time, so floorEntry finds the segment that holds a given
  // timeline position.
  protected TreeMap<Long, EpisodeSegment> segmentTimeLookup;
  protected List<EpisodeSegment> segments;
  protected EpisodeSegment   currentSegment;
  // Set by prepareToPlay and cleared by the next didLoadMediaGenVideo; while it is true, MediaGen
  // errors go into errorList instead of an error slate.
  protected Boolean         isPreparingToPlay = false;
  // Covers content and non-overlay ads alike: set by didUniversalPlay and cleared by
  // didUniversalPause.
  protected Boolean         isUniversalPlaying = false;
  // Tokens returned by eventEmitter.on for the three full-episode listeners, kept so they can be
  // removed one by one; these listeners are registered outside listenerManager.
  protected int             fullEpisodeAdvanceToken = TOKEN_OFF;
  protected int             fullEpisodeSeekToken = TOKEN_OFF;
  protected int             fullEpisodeProgressToken = TOKEN_OFF;
  
  //used for layout manipulation while switching to fullscreen mode
  protected ViewGroup        layoutParent;
  // Index of this view in layoutParent before entering fullscreen, so leaving fullscreen puts it
  // back in the same place.
  protected int              layoutParentIndex = -1;
  // defaultLayoutParams is captured once in initialize and restored on leaving fullscreen;
  // fullLayoutParams is rebuilt by updateOrientation against the current parent.
  protected ViewGroup.LayoutParams defaultLayoutParams;
  protected ViewGroup.LayoutParams fullLayoutParams;
  
  // Messages gathered while preparing to play; videoCompletedListener logs and empties it, and
  // mediaGenErrorListener empties it after showing a slate.
  protected List<String> errorList = new ArrayList<String>();
  
  // Registered for "*", so it sees every event; calling both stopPropagation and preventDefault
  // keeps later listeners and the default handling from acting on a cancelled event.
  protected EventListener  anyEventListener = new EventListener() {
    
    public void processEvent(Event e) {
      // We will control when this is shown.
      if ("setVideoStill".equals(e.getType()) && (!videoStillEnabled || shouldAutoplay())) {
        e.stopPropagation();
        e.preventDefault();
      }

      // Playback commands that arrive between willChangeVideo and didSetVideo are cancelled, not
      // queued, so a caller has to send them again after didSetVideo.
      if (isSettingVideo && ("play".equals(e.getType()) || "pause".equals(e.getType()) ||
      		"seekTo".equals(e.getType()) || "fullEpisodeSeekTo".equals(e.getType()))) {
        e.stopPropagation();
        e.preventDefault();
        Log.i(TAG, "stopped propagation of " + e.getType() + " event while changing video");
      }
      
      // A play while the activity is paused or not yet resumed is cancelled, but its playhead
      // position is kept so onActivityResumed can seek back to it.
      if (!isActivityRunning && "play".equals(e.getType())) {
        e.stopPropagation();
        e.preventDefault();
        int pos = e.getIntegerProperty("playheadPosition");
        // A position of -1 is not stored, which leaves the earlier videoPosition as the resume
        // point.
        if (pos != -1){
           videoPosition = pos;
        } 
        Log.i(TAG, "stopped propagation of " + e.getType() + " event because activity is not running");
      }
    }
    
  };
  
  // Feeds isPlaying(), which reports this flag rather than asking the video display.
  protected EventListener playListener = new EventListener() {
    
    public void processEvent(Event e) {
      isPlayingVideo = true;
    }
    
    
  };

  // Registered for both pause and didStop, so isPlaying() also turns false after a stop.
  protected EventListener pauseListener = new EventListener() {
    
    public void processEvent(Event e) {
      isPlayingVideo = false;
    }
    
    
  };
  
  // Handles both mediaGenError and mediaGenInvalid. A failed video abandons the playlist load, and
  // for a full episode its state too. While preparing, messages only collect in errorList and no slate is shown.
  protected EventListener mediaGenErrorListener = new EventListener() {
    
    public void processEvent(Event e) {
      if (null == e) {
        Log.w(TAG, "got null event for MediaGenError");
      }
      // An existing slate is removed first, so the new message replaces it.
      errorSlateController.removeErrorSlate();
      // A failed video ends any playlist load, so a later load is not refused.
      isProcessingPlaylist = false;
      // In full-episode mode the partly built playlist state is dropped too, so a failed segment
      // does not leave half an episode behind.
      if (isFullEpisode) {
        videoMGIDForPlaylist = null;
        currentCatalogPlaylist = null;
        currentVideoList = null;
        videoIndexForPlaylist = -1;
      }
      
      String errMsg = "";
      // mediaGenInvalid uses a fixed resource message; for mediaGenError the text comes from
      // either an errorMessage string or a MediaGenVideoError, and with neither property errMsg
      // stays empty.
      if ("mediaGenInvalid".equals(e.getType())) {
        errMsg = activity.getResources().getString(R.string.error_video_invalid);
        errorList.add(errMsg);
      } else {
        if (e.properties.containsKey("errorMessage")) {
          String errMessage = (String) e.properties.get("errorMessage");
          errorList.add("error encountered when loading video from MediaGen: " + errMessage);
          errMsg = activity.getResources().getString(R.string.error_video_unavailable);
        } else if (e.properties.containsKey("mediaGenError")) {
          MediaGenVideoError mgError = (MediaGenVideoError) e.properties.get("mediaGenError");
          errMsg = errorSlateController.getErrorSlateMsgFromUrl(mgError);
          errorList.add("error response received from MediaGen ["
          + mgError.getCode() + "]: " + errMsg);
        }
      }
      
      // When not preparing, the slate is shown now and the list emptied; when preparing, the
      // messages wait in errorList until videoCompletedListener logs them.
      if (!isPreparingToPlay) {
        Log.e(TAG, errMsg);
        errorSlateController.createErrorSlate(errMsg);
        errorList.clear();
      }
    }
    
  };

  // Only stores the config as pending; loadPendingConfig applies it when loadVideo, prepareToPlay
  // or loadPlaylist next runs.
  protected EventListener playerConfigListener = new EventListener() {
    
    @Override
    public void processEvent(Event e) {
      PlayerConfig pConfig = (PlayerConfig) e.properties.get("playerConfig");
      if (null == pConfig) {
        Log.e(TAG, "got null PlayerConfig, player not initialized");
      } else {
        
        Log.i(TAG, "Loaded Player Configuration: MediaGen Root URL="
            + pConfig.getMediaGenRootURL());
        hasPendingConfig = true;
        pendingPlayerConfig = pConfig;
      }
    }
    
  };
  
  // Responsible for showing the Video Still.
  protected EventListener contentChangedListener = new EventListener() {
    @Override
    public void processEvent(Event event) {
      // imageView is the base view's still image; unloadInternal hides it again.
      imageView.setVisibility(View.VISIBLE);
    }
  };

  // Ends a full episode when its last segment completes, and flushes any errors gathered during
  // preparation.
  protected EventListener videoCompletedListener = new EventListener() {
    
    @Override
    public void processEvent(Event event) {
      // Only the final segment ends the episode: with 3 segments, completion of the segment at
      // index 2 emits fullEpisodeCompleted, and earlier completions emit nothing here.
      if (isPlayingEpisodeSegment &&
          segments != null &&
          currentSegment != null &&
          currentSegment.getIndex() == segments.size() - 1) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("fullEpisodeDuration", fullEpisodeDuration);
        properties.put("fullEpisodePosition", fullEpisodePosition);
        eventEmitter.emit("fullEpisodeCompleted", properties);
        // resetFullEpisode moves the list back to the first segment and sets the episode position
        // to 0; it does not start playback.
        resetFullEpisode();
      }
      isPlayingVideo = false;
      
      // Errors collected by MediaGenSingleVideoListener and mediaGenErrorListener during
      // preparation are written to the log here instead of being shown.
      if (isPreparingToPlay) {
        for (String errorMsg : errorList) {
          Log.e(TAG, errorMsg);
        }
        errorList.clear();
        return;
      }
    }
    
  };
  
  protected EventListener videoProgressListener = new EventListener() {
    
    @Override
    public void processEvent(Event event) {
      // videoPosition is the resume point that onActivityResumed seeks to.
      videoPosition = event.getIntegerProperty("playheadPosition");
      maxPosition = event.getIntegerProperty("maxPosition");
    }
    
  };
  
  protected EventListener willSeekListener = new EventListener() {
    
    @Override
    public void processEvent(Event event) {
      // Stays set until didSeekTo, or for segment seeks until the full-episode seek completes;
      // fullEpisodeProgressListener reports nothing in the meantime.
      isSeeking = true;
    }
    
  };
  
  protected EventListener didSeekListener = new EventListener() {
    
    @Override
    public void processEvent(Event event) {
      // During segment playback the full-episode seek listeners clear isSeeking after they emit
      // didFullEpisodeSeekTo, so a plain didSeekTo must not end the seek early.
      if (!isPlayingEpisodeSegment) {
        isSeeking = false;
      }
    }
    
  };
  protected EventListener didSetVideoListener = new EventListener() {
    
    @Override
    public void processEvent(Event event) {
      isSettingVideo = false;
    }
  };
  protected EventListener willChangeVideoListener = new EventListener() {
    
    @Override
    public void processEvent(Event event) {
      isSettingVideo = true;
    }
  };
  
  // Registered on didSetVideo only in full-episode mode; it finds the segment for the newly set
  // video and turns segment mode, and the controller's segment markers, on or off.
  protected EventListener fullEpisodeSegmentAdvanceListener = new EventListener() {
    
    @Override
    public void processEvent(Event event) {
      Video v = (Video) event.properties.get("video");
      if (null == v) {
        Log.e(TAG, "Cannot retrieve current video when advancing to next segment, got null");
      } else {
        currentSegment = getSegmentForVideo(v);
        if (isFullEpisode) {
          // A video with no matching segment, such as one added by prepareToPlay after the
          // episode, leaves segment mode and clears the markers.
          if (null == currentSegment) {
            isPlayingEpisodeSegment = false;
            hasDisplayedEpisodeSegments = false;
            if (null != mediaController) {
              mediaController.clearEpisodeSegments();
            }
          } else {
            // Markers are pushed to the controller once per episode; hasDisplayedEpisodeSegments
            // keeps them from being sent again on every segment change.
            if (null != mediaController && !hasDisplayedEpisodeSegments) {
              mediaController.updateEpisodeSegments(segments, fullEpisodeDuration);
              isPlayingEpisodeSegment = true;
              hasDisplayedEpisodeSegments = true;
            }
          }
        }
      }
    }
    
  };
  
  
  // Turns a fullEpisodeSeekTo event into a timeline seek; a NumberFormatException while reading
  // seekPosition drops the request with a log.
  protected EventListener fullEpisodeSeekListener = new EventListener() {
    
    @Override
    public void processEvent(Event event) {
      int seekPosition = 0;
      try {
        seekPosition = event.getIntegerProperty("seekPosition");
      } catch (NumberFormatException nfe) {
        TestUtils.dteLog("Invalid seek position for Full Episode Seek: " + nfe.getMessage(), Log.INFO, true);
        Log.e(TAG, "got invalid seek position for Full Episode Seek");
        return;
      }
      performFullEpisodeSeek(seekPosition);
    }
    
  };
  
  // Translates segment-local progress into a position on the episode timeline and re-emits it as
  // fullEpisodeProgress.
  protected EventListener fullEpisodeProgressListener = new EventListener() {
    
    @Override
    public void processEvent(Event event) {
      // Skipped while isSeeking is set, so positions from before a seek completes are not
      // reported.
      if (!isSeeking && isPlayingEpisodeSegment && currentSegment != null) {
        int positionInVideo = event.getIntegerProperty("playheadPosition");
        // Example: a segment starting at 60000 with playhead 40000 gives position 100000, and with
        // a total of 180000 the percentage is about 0.556.
        fullEpisodePosition = currentSegment.getStartTime() + positionInVideo;
        // With a zero fullEpisodeDuration this double division gives NaN or Infinity rather than
        // throwing.
        fullEpisodePercentage = fullEpisodePosition.doubleValue() / fullEpisodeDuration.doubleValue();
        Map<String, Object> props = new HashMap<String, Object>();
        props.put("fullEpisodePosition", fullEpisodePosition);
        props.put("fullEpisodePercentage", fullEpisodePercentage);
        props.put("fullEpisodeDuration", fullEpisodeDuration);
        props.put("fullEpisodeNumberOfSegments", segments.size());
        props.put("fullEpisodePositionInSegment", positionInVideo);
        props.put("fullEpisodeDurationOfSegment", currentSegment.getDuration());
        eventEmitter.emit("fullEpisodeProgress", props);
      }
    }
    
  };
  
  // After each didSetSource, sets one parameter on the underlying VisualOn player when the display
  // exposes one; with no display nothing happens.
  protected EventListener didSetSourceListener = new EventListener() {
    @Override
    @Default
    public void processEvent(Event e) {
      voOSBasePlayer basePlayer = getVisualOnPlayer();
      if (null != basePlayer) {
        basePlayer.SetParam(10496, 1);
      }
    }
  };
  
  // Only linear slots mark an ad slot as playing; other slot types leave the content controls in
  // charge.
  protected EventListener slotStartedListener = new EventListener() {
    @Override
    @Default
    public void processEvent(Event e) {
      String slotType = (String) e.properties.get("type");
      if ("linear".equals(slotType)) {
        playingAdSlot = true;
      }
    }
  };

  protected EventListener slotEndedListener = new EventListener() {
    @Override
    @Default
    public void processEvent(Event e) {
      String slotType = (String) e.properties.get("type");
      if ("linear".equals(slotType)) {
        playingAdSlot = false;
      }
    }
  };

  // Overlay ads do not count as universal playback; any other ad type emits didUniversalPlay.
  protected EventListener adStartedListener = new EventListener() {
    @Override
    @Default
    public void processEvent(Event e) {
      String adType = (String) e.properties.get("adType");
      if (!("overlay".equals(adType))) {
        eventEmitter.emit("didUniversalPlay");
      }
    }

  };
  
  protected EventListener didUniversalPlayListener = new EventListener() {
    @Override
    @Default
    public void processEvent(Event e) {
      isUniversalPlaying = true;
    }
  };
  
  protected EventListener didUniversalPauseListener = new EventListener() {
    @Override
    @Default
    public void processEvent(Event e) {
      isUniversalPlaying = false;
    }
  };
  
  // Registered for pause rather than didPause, so didUniversalPause goes out as soon as a pause
  // event is emitted.
  protected EventListener didPauseListener = new EventListener() {
    @Override
    @Default
    public void processEvent(Event e) {
      eventEmitter.emit("didUniversalPause");
    }
  };
  
  // Registered on didPlay, so each start of content playback also counts as universal playback.
  protected EventListener didPlayListener = new EventListener() {
    @Override
    @Default
    public void processEvent(Event event) {
      eventEmitter.emit("didUniversalPlay");
    }
  };

  // adInstanceResume and adInstancePause follow the same overlay rule as adStarted.
  protected EventListener adResumeListener = new EventListener() {
    @Override
    @Default
    public void processEvent(Event e) {
      String adType = (String) e.properties.get("adType");
      if (!("overlay".equals(adType))) {
        eventEmitter.emit("didUniversalPlay");
      }
    }
  };

  protected EventListener adPauseListener = new EventListener() {
    @Override
    @Default
    public void processEvent(Event e) {
      String adType = (String) e.properties.get("adType");
      if (!("overlay".equals(adType))) {
        eventEmitter.emit("didUniversalPause");
      }
    }
  };
  
  // Example: 2500000 becomes 2500; the division is integer division, so 1999 becomes 1 before
  // Math.round sees it.
  protected EventListener bitrateChangedListener = new EventListener() {
    @Override
    public void processEvent(Event e) {
      int bitrate = e.getIntegerProperty("bitrate");
      // Zero or negative bitrates are ignored, so the last known value stays.
      if (bitrate > 0) {
        currentBitrate = Math.round(bitrate / 1000);
      }
    }
  };
  
  // Finalizes the config for each loaded MediaGen video, except one prepared while a playlist load
  // is running, then ends the preparing state.
  protected EventListener mediaGenVideoLoadedListener = new EventListener() {
    
    public void processEvent(Event e) {
      if (!isProcessingPlaylist || !isPreparingToPlay) {
        finalizePlayerConfig();
      }

      if (isPreparingToPlay) {
        isPreparingToPlay = false;
      }
    }
    
  };
  
  // A loaded MediaGen playlist also finalizes the config, which sets up the full-episode listeners
  // when the config asks for them.
  protected EventListener mediaGenPlaylistLoadedListener = new EventListener() {
    
    public void processEvent(Event e) {
      finalizePlayerConfig();
    }
    
  };
  
  // Applies the fullscreen and reporting switches from the config that loadPendingConfig has just
  // made current.
  protected EventListener didApplyConfigListener = new EventListener() {
    
    public void processEvent(Event e) {
      PlayerConfig pConfig = (PlayerConfig)e.properties.get("playerConfig");
      Boolean shouldShowFullscreenBtn = pConfig.isFullScreenEnabled();
      setFullscreenEnabled(shouldShowFullscreenBtn);
      Boolean shouldEnableReporting = pConfig.isReportable();
      setReportingEnabled(shouldEnableReporting);
    }
    
  };
  
  // Tears down after a videoCloudError event, choosing the path by what is playing, then shows the
  // error slate.
  protected EventListener videoCloudErrorEventListener = new EventListener() {
    
    public void processEvent(Event e) {
      if (playingAdSlot) {
        maestro.stopAdDisplay();
        unloadInternal();
        errorSlateController.showErrorSlate();
      } else if (isPlaying()) {
        // stopPlayback is called after this one-time stop listener is attached, so unloading and
        // the slate happen once stop arrives.
        eventEmitter.once("stop", new EventListener() {
  
          @Override
          public void processEvent(Event event) {
            unloadInternal();
            errorSlateController.showErrorSlate();
          }
  
        });
        stopPlayback();
      } else {
        unloadInternal();
        errorSlateController.showErrorSlate();
      }
    }
    
  };
  
  // Handles both sourceNotFound and sourceNotPlayable: the next didSetSource is cancelled for all
  // later listeners and its default handling, and the slate is shown.
  protected EventListener sourceNotPlayableEventListener = new EventListener() {
    
    public void processEvent(Event e) {
      eventEmitter.once("didSetSource", new EventListener() {
        @Override
        public void processEvent(Event event) {
          event.preventDefault();
          event.stopPropagation();
        }
      });
      errorSlateController.showErrorSlate();
    }
    
  };
  
  // The constructors only build the view; initialize must be called before loading, because the
  // emitter and controllers are created there.
  public VideoPlayer(Context context) {
    super(context);
  }
  
  public VideoPlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public VideoPlayer(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
  
  // Creates the helper controllers on the current eventEmitter, registers the listeners, and only
  // then sets isInitialized, which the asynchronous Catalog and MediaGen callbacks check before
  // touching the player.
  protected void initializeInternal() {
    
    if (null == eventEmitter) {
      throw new IllegalStateException("must call setVideoPlayer() first before initializing");
    }
    loadingViewController = new LoadingViewController(this);
    
    // Fullscreen and ad controls start enabled here; clear later turns both off.
    DEVICE = getResources().getString(R.string.android_device);
    isFullscreenShowing = false;
    isFullscreenEnabled = true;
    isAdControlsEnabled = true;
    
    // add various components like transports, overlays
    
    mediaGenService = new MediaGenService(eventEmitter);
    connectivityReceiver = new ConnectivityReceiver(eventEmitter, activity, this);
    errorSlateController = new ErrorSlateController(eventEmitter, this);
    overlayManager = new OverlayLayoutManager(eventEmitter, videoApplication, this);
    
    addEventListeners();
    isInitialized = true;
    
  }
  
  // The shared listeners all go through listenerManager; some serve several events, such as
  // pauseListener for pause and didStop, and mediaGenErrorListener for both MediaGen error kinds.
  protected void addEventListeners() {
    
    listenerManager.addEventListener("*", anyEventListener);
    listenerManager.addEventListener("progress", videoProgressListener);
    listenerManager.addEventListener("didSetSource", didSetSourceListener);
    listenerManager.addEventListener("play", playListener);
    listenerManager.addEventListener("pause", pauseListener);
    listenerManager.addEventListener("didStop", pauseListener);
    listenerManager.addEventListener("completed", videoCompletedListener);
    listenerManager.addEventListener("didSeekTo", didSeekListener);
    listenerManager.addEventListener("didApplyConfig", didApplyConfigListener);
    listenerManager.addEventListener("willChangeVideo", willChangeVideoListener);
    listenerManager.addEventListener("didSetVideo", didSetVideoListener);
    listenerManager.addEventListener("didLoadMediaGenPlaylist", mediaGenPlaylistLoadedListener);
    listenerManager.addEventListener("didLoadMediaGenVideo", mediaGenVideoLoadedListener);
    listenerManager.addEventListener("willSeek", willSeekListener);
    listenerManager.addEventListener("didLoadConfig", playerConfigListener);
    listenerManager.addEventListener("mediaGenError", mediaGenErrorListener);
    listenerManager.addEventListener("mediaGenInvalid", mediaGenErrorListener);
    listenerManager.addEventListener("didChangeContent", contentChangedListener);
    listenerManager.addEventListener("adStarted", adStartedListener);
    listenerManager.addEventListener("adInstancePause", adPauseListener);
    listenerManager.addEventListener("adInstanceResume", adResumeListener);
    listenerManager.addEventListener("didUniversalPlay", didUniversalPlayListener);
    listenerManager.addEventListener("didUniversalPause", didUniversalPauseListener);
    listenerManager.addEventListener("didPlay", didPlayListener);
    listenerManager.addEventListener("pause", didPauseListener);
    listenerManager.addEventListener("AD_START", slotStartedListener);
    listenerManager.addEventListener("AD_COMPLETE", slotEndedListener);
    listenerManager.addEventListener("bitrateChanged", bitrateChangedListener);
    listenerManager.addEventListener("videoCloudError", videoCloudErrorEventListener);
    listenerManager.addEventListener("sourceNotFound", sourceNotPlayableEventListener);
    listenerManager.addEventListener("sourceNotPlayable", sourceNotPlayableEventListener);
    
  }
  
  // complete initialization of the player after inflating
  
  public void initialize(EventEmitter emitter, Activity activity) {
    // Reporting defaults to enabled.
    initialize(emitter, activity, true);
  }
  
  // Order matters: the base view gets the raw emitter first, the application must be a
  // VideoApplication for the cast, and eventEmitter is then rebuilt as a RegisteringEventEmitter
  // around the raw one before listenerManager and initializeInternal use it.
  public void initialize(EventEmitter emitter, Activity activity, Boolean reportingEnabled) {
    
    super.setEventEmitter(emitter);
    this.activity = activity;
    videoApplication = (VideoApplication) activity.getApplication();
    videoApplication.registerActivityLifecycleCallbacks(this);
    eventEmitter = RegisteringEventEmitter.build(emitter, getClass());
    listenerManager = new ListenerManager(eventEmitter);
    // A Maestro given through setMaestro before this call is kept; otherwise one is built on the
    // raw emitter.
    if (null == maestro) {
      maestro = new Maestro(activity, emitter, this);
    }
    maestro.setReportingEnabled(reportingEnabled);
    // Captured here and restored when leaving fullscreen, so the view should already carry its
    // layout params when initialize runs.
    defaultLayoutParams = getLayoutParams();
    
    updateOrientation();
    
    initializeInternal();
    
    // When a display is present it is cast to SeamlessVideoDisplayComponent, as elsewhere in this
    // class, and its start cap and buffer size are set.
    if ((null != super.getVideoDisplay())) {
      ((SeamlessVideoDisplayComponent) super.getVideoDisplay()).setStartCapEnabled(false);
      ((SeamlessVideoDisplayComponent) super.getVideoDisplay()).setBufferMaxSize(60000);
    }
    
  }
  
  public void setMaestro(Maestro maestro) {
    this.maestro = maestro;
  }
  
  // Returns null until initialize has set the activity.
  public String getPlayerVersion(){
    String version = null;
    if(activity != null){
      version = getResources().getString(R.string.vmn_player_version);
    }
    
    return version;
  }
  
  // Rebuilds the fullscreen layout params for the current parent and lets the sharing controller
  // adjust.
  public void updateOrientation() {
    
    ViewGroup parent = (ViewGroup)getParent();
    fullLayoutParams = AndroidUtil.generateLayoutParameters(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    
    if (null != socialSharingController) {
      socialSharingController.updateOrientation();
    }
  }
  
  public ViewGroup.LayoutParams getFullScreenLayoutParams() {
    return fullLayoutParams;
  }

  // These callbacks fire for every activity of the application, so each one acts only when the
  // activity is the one passed to initialize.
  @Override
  public void onActivityCreated(Activity onActivity, Bundle savedInstanceState) {
    if (activity != null && activity.equals(onActivity)) {
      Log.i(TAG, "Tracking Activity Created " + this.hashCode() + ":" + this.toString());
    }
  }
  
  @Override
  public void onActivityStarted(Activity onActivity) {
    if (activity != null && activity.equals(onActivity)) {
      Log.i(TAG, "Tracking Activity Started " + this.hashCode() + ":" + this.toString());
    }
  }
  
  @Override
  public void onActivityStopped(Activity onActivity) {
    if (activity != null && activity.equals(onActivity)) {
      Log.i(TAG, "Tracking Activity Stopped " + this.hashCode() + ":" + this.toString());
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity onActivity, Bundle outState) {
    if (activity != null && activity.equals(onActivity)) {
      Log.i(TAG, "Tracking Activity Save Instance State " + this.hashCode() + ":" + this.toString());
    }
  }
  
  // Marks the activity as not running, which makes anyEventListener cancel play events, and pauses
  // whichever of content or ad is playing.
  @Override
  public void onActivityPaused(Activity onActivity) {
    if (activity != null && activity.equals(onActivity)) {
      isActivityRunning = false;
      Log.i(TAG, "Tracking Activity Paused " + this.hashCode() + ":" + this.toString());
      if (isPlaying() || isPlayingAdSlot()) {
        universalPause();
      }
    }
  }
  
  @Override
  public void onActivityResumed(Activity onActivity) {
    if (activity != null && activity.equals(onActivity)) {
      isActivityRunning = true;
      Log.i(TAG, "Tracking Activity Resumed " + this.hashCode() + ":" + this.toString());
      // An ad slot gets another adInstancePause instead of a seek; for content, the player seeks
      // to the saved videoPosition and redraws the display.
      if (isPlayingAdSlot()) {
        pauseAd();
      } else {
        seekTo(videoPosition);
        if (null != videoDisplay) {
          ((SeamlessVideoDisplayComponent) videoDisplay).redraw();
        }
      }
    }
  }

  // Uses the same activity match as the other callbacks and only logs.
  public void onActivityRestarted(Activity onActivity) {
    if (activity != null && activity.equals(onActivity)) {
      Log.i(TAG, "Tracking Activity Restarted " + this.hashCode() + ":" + this.toString());
    }
  }
  
  // Destroying the tracked activity destroys the player, which also unregisters these callbacks.
  @Override
  public void onActivityDestroyed(Activity onActivity) {
    if (activity != null && activity.equals(onActivity)) {
      Log.i(TAG, "Tracking Activity Destroyed " + this.hashCode() + ":" + this.toString());
      destroy();
    }
  }
  
  // The controller is initialized against this player as soon as it is set; passing null detaches
  // it.
  public void setVMNMediaController(VMNMediaController mediaController) {
    this.mediaController = mediaController;
    if (null != this.mediaController) {
      this.mediaController.initialize(this);
    }
  }
  
  public void setSocialSharingController(SocialSharingController controller) {
    socialSharingController = controller;
    if (null != socialSharingController) {
      socialSharingController.setVideoPlayer(this);
    }
  }
  
  public void setNeedToHideProgressSpinner(boolean value) {
    this.willShowProgressSpinner = value;
  }
  
  public void setLoadingViewEnabled(boolean isEnabled) {
    if (null != loadingViewController) {
      loadingViewController.setLoadingViewEnabled(isEnabled);
    }
  }
    
  public VMNMediaController getVMNMediaController() {
    return this.mediaController;
  }
  
  public Boolean isSeeking() {
    return this.isSeeking;
  }
  
  // Reports the event-driven flag kept by playListener and pauseListener, not the state of the
  // display.
  public boolean isPlaying() {
    return isPlayingVideo;
  }
  
  public Boolean isPlayingAdSlot() {
    return playingAdSlot;
  }
  
  public Boolean isPreparingToPlay() {
    return isPreparingToPlay;
  }
  
  public boolean isUniversalPlaying() {
    return isUniversalPlaying;
  }
  
  // Only emits the event; the pausing is done by whatever listens for adInstancePause.
  public void pauseAd() {
    eventEmitter.emit("adInstancePause");
  }
  
  public void resumeAd() {
    eventEmitter.emit("adInstanceResume");
  }
  
  // universalPause and universalPlay route to the ad or to the content according to playingAdSlot.
  public void universalPause() {
    if (playingAdSlot) {
      pauseAd();
    } else {
      pause();
    }
  }
  
  public void universalPlay() {
    if (playingAdSlot) {
      resumeAd();
    } else {
      start();
    }
  }
  
  // Clears content in three ways: an ad slot stops its display first, playing content is stopped
  // and cleared on the following stop event, and anything else is cleared at once.
  public void unload() {
    if (playingAdSlot) {
      maestro.stopAdDisplay();
      unloadInternal();
    } else if (isPlaying()) {
      // The listener is attached before stopPlayback, so a stop emitted during that call is not
      // missed.
      eventEmitter.once("stop", new EventListener() {
        
        @Override
        public void processEvent(Event event) {
          unloadInternal();
        }
        
      });
      stopPlayback();
    } else {
      unloadInternal();
    }
  }
  
  // Resets playback, playlist and episode state to the unloaded defaults; fullscreen and ad
  // controls end up disabled, and clearEpisode removes the full-episode listeners.
  public void clear() {
    
    super.clear();
    errorSlateController.removeErrorSlate();
    videoPosition = 0;
    currentCatalogPlaylist = null;
    videosToLoadCount = 0;
    isProcessingPlaylist = false;
    videoMGIDForPlaylist = null;
    videoIndexForPlaylist = -1;
    isPlayingVideo = false;
    playingAdSlot = false;
    isFullscreenShowing = false;
    isFullscreenEnabled = false;
    isAdControlsEnabled = false;
    videoStillEnabled = true;
    isSettingVideo = false;
    clearEpisode();
    
  }
  
  // isInitialized drops first, so Catalog and MediaGen callbacks that arrive later are ignored;
  // eventEmitter.off() then runs before the display shuts down and the state is cleared.
  public void destroy() {
    isInitialized = false;
    eventEmitter.off();
    try {
      SeamlessVideoDisplayComponent videoDisplay = (SeamlessVideoDisplayComponent)getVideoDisplay();
      if (videoDisplay != null)
        videoDisplay.shutdown();
    } catch (ClassCastException cce) {
      Log.w(TAG, "video display is not a SeamlessVideoDisplayComponent");
    }
    clear();
    currentPlayerConfig = null;
    pendingPlayerConfig = null;
    catalogPlaylistListener = null;
    loadingViewController = null;
    overlayManager = null;
    maestro = null;
    mediaController = null;
    
    // Unregisters the lifecycle callbacks, so the application stops calling into a destroyed
    // player.
    if (null != videoApplication) {
      videoApplication.unregisterActivityLifecycleCallbacks(this);
      videoApplication = null;
    }
  }
  
  // Stops playback on collection only for a player that was destroyed, or never finished
  // initializing, but still holds an emitter.
  protected void finalize() {
    Log.d(TAG, "Finalizing VideoPlayer");
    if (!isInitialized && null != eventEmitter) {
      stopPlayback();
    }
  }
  
  // clear runs before the ad display is unloaded and the still is hidden, and didUnloadContent is
  // emitted last; the config error slate in loadPendingConfig waits on that event.
  protected void unloadInternal() {
    clear();
    maestro.unloadAdDisplay();
    imageView.setVisibility(View.INVISIBLE);
    eventEmitter.emit("didUnloadContent");
  }

  // Requests a player config for uri and appName through a service on eventEmitter; a config that
  // reaches playerConfigListener through didLoadConfig only applies on the next load.
  public void configure(String uri, String appName) throws PlayerException {

    errorSlateController.removeErrorSlate();
    if (StringUtil.isEmpty(uri) || (StringUtil.isEmpty(appName))) {
      throw new IllegalArgumentException("videoUri, appName, and listener are all required");
    }

    // Example: with sourceMgid "src1" and transformMgid "dst2", the uri "a/src1/b" is requested as
    // "a/dst2/b"; String.replace swaps every occurrence.
    String runtimeUri = uri;
    if (StringUtil.isEmpty(sourceMgid) == false
        && StringUtil.isEmpty(transformMgid) == false) {

      runtimeUri = uri.replace(sourceMgid, transformMgid);
    }
    PlayerConfigService pcService = new PlayerConfigService(getContext(), eventEmitter);
    pcService.getPlayerConfigWithURI(runtimeUri, appName);

  }
  
  public void loadVideo(String videoURI, String apiReadToken) {
    loadVideo(videoURI, apiReadToken, null);
  }
  
  // Starts a single-video load: after dropping a repeat request, it announces the change, applies
  // any pending config, stops current playback and asks the Catalog for the video;
  // CatalogVideoLoadedListener then issues the MediaGen request, and MediaGenSingleVideoListener
  // puts the result at index 0.
  public void loadVideo(String videoURI, String apiReadToken, final ErrorListener errorListener) {
    
    if (StringUtil.isEmpty(videoURI) || StringUtil.isEmpty(apiReadToken)) {
      throw new IllegalArgumentException(
      "must provide a valid MGID and Media API Read Token");
    }
    
    readToken = apiReadToken;
    Log.i(TAG, "Loading video with MGID: " + videoURI);
    
    // A request for the reference id already loaded is ignored; in full-episode mode the
    // comparison is with the current segment's video.
    Video curVideo = getCatalogVideo();
    if (curVideo != null) {
      String currentMGID = curVideo.getStringProperty("referenceId");
      if (videoURI.equals(currentMGID)) {
        TestUtils.dteLog("You're trying to load the same video that's currently loaded", Log.INFO);
        return;
      }
    }
    
    Map<String, Object> properties = new HashMap<String, Object>();
    properties.put("contentType", "singleVideo");
    eventEmitter.emit("willChangeContent", properties);
    
    try {
      // A pending config with an error throws here, which unloads the player and ends this load
      // before any Catalog request is made.
      loadPendingConfig();
      if (isPlaying()) {
        stopPlayback();
      }
      Catalog catalog = new Catalog(apiReadToken);
      CatalogVideoLoadedListener vListener = new CatalogVideoLoadedListener(false);
      if (null != errorListener) {
        vListener.setErrorListener(errorListener);
      }
      catalog.findVideoByReferenceID(videoURI, vListener);
    } catch (PlayerConfigException pce) {
      TestUtils.dteLog(pce.getMessage(), Log.INFO, true);
      Log.e(TAG, pce.getMessage());
    }
  }
  
  public void setAllowConfigAutoplay(Boolean doAutoplay) {
    allowConfigAutoplay = doAutoplay;
  }
  
  // Like loadVideo, but adds the video to the list without selecting it, so it can follow the
  // current one; no willChangeContent is emitted, and a pending config is applied only when no
  // config is current yet.
  public void prepareToPlay(String videoURI, String apiReadToken) {
    
    if (StringUtil.isEmpty(videoURI) || StringUtil.isEmpty(apiReadToken)) {
      throw new IllegalArgumentException(
      "must provide a valid MGID and Media API Read Token");
    }
    
    Log.i(TAG, "Preparing video with MGID: " + videoURI);
    TestUtils.dteLog("Preparing video with MGID: " + videoURI, Log.INFO);
    
    try {
      // Set before any lookup so MediaGen errors from this request collect in errorList; the early
      // return for an already loaded video resets it.
      isPreparingToPlay = true;
      if (null == currentPlayerConfig) {
        loadPendingConfig();
      }
      Video curVideo = getCatalogVideo();
      if (curVideo != null) {
        String currentMGID = curVideo.getStringProperty("referenceId");
        if (videoURI.equals(currentMGID)) {
          Log.i(TAG, "Attempting to prepare a video that's already loaded - aborting");
          isPreparingToPlay = false;
          return;
        }
      }
      Catalog catalog = new Catalog(apiReadToken);
      catalog.findVideoByReferenceID(videoURI, new CatalogVideoLoadedListener(true));
    } catch (PlayerConfigException pce) {
      TestUtils.dteLog(pce.getMessage(), Log.INFO, true);
      Log.e(TAG, pce.getMessage());
    }
  }
  
  public void loadPlaylist(String playlistURI, String apiReadToken) {
    loadPlaylist(playlistURI, null, apiReadToken);
  }
  
  public void loadPlaylist(String playlistURI, String videoURI,String apiReadToken) {
    loadPlaylist(playlistURI, videoURI, apiReadToken, null);
  }
  
  // Loads a Catalog playlist and then one MediaGen result per video through
  // MediaGenPlaylistVideoListener; a call made while another playlist is loading is dropped with a
  // warning, not queued.
  public void loadPlaylist(String playlistURI, String videoURI,
      String apiReadToken, final ErrorListener errorListener) {
    
    if (isProcessingPlaylist) {
      Log.w(TAG, "Already processing a playlist, try again later");
    } else {
      Log.i(TAG, "loading playlist from URI: " + playlistURI);
      readToken = apiReadToken;
      isProcessingPlaylist = true;
      Map<String, Object> props = new HashMap<String, Object>();
      props.put("contentType", "playlist");
      eventEmitter.emit("willChangeContent", props);
      try {
        loadPendingConfig();
        // When given, this video is selected once the list is queued;
        // CatalogPlaylistLoadedListener looks for it by reference id.
        if (!StringUtil.isEmpty(videoURI)) {
          videoMGIDForPlaylist = videoURI;
        }
        Catalog catalog = new Catalog(apiReadToken);
        // Set on every load, so a listener given to an earlier load is not called for this one.
        catalogPlaylistListener.setErrorListener(errorListener);
        catalog.findPlaylistByReferenceID(playlistURI, catalogPlaylistListener);
      } catch (PlayerConfigException pce) {
        TestUtils.dteLog(pce.getMessage(), Log.INFO, true);
        Log.e(TAG, pce.getMessage());
      }
    }
  }
  
  // utility methods
  
  public View getStillImageView() {
    return this.imageView;
  }
  
  public PlayerConfig getPlayerConfig() {
    return this.currentPlayerConfig;
  }
  
  // Returns the current segment's video in full-episode mode, otherwise the list entry at the
  // current index; null when the list is empty or the index is past its end.
  public Video getCatalogVideo() {
    Video currentVideo = null;
    if (isFullEpisode && null != currentSegment) {
      currentVideo = currentSegment.getVideo();
    } else if (getList().size() > 0) {
      int index = 0;
      if (getCurrentIndex() >= 0) { // current index is -1 prior to setVideo
        index = getCurrentIndex();
      }
      try {
        currentVideo = getList().get(index);
      } catch (IndexOutOfBoundsException ioobe) {
        // An index past the end of the list is logged and leaves the result null.
        Log.d(TAG, ioobe.toString(), ioobe);
      }
    }
    return currentVideo;
  }
  
  public Playlist getCatalogPlaylist() {
    return currentCatalogPlaylist;
  }
  
  // Reads the mediaGenVideo property of the current video; null, with an error log, when there is
  // no video or it has no properties.
  public MediaGenVideo getMediaGenVideo() {
    MediaGenVideo mgVideo = null;
    Video curVideo = null;
    if (isFullEpisode && null != currentSegment) {
      curVideo = currentSegment.getVideo();
    } else {
      curVideo = getCatalogVideo();
    }
    if (null != curVideo && curVideo.getProperties() != null) {
      mgVideo = (MediaGenVideo) curVideo.getProperties().get("mediaGenVideo");
    } else {
      Log.e(TAG, "Could not retrieve current MediaGenVideo from current video");
    }
    return mgVideo;
  }
  
  public Boolean hasVideos() {
    List<Video> videos = getList();
    if (null == videos) {
      return false;
    } else {
      return (videos.size() > 0) ? true : false;
    }
  }
  
  public Integer getCurrentBitrate() {
    return currentBitrate;
  }
  
  // isLive and isDVR both report false when no MediaGenVideo is loaded.
  public Boolean isLive() {
    Boolean isLive = false;
    MediaGenVideo mgVideo = getMediaGenVideo();
    if (null != mgVideo) {
      isLive = mgVideo.isLive();
    }
    return isLive;
  }
  
  public Boolean isDVR() {
    Boolean isDVR = false;
    MediaGenVideo mgVideo = getMediaGenVideo();
    if (null != mgVideo) {
      isDVR = mgVideo.isDVR();
    }
    return isDVR;
  }
  
  public Boolean isFullEpisode() {
    return isFullEpisode;
  }
  
  public Boolean isPlayingEpisodeSegment() {
    return isPlayingEpisodeSegment;
  }
  
  public List<EpisodeSegment> getEpisodeSegments() {
    return (null != segments) ? segments : null;
  }

  public EpisodeSegment getCurrentEpisodeSegment() {
    return currentSegment;
  }

  // Example: in a segment starting at 60000 with playhead 40000 this returns 100000 rather than
  // 40000; fullEpisodeProgressListener and the seek code keep the value current.
  public int getCurrentPosition() {
    if (isFullEpisode && isPlayingEpisodeSegment) {
      return fullEpisodePosition.intValue();
    } else {
      return super.getCurrentPosition();
    }
  }

  // Checked first, so a live DVR stream reports maxPosition even in full-episode mode; segment
  // mode reports the length of the whole episode.
  public int getDuration() {
    if (isLive() && isDVR()) {
      return maxPosition;
    } else if (isFullEpisode && isPlayingEpisodeSegment) {
      return fullEpisodeDuration.intValue();
    } else {
      return super.getDuration();
    }
  }
  
  public Boolean areVideoStillsEnabled() {
    return videoStillEnabled;
  }
  
  public void setVideoStillsEnabled(Boolean isEnabled) {
    videoStillEnabled = isEnabled;
  }
  
  // Takes effect at the next configure call, which applies the swap.
  public void setMediaGenIDTransformSource(String sourceMgid, String transformMgid) {
    this.sourceMgid = sourceMgid;
    this.transformMgid = transformMgid;
  }
  
  public Boolean isBuiltinEmailSharingEnabled() {
    return (null != socialSharingController) ? socialSharingController.isDefaultEmailSharingEnabled() : false;
  }
  
  public void setBuiltinEmailSharingEnabled(Boolean isEnabled) {
    if (null != socialSharingController) {
      socialSharingController.setDefaultEmailSharingEnabled(isEnabled);
    }
  }
  
  public Boolean isBuiltinFacebookSharingEnabled() {
    return (null != socialSharingController) ? socialSharingController.isDefaultFacebookSharingEnabled() : false;
  }
  
  public void setBuiltinFacebookSharingEnabled(Boolean isEnabled) {
    if (null != socialSharingController) {
      socialSharingController.setDefaultFacebookSharingEnabled(isEnabled);
    }
  }
  
  public Boolean isBuiltinTwitterSharingEnabled() {
    return (null != socialSharingController) ? socialSharingController.isDefaultTwitterSharingEnabled() : false;
  }
  
  public void setBuiltinTwitterSharingEnabled(Boolean isEnabled) {
    if (null != socialSharingController) {
      socialSharingController.setDefaultTwitterSharingEnabled(isEnabled);
    }
  }
  
  // Passed on only when ads are enabled on the Maestro.
  public void setAdFrameBottomMargin(int pixels) {
    if ((null != maestro) && isAdsEnabled()) {
      maestro.setAdFrameBottomMargin(pixels);
    }
  }
  
  // Needs overlayManager, which exists only between initialize and destroy.
  public void setClosedCaptionsBottomMargin(int pixels) {
    overlayManager.setClosedCaptionsBottomMargin(pixels);
  }
  
  public void setReportingEnabled(Boolean isEnabled) {
    if (null != maestro) {
      maestro.setReportingEnabled(isEnabled);
    }
  }
  
  // Only "test" and "live" are sent out as changeAdMode; any other value is ignored without
  // notice.
  public void setAdMode(String mode) {
    if ("test".equals(mode) || "live".equals(mode)) {
      Map<String, Object> properties = new HashMap<String, Object>();
      properties.put("adMode", mode);
      eventEmitter.emit("changeAdMode", properties);
    }
  }
  
  public Boolean isReportingEnabled() {
    return (null != maestro) ? maestro.isReportingEnabled() : false;
  }
  
  public void enterFullscreen() {
    updateFullScreenState(true);
  }
  
  public void exitFullscreen() {
    updateFullScreenState(false);
  }
  
  public Boolean isFullscreenShowing() {
    return isFullscreenShowing;
  }
  
  public void setFullscreenEnabled(Boolean isInstanceEnabled) {
    isFullscreenEnabled = isInstanceEnabled;
    if (!isFullscreenEnabled && isFullscreenShowing) {
      exitFullscreen();
    }

  }
  
  public Boolean isFullscreenEnabled() {
    return isFullscreenEnabled;
  }
  
  public void setAdControlsEnabled(Boolean isEnabled) {
    updateAdControlsState(isEnabled);
  }
  
  public Boolean isAdControlsEnabled() {
    return isAdControlsEnabled;
  }

  public void setAdsEnabled(Boolean adsEnabled) {
    if (maestro != null) {
      maestro.setAdsEnabled(adsEnabled);
    }
  }

  public Boolean isAdsEnabled() {
    return (null != maestro) ? maestro.isAdsEnabled() : false;
  }
  
  public void setAdClickThroughEnabled(Boolean isEnabled) {
    if (null != maestro) {
      maestro.setAdClickThroughEnabled(isEnabled);
    }
  }
  
  public void setAdHandlerEnabled(Boolean isEnabled) {
    if (null != maestro) {
      maestro.setAdHandlerEnabled(isEnabled);
    }
  }

  public void setAdUri(String adUri) {
    if (null != maestro) {
      maestro.setAdUri(adUri);
    }
  }

  public void triggerCurrentAd() {
    eventEmitter.emit("adClick");
  }

  public void setClosedCaptionsEnabled(Boolean isEnabled) {
    overlayManager.setClosedCaptionsEnabled(isEnabled);
  }
  
  public Boolean isCaptioningEnabled() {
    return overlayManager.isCaptioningEnabled();
  }
  
  // Acts only when fullscreen is enabled and the requested state differs from the current one,
  // then moves the view and emits setFullScreenState with the new state under the key "boolean".
  protected void updateFullScreenState(final Boolean isFullScreen) {
    
    if (isFullscreenEnabled && isFullscreenShowing != isFullScreen) {
      isFullscreenShowing = isFullScreen;
      boolean wasPlayingAdSlot = (null != maestro) ? maestro.isAdPlaying() : false;
      
      // During an ad the move waits for the ad to pause: the one-time adInstancePause listener is
      // attached before universalPause, and when it fires updateFullScreenViewState moves the view
      // and resumes the ad.
      if (wasPlayingAdSlot) {
        eventEmitter.once("adInstancePause", new EventListener() {
          @Override
          public void processEvent(Event event) {
            updateFullScreenViewState(isFullScreen, true);
          }
        });
        universalPause();
      } else {
        // Without universal playback the display is redrawn after the move, so the new layout
        // shows a frame.
        if (!isUniversalPlaying()) {
          updateFullScreenViewState(isFullScreen, false);
          if (null != videoDisplay) {
            ((SeamlessVideoDisplayComponent) videoDisplay).redraw();
          }
        } else {
          updateFullScreenViewState(isFullScreen, false);
        }
      }
      
      Map<String, Object> properties = new HashMap<String, Object>();
      properties.put("boolean", isFullscreenShowing);
      eventEmitter.emit("setFullScreenState", properties);
    }
  }
  
  // Entering detaches the view from its parent, adds it to the window's root view at full size and
  // hides the root's other children; leaving reverses this and puts the view back at its saved
  // index.
  protected void updateFullScreenViewState(boolean isFullScreen, boolean wasPlayingAdSlot) {
    if (isFullScreen) {
      layoutParent = (ViewGroup) getParent();
      layoutParentIndex = layoutParent.indexOfChild(this);
      layoutParent.removeView(this);
      ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
      ViewGroup.LayoutParams generatedLayoutParams = AndroidUtil.generateLayoutParameters(decorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      setLayoutParams(generatedLayoutParams);
      // Added at index 0 and then brought to the front, which moves it to the end of the child
      // order so it draws above the others.
      decorView.addView(this, 0);
      decorView.bringChildToFront(this);
      for (int i = 0; i < decorView.getChildCount(); i++) {
        View child = decorView.getChildAt(i);
        if (!(child.equals(this))) {
          child.setVisibility(View.GONE);
        }
      }
      decorView.requestLayout();
      decorView.invalidate();
      AndroidUtil.enableFullscreen(activity);
    } else {
      setLayoutParams(defaultLayoutParams);
      ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
      decorView.removeView(this);
      // Every remaining child of the root is made visible on exit, whatever its visibility was
      // before entering.
      for (int i = 0; i < decorView.getChildCount(); i++) {
        View child = decorView.getChildAt(i);
        child.setVisibility(View.VISIBLE);
      }
      if (null != layoutParent) {
        layoutParent.addView(this, layoutParentIndex);
      }
      AndroidUtil.disableFullscreen(activity);
    }
    // Resumes the ad that updateFullScreenState paused for the move.
    if (wasPlayingAdSlot) {
      universalPlay();
    }
  }
  
  // Emits setAdControlsState only when the value actually changes.
  protected void updateAdControlsState(Boolean isEnabled) {
    
    if (isAdControlsEnabled != isEnabled) {
      isAdControlsEnabled = isEnabled;
      
      Map<String, Object> props = new HashMap<String, Object>();
      props.put("boolean", isAdControlsEnabled);
      eventEmitter.emit("setAdControlsState", props);
    }
  }
  
  // Moves a pending config into place at the start of a load; does nothing when none is pending.
  protected void loadPendingConfig() throws PlayerConfigException {
    if (hasPendingConfig && null != pendingPlayerConfig) {
      // A config with an error is not applied: the player unloads, the slate built from the config
      // appears on didUnloadContent, and the exception ends the caller's load. The pending config
      // stays in place, so later loads fail the same way until a new config arrives.
      if (pendingPlayerConfig.hasError()) {
        final PlayerConfig errorPlayerConfig = pendingPlayerConfig;
        eventEmitter.once("didUnloadContent", new EventListener() {

          @Override
          public void processEvent(Event event) {
            errorSlateController.createErrorSlate(errorPlayerConfig);
          }
          
        });
        unload();
        throw new PlayerConfigException("Error in PMT config");
      }
    Log.i(TAG, "Loading pending PlayerConfig...");
    // Leaving a full episode drops its segments and listeners before the new config replaces it.
    if (isFullEpisode) {
      clearEpisode();
    }
    // currentPlayerConfig has to be assigned before shouldAutoplay, which reads it.
    currentPlayerConfig = pendingPlayerConfig;
    isFullEpisode = currentPlayerConfig.isFullEpisode();
    pendingPlayerConfig = null;
    hasPendingConfig = false;
    // Autoplay waits for the first didSetVideo after this point and plays only if the list then
    // holds videos.
    if (shouldAutoplay()) {
      eventEmitter.emit("willConfigAutoplay");
      eventEmitter.once("didSetVideo", new EventListener() {
        @Override
        public void processEvent(Event e) {
          Log.d(TAG, "HAS VIDEOS!!!! " + hasVideos());
          if (hasVideos()) {
            universalPlay();
          }
        }
      });
    }
    Map<String, Object> props = new HashMap<String, Object>();
    props.put("playerConfig", currentPlayerConfig);
    // didApplyConfigListener applies the fullscreen and reporting switches carried by this event.
    eventEmitter.emit("didApplyConfig", props);
    }
  }
  
  // True only when a config is current, that config asks for autoplay, and setAllowConfigAutoplay
  // has not turned autoplay off.
  protected Boolean shouldAutoplay() {
    Boolean autoplay = false;
    if (null != currentPlayerConfig) {
      if (allowConfigAutoplay && currentPlayerConfig.isAutoPlay()) {
        autoplay = true;
      }
    }
    return autoplay;
  }
  
  // Needs currentPlayerConfig whenever a sharing or media controller is attached; a chromeless
  // config hides and disables the media controller.
  protected void finalizePlayerConfig() {
    setupFullEpisodeListeners();
    if (null != socialSharingController) {
      socialSharingController.setSocialSharingEnabled(currentPlayerConfig.isSocialSharingEnabled());
    }
    if (null != mediaController) {
      if (currentPlayerConfig.isChromedPlayer()) {
        mediaController.setEnabled(true);
      } else {
        mediaController.hide();
        mediaController.setEnabled(false);
      }
    }
  }
  
  // Needs a social sharing controller to be set first; a null argument throws.
  public void setSocialSharingEnabled(Boolean isEnabled) {
    if (isEnabled == null) throw new IllegalArgumentException("setSocialSharingEnabled: isEnabled must be true or false");
    socialSharingController.setSocialSharingEnabled(isEnabled);
  }
  
  // Removing first keeps repeated finalize calls from stacking duplicate listeners; nothing is
  // registered outside full-episode mode.
  protected void setupFullEpisodeListeners() {
    removeFullEpisodeListeners();
    if (isFullEpisode) {
      fullEpisodeAdvanceToken = eventEmitter.on("didSetVideo", fullEpisodeSegmentAdvanceListener);
      fullEpisodeSeekToken = eventEmitter.on("fullEpisodeSeekTo", fullEpisodeSeekListener);
      fullEpisodeProgressToken = eventEmitter.on("progress", fullEpisodeProgressListener);
    }
  }
  
  protected void removeFullEpisodeListeners() {
    if (fullEpisodeAdvanceToken != TOKEN_OFF) {
      eventEmitter.off("didSetVideo", fullEpisodeAdvanceToken);
      fullEpisodeAdvanceToken = TOKEN_OFF;
    }
    if (fullEpisodeSeekToken != TOKEN_OFF) {
      eventEmitter.off("fullEpisodeSeekTo", fullEpisodeSeekToken);
      fullEpisodeSeekToken = TOKEN_OFF;
    }
    if (fullEpisodeProgressToken != TOKEN_OFF) {
      eventEmitter.off("progress", fullEpisodeProgressToken);
      fullEpisodeProgressToken = TOKEN_OFF;
    }
  }
  
  // Drops the segment data, the full-episode listeners and the controller's markers; isFullEpisode
  // is left for the next config to set.
  protected void clearEpisode() {
    removeFullEpisodeListeners();
    currentVideoList = null;
    isSeeking = false;
    fullEpisodeDuration = 0L;
    fullEpisodePosition = 0L;
    fullEpisodePercentage = 0.0;
    segmentTimeLookup = null;
    segments = null;
    currentSegment = null;
    if (null != mediaController) {
      mediaController.clearEpisodeSegments();
    }
    hasDisplayedEpisodeSegments = false;
  }
  
  // Returns true only when a MediaGen request was issued, using the mgen_override custom field if
  // it holds a valid URL, otherwise the config's root URL together with DEVICE.
  protected boolean processCatalogVideo(Video video,
      MediaGenService.MediaGenVideoListener videoListener) {
    
    Map<String, Object> props = video.getProperties();
    // A video without a reference id cannot be looked up, so a combined message goes straight to
    // the error slate.
    if ((null == props) || (StringUtil.isEmpty((String) props.get("referenceId")))) {
      String errMsg = activity.getResources().getString(R.string.error_video_mgid_or_token);
      Log.e(TAG, errMsg);
      errMsg = activity.getResources().getString(R.string.error_video_unavailable) +
          System.getProperty("line.separator") + errMsg;
      errorSlateController.createErrorSlate(errMsg);
      return false;
    }
    
    Map<String, String> customFields = (Map<String, String>) props.get("customFields");
    String videoURI = (String) props.get("referenceId");
    if ((customFields != null) && (URLUtil.isValidUrl(customFields.get("mgen_override")))) {
      String mediaGenURL = customFields.get("mgen_override");
      Log.i(TAG, "Using MediaGen Override URL: " + mediaGenURL);
      mediaGenService.getVideoFromURL(mediaGenURL, videoURI, videoListener);
    } else if (null != currentPlayerConfig) {
      String mediaGenURL = currentPlayerConfig.getMediaGenRootURL();
      // An empty root URL is reported as a mediaGenError with code "no_uri", which
      // mediaGenErrorListener turns into a slate.
      if (StringUtil.isEmpty(mediaGenURL)) {
        Log.e(TAG, "No MediaGen root URL available");
        Map<String, Object> properties = new HashMap<String, Object>();
        String errMsg = activity.getResources().getString(R.string.error_video_unavailable);
        properties.put("mediaGenError", new MediaGenVideoError("no_uri", errMsg));
        eventEmitter.emit("mediaGenError", properties);
        return false;
      } else {
        mediaGenService.getVideoForID(mediaGenURL, videoURI, DEVICE,
        videoListener);
      }
    } else {
      // With neither an override nor a config, the failure is only logged.
      Log.e(TAG, "No PlayerConfig available to issue MediaGen request");
      return false;
    }
    return true;
  }
  
  // Runs when the MediaGen results of a playlist have all reported, and splices the loaded videos
  // into the list in Catalog order.
  protected void addVideoListToQueue() {
    
    if ((null != currentVideoList) && (currentVideoList.size() > 0)) {
      
      final ArrayList<Video> videosToAdd = VideoUtil.convertSparseArrayToCollection(currentVideoList);
      if (isFullEpisode) {
        calculateDurations(videosToAdd);
      }
      int index = getCurrentIndex();
      if (index < 0) {
        index = 0; // set current index to 0 if it's -1 (happens for first video load)
      }
      // Attached before the list changes, so it catches the next didSetVideo and then announces
      // the playlist and the content change.
      eventEmitter.once("didSetVideo", new EventListener() {
        
        @Override
        public void processEvent(Event event) {
          Map<String, Object> properties = new HashMap<String, Object>();
          properties.put("videoList", videosToAdd);
          properties.put("fullEpisode", Boolean.toString(isFullEpisode));
          eventEmitter.emit("didLoadMediaGenPlaylist", properties);
          eventEmitter.emit("didChangeContent");
        }
        
      });
      // The batch replaces the video at index. Example: list [A, B] with index 1 and batch [X, Y,
      // Z] becomes [A, X, Y, Z, B], and removing index 4 drops B; on a first load into an empty
      // list nothing is removed.
      addAll(index, videosToAdd);
      if (getList().size() > videosToAdd.size()) {
        remove(index + videosToAdd.size());
      }
      // The requested video's place among the videos that loaded; none when it failed.
      int selected = currentVideoList.indexOfKey(videoIndexForPlaylist);
      if (selected > -1) {
        setCurrentIndex(selected);
        // The selected video starts from its beginning rather than from the old resume point.
        videoPosition = 0;
      }
    }
    // Cleared even when no video loaded, so the next playlist load can start.
    isProcessingPlaylist = false;
  }
  
  // Returns the first list index whose reference id matches, or -1 for an empty list, an empty id
  // or no match.
  protected int getIndexForVideo(Video referenceVideo) {
    int matchIndex = -1;
    List<Video> videoList = getList();
    if ((null != videoList) && (videoList.size() != 0)) {
      String checkVideoRefId = referenceVideo.getStringProperty("referenceId");
      if (!StringUtil.isEmpty(checkVideoRefId)) {
        for (int i = 0; i < videoList.size(); i++) {
          Video video = videoList.get(i);
          String videoRefId = video.getStringProperty("referenceId");
          if (checkVideoRefId.equals(videoRefId)) {
            matchIndex = i;
            break;
          }
        }
      }
    }
    return matchIndex;
  }
  
  // Returns the segment whose video has the same reference id, or null when there are no segments,
  // the id is empty or nothing matches.
  protected EpisodeSegment getSegmentForVideo(Video referenceVideo) {
    EpisodeSegment match = null;
    if ((null != segments) && (segments.size() != 0)) {
      String checkVideoRefId = referenceVideo.getStringProperty("referenceId");
      if (!StringUtil.isEmpty(checkVideoRefId)) {
        for (int i = 0; i < segments.size(); i++) {
          match = segments.get(i);
          if (null != match.getVideo()) {
            String segmentRefId = match.getVideo().getStringProperty("referenceId");
            if (checkVideoRefId.equals(segmentRefId)) {
              return match;
            }
          }
        }
        return null;
      }
    }
    return match;
  }
  
  // Lays the videos end to end on one timeline. Example: durations 60000, 90000 and 30000 give
  // segments starting at 0, 60000 and 150000 and a total of 180000. Null videos are skipped but
  // keep their index, and the first segment becomes current.
  protected void calculateDurations(List<Video> videosToAdd) {
    if ((null == videosToAdd) || (videosToAdd.size() == 0)) {
      return;
    } else {
      Long start = 0L, end = 0L;
      TreeMap<Long, EpisodeSegment> newSegmentLookup = new TreeMap<Long, EpisodeSegment>();
      List<EpisodeSegment> newSegments = new ArrayList<EpisodeSegment>();
      Log.i(TAG, "Processing " + videosToAdd.size() + " episode segmentTimeLookup...");
      for (int i = 0; i < videosToAdd.size(); i++) {
        Log.i(TAG, "Episode segment " + i);
        Video video = videosToAdd.get(i);
        if (null != video) {
          long duration = video.getDuration();
          start = end;
          end += duration;
          Log.i(TAG, "Creating new segment: index=" + i + " start=" + start + " end=" + end);
          EpisodeSegment segment = new EpisodeSegment(video, i, start, end);
          // Start times key the lookup, so performFullEpisodeSeek can find a segment with
          // floorEntry.
          newSegmentLookup.put(start, segment);
          newSegments.add(segment);
        }
      }
      fullEpisodeDuration = end;
      Log.i(TAG, "Total episode duration: " + fullEpisodeDuration);
      Map<String, Object> props = new HashMap<String, Object>();
      props.put("fullEpisodeDuration", fullEpisodeDuration);
      // Emitted before segments and segmentTimeLookup are replaced, so listeners of this event
      // still see the previous segment data.
      eventEmitter.emit("fullEpisodeDurationSet", props);
      segmentTimeLookup = newSegmentLookup;
      segments = newSegments;
      currentSegment = segments.get(0);
      isPlayingEpisodeSegment = true;
      if (null != mediaController) {
        mediaController.updateEpisodeSegments(segments, fullEpisodeDuration);
        hasDisplayedEpisodeSegments = true;
      }
    }
  }
  
  // Maps a timeline position to a segment and an offset inside it, then either seeks within the
  // current segment or switches segments first; isSeeking stays set until a follow-up listener
  // reports didFullEpisodeSeekTo.
  protected void performFullEpisodeSeek(int seekPosition) {
    isSeeking = true;
    if ((null != segmentTimeLookup) && (segmentTimeLookup.size() != 0)) {
      // floorEntry picks the segment with the greatest start not above the position. Example with
      // starts 0, 60000 and 150000: position 100000 maps to the segment at 60000 with offset
      // 40000, and a negative position finds none.
      Map.Entry<Long, EpisodeSegment> targetEntry = segmentTimeLookup.floorEntry(new Long(seekPosition));
      if (null == targetEntry) {
        Log.w(TAG, "No episode segment found for full episode seek position: " + seekPosition);
        isSeeking = false;
      } else {
        EpisodeSegment targetSegment = targetEntry.getValue();
        if (null == targetSegment) {
          Log.e(TAG, "Could not find a target episode segment for position: " + seekPosition);
          isSeeking = false;
        } else {
          int targetIndex = segments.indexOf(targetSegment);
          fullEpisodePosition = Integer.valueOf(seekPosition).longValue();
          // The segment's place in segments is compared with the list index, so segments must sit
          // in the player list in the same order.
          if (targetIndex == getCurrentIndex()) {
            Long seekWithinSegment = 
                seekPosition - (targetSegment.getStartTime().longValue());
            Log.d(TAG, "Seeking within current episode segment: " + seekWithinSegment);
            eventEmitter.once("didSeekTo", 
                new FullEpisodeSegmentChangeAfterSeekListener(isPlaying(), seekPosition));
            // The after-seek listener is attached before seekTo, so it catches the didSeekTo that
            // follows.
            seekTo(seekWithinSegment.intValue());
          } else {
            Log.d(TAG, "Seeking to episode segment: " + targetIndex);
            Long seekWithinSegment =
                seekPosition - (targetSegment.getStartTime().longValue());
            // Switching segments takes two steps: the listener waits for didSetVideo from the new
            // index, then seeks to the offset within that segment.
            eventEmitter.once("didSetVideo",
                new FullEpisodeSegmentChangeListener(isPlaying(), seekWithinSegment.intValue(), seekPosition));
            setCurrentIndex(targetIndex);
            currentSegment = targetSegment;
          }
        }
      }
    } else {
      Log.w(TAG, "No full episode segments available");
      isSeeking = false;
    }
  }
  
  // One-shot listener for the didSetVideo that follows a segment switch; it finishes the seek
  // inside the new segment and restores the earlier play state.
  protected class FullEpisodeSegmentChangeListener implements EventListener {
    
    private Boolean wasPlaying;
    private int seekPosition;
    /**
     * Shadows the outer field; holds the timeline position to report in didFullEpisodeSeekTo.
     */
    private int fullEpisodePosition;
    
    public FullEpisodeSegmentChangeListener(Boolean wasPlaying, int seekPosition, int fullEpisodePosition) {
      this.wasPlaying = wasPlaying;
      this.seekPosition = seekPosition;
      this.fullEpisodePosition = fullEpisodePosition;
    }
    
    @Override
    public void processEvent(Event event) {
      // A positive offset needs a seek, made right away if playback was running and otherwise
      // after videoStopBuff. An offset of 0, such as a seek to exactly 60000 with a segment
      // starting there, finishes at once.
      if (seekPosition > 0) {
        eventEmitter.once("didSeekTo", new FullEpisodeSegmentChangeAfterSeekListener(wasPlaying, fullEpisodePosition));
        if (wasPlaying) {
          seekTo(seekPosition);
        } else {
          eventEmitter.once("videoStopBuff", new EventListener() {

            @Override
            public void processEvent(Event event) {
              Log.d(TAG, "The video has stopped buffering and we're about to seek.");
              seekTo(seekPosition);
            }

          });
        }
      } else {
        isSeeking = false;
        Map<String, Object> props = new HashMap<String, Object>();
        props.put("seekPosition", fullEpisodePosition);
        eventEmitter.emit("didFullEpisodeSeekTo", props);
        if (wasPlaying) {
          start();
        }
      }
    }
    
  }
  
  // One-shot listener for the didSeekTo that ends a timeline seek: it clears isSeeking, reports
  // the timeline position and resumes playback if it was running before.
  protected class FullEpisodeSegmentChangeAfterSeekListener implements EventListener {
    
    private Boolean wasPlaying;
    private int fullEpisodePosition;
    
    public FullEpisodeSegmentChangeAfterSeekListener(Boolean wasPlaying, int fullEpisodePosition) {
      this.wasPlaying = wasPlaying;
      this.fullEpisodePosition = fullEpisodePosition;
    }
    
    @Override
    public void processEvent(Event event) {
      isSeeking = false;
      Map<String, Object> props = new HashMap<String, Object>();
      props.put("seekPosition", fullEpisodePosition);
      eventEmitter.emit("didFullEpisodeSeekTo", props);
      if (wasPlaying) {
        start();
      }
    }
    
  }
  
  // Returns the episode to its first segment at timeline position 0 without starting playback;
  // floorEntry(0) finds the segment that starts at 0.
  protected void resetFullEpisode() {
    int positionToSeek = 0;
    if ((null != segmentTimeLookup) && (segmentTimeLookup.size() != 0)) {
      Map.Entry<Long, EpisodeSegment> targetEntry = segmentTimeLookup.floorEntry(new Long(positionToSeek));
      if (null == targetEntry) {
        Log.w(TAG, "No episode segment found for full episode seek position: " + positionToSeek);
        isSeeking = false;
      } else {
        EpisodeSegment targetSegment = targetEntry.getValue();
        if (null == targetSegment) {
          Log.e(TAG, "Could not find a target episode segment for position: " + positionToSeek);
          isSeeking = false;
        } else {
          int targetIndex = segments.indexOf(targetSegment);
          fullEpisodePosition = Integer.valueOf(positionToSeek).longValue();
          Log.d(TAG, "Seeking to episode segment: " + targetIndex);
          setCurrentIndex(targetIndex);
          currentSegment = targetSegment;
        }
      }
    } else {
      Log.w(TAG, "No full episode segments available");
      isSeeking = false;
    }
  }
  
  // Returns null when there is no display; the display is cast to SeamlessVideoDisplayComponent.
  protected voOSBasePlayer getVisualOnPlayer() {
    voOSBasePlayer basePlayer = null;
    if (null != videoDisplay) {
      final SeamlessVideoDisplayComponent disp = (SeamlessVideoDisplayComponent)videoDisplay;
      basePlayer = disp.getSeamlessPlayer();
    }
    return basePlayer;
  }
  
  // Receives the Catalog playlist and fans out one MediaGen request per video; addVideoListToQueue
  // runs once all of them have reported.
  public class CatalogPlaylistLoadedListener implements PlaylistListener {
    
    private ErrorListener errorListener;
    
    @Override
    public void onPlaylist(Playlist playlist) {
      if (playlist == null) {
        Log.e(TAG, "got a null playlist when loading from Catalog, cannot proceed with MediaGen");
        isProcessingPlaylist = false;
      } else if (!isInitialized) {
        Log.w(TAG, "Catalog returned a playlist but player is not initialized (or destroyed). Will not proceed.");
        isProcessingPlaylist = false;
      } else {
        Log.i(TAG, "got playlist from Catalog");
        currentCatalogPlaylist = playlist;
        List<Video> videoList = playlist.getVideos();
        // videosToLoadCount starts at the number of Catalog videos and is counted down by the
        // per-video listeners.
        videosToLoadCount = videoList.size();
        if ((null == videoList) || (videoList.size() == 0)) {
          Log.w(TAG, "no videos found for given playlist: " + playlist.getStringProperty("name"));
          isProcessingPlaylist = false;
          // For an empty playlist the slate appears only when the playlist has no name; a named
          // empty playlist is only logged.
          if (playlist.getStringProperty("name") == null) {
            String errMsg = activity.getResources().getString(R.string.error_videos_unavailable);
            Log.e(TAG, errMsg);
            errorSlateController.createErrorSlate(errMsg);
          }
        } else {
          Log.i(TAG, "Loading " + videosToLoadCount + " videos from Playlist");
          currentVideoList = new SparseArray<Video>(videosToLoadCount);
          videoIndexForPlaylist = -1;
          boolean foundError = false;
          // If the requested reference id appears more than once, the last matching position wins,
          // because the loop does not stop at a match.
          for (int i = 0; i < videoList.size(); i++) {
            Video video = videoList.get(i);
            Log.i(TAG, "processing playlist video for index " + i + " : "
                + video.toString());
            if (!StringUtil.isEmpty(videoMGIDForPlaylist) && 
                videoMGIDForPlaylist.equals(video.getStringProperty("referenceId"))) {
              videoIndexForPlaylist = i;
            }
            boolean success = processCatalogVideo(video, new MediaGenPlaylistVideoListener(i, video));
            if (!success) {
              foundError = true;
            } 
          }
          // These events report whether every request could be issued, not whether MediaGen
          // answered successfully.
          if (foundError) {
            eventEmitter.emit("fullEpisodeLoadingFailed");
          } else {
            eventEmitter.emit("fullEpisodeLoaded");
          }
        }
      }
    }
    
    public void setErrorListener(ErrorListener listener) {
      errorListener = listener;
    }

    /**
     * The caller's ErrorListener gets the raw error text, the slate gets a generic message, and
     * videoCloudError then lets videoCloudErrorEventListener unload the player.
     */
    @Override
    public void onError(String error) {
      String errMsg = activity.getResources().getString(R.string.error_video_unavailable) +
          System.getProperty("line.separator");
      Log.e(TAG, errMsg + error);
      if (errorListener != null) {
        errorListener.onError(error);
      }
      isProcessingPlaylist = false;
      errorSlateController.createErrorSlate(errMsg);
      Map<String, Object> propeties = new HashMap<String, Object>();
      propeties.put("errorMessage", errMsg);
      eventEmitter.emit("videoCloudError", propeties);
    }
    
  }
  
  // Every result counts down videosToLoadCount. Invalid and error results only log, and the list
  // is queued with the videos that were ready once every video has reported. Results after
  // destroy, or after playlist processing stopped, are dropped.
  protected class MediaGenPlaylistVideoListener implements MediaGenService.MediaGenVideoListener {
    
    private int index;
    private Video catalogVideo;
    
    /**
     * index is the video's Catalog position and becomes its key in currentVideoList.
     */
    public MediaGenPlaylistVideoListener(int index, Video catalogVideo) {
      if (index < 0) {
        throw new IllegalArgumentException("index must be 0 or greater");
      }
      if (null == catalogVideo) {
        throw new IllegalArgumentException("must provide a Catalog Video");
      }
      this.index = index;
      this.catalogVideo = catalogVideo;
    }
    
    @Override
    public void onMediaGenVideoReady(MediaGenVideo video) {
      if (null == video) {
        Log.e(TAG, "got null MediaGenVideo for playlist, skipping");
      } else if (!isInitialized) {
        Log.w(TAG, "MediaGen returned a playlist but player is not initialized (or destroyed). Will not proceed.");
      } else if (!isProcessingPlaylist) {
        Log.e(TAG, "no longer processing the playlist, skipping");
      } else {
        // The merged video is stored under its Catalog index, and within this method the decrement
        // happens only for accepted results; the last one queues the list.
        currentVideoList.put(index, VideoUtil.mergeCatalogAndMediaGenVideo(
            catalogVideo, video));
        if (--videosToLoadCount == 0) {
          addVideoListToQueue();
        }
      }
    }

    @Override
    public void onMediaGenInvalid(MediaGenVideo video) {
      MediaGenVideoRendition rendition = video.getRenditionForType("application/x-mpegURL");
      if (null == rendition) {
        Log.e(TAG, "Media Gen Video Invalid (for Playlist): null HLS rendition");
      } else {
        Log.e(TAG, "Media Gen Video Invalid (for Playlist): source=" + rendition.getSource());
      }
      countDown();
    }

    @Override
    public void onMediaGenError(MediaGenVideoError error) {
      String errMsg = errorSlateController.getErrorSlateMsgFromUrl(error);
      if (errMsg == "") { errMsg = error.getText(); }
      Log.e(TAG, "got MediaGenError when attempting to load MediaGenVideo for playlist: [" +
          error.getCode() + "] " + errMsg);
      countDown();
    }

    /**
     * The checks run before the decrement, so results after destroy or after processing stopped
     * leave the count alone.
     */
    private void countDown() {
      if (isInitialized && isProcessingPlaylist && --videosToLoadCount == 0) {
        addVideoListToQueue();
      }
    }
    
  }
  
  // Handles the MediaGen result for one video, either adding it after the current one when
  // preparing, or putting it first and selecting it when loading.
  protected class MediaGenSingleVideoListener implements MediaGenService.MediaGenVideoListener {
    
    private Video catalogVideo;
    private Boolean prepareOnly;
    
    public MediaGenSingleVideoListener(Video catalogVideo, Boolean prepareOnly) {
      if (null == catalogVideo) {
        throw new IllegalArgumentException("must provide a Catalog Video");
      }
      this.catalogVideo = catalogVideo;
      this.prepareOnly = prepareOnly;
    }
    
    @Override
    public void onMediaGenVideoReady(MediaGenVideo video) {
      if (null == video) {
        Log.e(TAG, "got null MediaGenVideo in VideoPlayer");
      } else {
        MediaGenVideoRendition rendition = video
            .getRenditionForType("application/x-mpegURL");
        if (null == rendition) {
          Log.e(TAG, "got a null MediaGenVideoRendition, cannot proceed");
        } else if (!isInitialized) {
          Log.w(TAG, "MediaGen returned a video but player is not initialized (or destroyed). Will not proceed.");
        } else if (StringUtil.isEmpty(rendition.getSource())) {
          Log.e(TAG,
              "could not retrieve an asset URL from the loaded MediaGenVideo");
        } else {
          String mediaGenAssetURL = rendition.getSource();
          Video videoToInsert = VideoUtil.mergeCatalogAndMediaGenVideo(
              catalogVideo, video);
          // In full-episode mode during a playlist load, the video is laid out as a one-segment
          // episode.
          if (isFullEpisode && isProcessingPlaylist) {
            List<Video> videoList = new ArrayList<Video>();
            videoList.add(videoToInsert);
            calculateDurations(videoList);
          }
          if (prepareOnly) {
            // Example without segments: with current index 2 the video goes in at 3, and before
            // any video is set (index -1) at 0. With segments it goes after them, or at the end
            // when the list holds more than the segments.
            int position = 0;
            if (null != segments) {
              if (getList().size() == segments.size()) {
                position = segments.size();
              } else {
                position = getList().size();
              }
            } else {
              position = getCurrentIndex() + 1;
            }
            Log.i(TAG, "Preparing Video at index " + position 
                + " with asset URL: " + mediaGenAssetURL);
            add(position, videoToInsert);
          } else {
            Log.i(TAG, "Loading Video with asset URL: " + mediaGenAssetURL);
            // Attached before add and setCurrentIndex, so the next didSetVideo is caught and
            // turned into didChangeContent.
            eventEmitter.once("didSetVideo", new EventListener() {
              @Override
              public void processEvent(Event event) {
                eventEmitter.emit("didChangeContent");
              }
            });
            add(0, videoToInsert);
            setCurrentIndex(0);
            // A newly loaded video starts from the beginning, so the resume point is reset.
            videoPosition = 0;
          }
        }
      }
    }
    
    /**
     * For single videos an invalid result is only logged.
     */
    @Override
    public void onMediaGenInvalid(MediaGenVideo video) {
      MediaGenVideoRendition rendition = video.getRenditionForType("application/x-mpegURL");
      if (null == rendition) {
        Log.e(TAG, "Media Gen Video Invalid: null HLS rendition");
      } else {
        Log.e(TAG, "Media Gen Video Invalid: source=" + rendition.getSource());
      }
    }
    
    @Override
    public void onMediaGenError(MediaGenVideoError error) {
      String errMsg = errorSlateController.getErrorSlateMsgFromUrl(error);
      errMsg = "Media Gen Video Error: code=" + error.getCode() + 
          " text=" + errMsg;
      // While preparing, the message waits in errorList for videoCompletedListener to log it.
      if (!isPreparingToPlay) {
        Log.e(TAG, errMsg);
      } else {
        errorList.add(errMsg);
      }
    }
    
  }
  
  // One shared instance serves every playlist load; destroy sets it to null.
  protected CatalogPlaylistLoadedListener catalogPlaylistListener = 
      new CatalogPlaylistLoadedListener();
  
  // Receives the Catalog result for a single video and forwards it to MediaGen with the same
  // prepareOnly setting.
  protected class CatalogVideoLoadedListener implements VideoListener {
    
    private ErrorListener errorListener;
    private Boolean prepareOnly;
    
    public CatalogVideoLoadedListener(Boolean prepareOnly) {
      Log.d(TAG,"LOAD VIDEO CONSTRUCT: " + VideoPlayer.this.toString() + " " + Thread.currentThread().toString());
      this.prepareOnly = prepareOnly;
    }
    
    private void setErrorListener(ErrorListener listener) {
      errorListener = listener;
    }
    
    @Override
    public void onError(String error) {
      String errMsg = activity.getResources().getString(R.string.error_video_unavailable);
      Log.e(TAG, errMsg + System.getProperty("line.separator") + error);
      TestUtils.dteLog(errMsg + error, Log.WARN);
      if (errorListener != null) {
        errorListener.onError(error);
      }
      // A prepare-only failure is only logged and passed to any ErrorListener; a loadVideo failure
      // also shows the slate and emits videoCloudError.
      if (!prepareOnly) {
        errorSlateController.createErrorSlate(errMsg);
        Map<String, Object> props = new HashMap<String, Object>();
        props.put("errorMessage", errMsg);
        eventEmitter.emit("videoCloudError", props);
      }
    }
    
    @Override
    public void onVideo(Video video) {
      // Results that arrive after destroy are dropped.
      if (!isInitialized) {
        Log.w(TAG,"Video Cloud request returned in an uninitialized (or destroyed) player. Will not proceed.");
      } else if (null == video) {
        Log.e(TAG,"got a null video when loading from Video Cloud, cannot proceed with MediaGen");
      } else {
        Log.i(TAG, "got video from Catalog");
        processCatalogVideo(video, new MediaGenSingleVideoListener(video, prepareOnly));
      }
    }
    
  }
  
}
