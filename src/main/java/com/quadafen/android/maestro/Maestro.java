/*
 * Connects the player's events and the host activity's lifecycle to Freewheel ads and to the
 * ComScore, Nielsen, Akamai, media-beacon and Omniture trackers. The constructor registers for
 * lifecycle callbacks on the application, subscribes handlers on the shared EventEmitter and
 * builds the trackers. The handlers keep videoStarted, videoPaused and seeking up to date. Most of
 * them forward to trackers only when doReporting is true, and the setup and play handlers also
 * need configSet, which the first didApplyConfig sets. Lifecycle callbacks act only for the
 * activity given at construction, and its destruction ends reporting, detaches all listeners and
 * unregisters. The public setters check their arguments and forward ad settings to Freewheel.
 */
package com.quadafen.android.maestro;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.quadafen.android.PlayerException;
import com.quadafen.android.VideoApplication;
import com.quadafen.android.VideoPlayer;
import com.quadafen.android.maestro.ads.Freewheel;
import com.quadafen.android.maestro.reporting.akamai.AkamaiTracker;
import com.quadafen.android.maestro.reporting.beacons.MediaBeaconsTracker;
import com.quadafen.android.maestro.reporting.comscore.VMNComScore;
import com.quadafen.android.maestro.reporting.nielsen.NielsenTracker;
import com.quadafen.android.maestro.reporting.omniture.OmnitureTracker;
import com.quadafen.android.model.PlayerConfig;

/**
 * The component emits no events of its own. Of the listened-for names, only those subscribed in
 * addEventListeners run code here.
 */
@Emits(
    events = {}
)
@ListensFor(
    events = {"didPause", "didSetVideo", "didPlay", "pause", "completed", "stop", "seekTo", "didSeekTo", "cuePoint",
        "error", "bufferedUpdate", "progress", "willChangeVideo", "seamlessEvent", "didApplyConfig", "didLoadMediaGenPlaylist",
        "didLoadMediaGenVideo", "didChangeContent", "adStarted", "adInstanceEnded", "AD_COMPLETE"}
)


public class Maestro extends AbstractComponent implements Application.ActivityLifecycleCallbacks {

    protected static final String TAG = Maestro.class.getSimpleName();
    // Comes from the current config's isReportable(). It starts true, so before any config arrives
    // only reportingEnabled decides doReporting.
    protected boolean videoReportable = true;
    protected boolean reportingEnabled = true; //Client flag. Set to false if Client wants to disable reporting.
    protected boolean doReporting = true; //Maestro flag. True only if Client flag is true AND videoReportable is true.
    // Becomes true on the first didApplyConfig and is never reset. onDidSetVideo and onDidPlay
    // need it, so nothing is sent for set or play events before a config has been applied.
    protected boolean configSet = false;

    protected VideoPlayer videoPlayer;

    // Tells onDidPlay whether to report a fresh start or a resume. It is cleared by didSetVideo,
    // completed, stop and error, so the next didPlay after any of these counts as a new start.
    protected boolean videoStarted;
    protected boolean videoPaused;
    // True between a seekTo and its didSeekTo. It is also cleared on completion and error.
    protected boolean seeking;
    protected Activity activity;

    protected VideoApplication videoApplication;
    protected MediaBeaconsTracker mediaBeaconsTracker;


    protected Freewheel freewheel;
    protected VMNComScore vmnComScore;
    protected NielsenTracker nielsenTracker;
    protected AkamaiTracker akamaiTracker;
    protected OmnitureTracker omnitureTracker;

    public Maestro(Activity activity, EventEmitter eventEmitter, VideoPlayer videoPlayer) {
        /*
         * Initializes fields from passed in params
         * registers itself with the VideoApplication for lifecycle callbacks
         */

        super(eventEmitter, Maestro.class);

        this.videoPlayer = videoPlayer;
        this.videoStarted = false;
        this.videoPaused = false;
        this.seeking = false;
        this.activity = activity;

        // The application must be a VideoApplication, or this cast throws ClassCastException.
        // Registering here means the callbacks below fire for every activity, which is why each
        // one compares against this.activity.
        videoApplication = (VideoApplication) activity.getApplication();
        videoApplication.registerActivityLifecycleCallbacks(this);
        mediaBeaconsTracker = new MediaBeaconsTracker(eventEmitter, activity);
        // Each listener reads the tracker fields when its event fires, not when it is registered.
        // Registering before the trackers below are built therefore works only as long as no event
        // is delivered inside this constructor.
        addEventListeners();

        freewheel = new Freewheel(activity, videoPlayer, eventEmitter);


        vmnComScore = new VMNComScore(videoPlayer);
        nielsenTracker = new NielsenTracker(this.videoPlayer );
        akamaiTracker = new AkamaiTracker(videoPlayer, activity);
        omnitureTracker = new OmnitureTracker(this.videoPlayer, eventEmitter);
    }

    /**
     * ************************************************************
     * ** ActivityCreated Listener
     * ************************************************************
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The application reports lifecycle changes for every activity it owns, so only the
        // activity this instance was built for is logged.
        if (this.activity.equals(activity)) {
            Log.i(TAG, "Tracking Activity Created " + this.hashCode() + ":" + this.toString());
        }
    }


    /**
     * ************************************************************
     * ** ActivityStarted Listener
     * ************************************************************
     */
    @Override
    public void onActivityStarted(Activity activity) {
        if (this.activity.equals(activity)) {
            Log.i(TAG, "Tracking Activity Started " + this.hashCode() + ":" + this.toString());
            freewheel.onActivityStart();
        }
    }


    /**
     * ************************************************************
     * ** ActivityPaused Listener
     * ************************************************************
     */
    @Override
    public void onActivityPaused(Activity activity) {
        // The null check plus equals filter keeps Akamai and Freewheel pause handling tied to this
        // instance's own activity.
        if (this.activity != null && this.activity.equals(activity)) {
            Log.i(TAG, "Tracking Activity Paused " + this.hashCode() + ":" + this.toString());
            akamaiTracker.onActivityPause();
            freewheel.onActivityPause();
        }
    }


    /**
     * ************************************************************
     * ** ActivityStopped Listener
     * ************************************************************
     */
    @Override
    public void onActivityStopped(Activity activity) {
        if (this.activity != null && this.activity.equals(activity)) {
            Log.i(TAG, "Tracking Activity Stopped " + this.hashCode() + ":" + this.toString());
            freewheel.onActivityStop();
        }
    }


    /**
     * ************************************************************
     * ** ActivitySaveInstanceState Listener
     * ************************************************************
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (this.activity != null && this.activity.equals(activity)) {
            Log.i(TAG, "Tracking Activity Save Instance State " + this.hashCode() + ":" + this.toString());
        }
    }


    /**
     * ************************************************************
     * ** ActivityDestroyed Listener
     * ************************************************************
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (this.activity != null && this.activity.equals(activity)) {
            Log.i(TAG, "Tracking Activity Destroyed " + this.hashCode() + ":" + this.toString());
            // stopReporting runs before the emitter is turned off, so the trackers still get an
            // end call for a video that had started.
            stopReporting();
            akamaiTracker.onActivityDestroy();
            freewheel.onActivityDestroy();
            // Reporting ends here: the player still emits stop once it is collected, and that
            // would close the video a second time.
            eventEmitter.off();
            // If the stored application is somehow missing, it is fetched again from the activity
            // so that unregistering can still happen.
            if (videoApplication == null) {
                videoApplication = (VideoApplication) activity.getApplication();
            }
            // After unregistering, the application no longer calls back into this instance, so
            // later activities never reach it.
            videoApplication.unregisterActivityLifecycleCallbacks(this);
        }
    }


    /**
     * ************************************************************
     * ** ActivityResumed Listener
     * ************************************************************
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (this.activity != null && this.activity.equals(activity)) {
            Log.i(TAG, "Tracking Activity Resumed " + this.hashCode() + ":" + this.toString());
            akamaiTracker.onActivityResume();
            freewheel.onActivityResume();
        }
    }

    //Not part of ActivityLifecycleCallbacks; forwards an activity restart to Freewheel.
    public void onActivityRestarted(Activity activity) {
        if (this.activity != null && this.activity.equals(activity)) {
            Log.i(TAG, "Tracking Activity Restarted " + this.hashCode() + ":" + this.toString());
            freewheel.onActivityRestart();
        }
    }

    protected void addEventListeners()  {
        // Each handler below is a thin anonymous listener that forwards to an overridable
        // protected method, so subclasses change behaviour by overriding those methods.
        this.eventEmitter.on("didApplyConfig", new EventListener() {
            public void processEvent(Event event) {
                onConfigChange(event);
            }
        });

        this.eventEmitter.on("didPlay", new EventListener() {
            public void processEvent(Event event) {
                // The handler may throw the checked PlayerException. It is logged and rethrown
                // wrapped in an unchecked IllegalArgumentException, keeping the original as its
                // cause.
                try {
                    onDidPlay(event);
                } catch (PlayerException e) {
                    Log.e(TAG, "Error on video start event");
                    throw new IllegalArgumentException("Could not send analytics tracking report.", e);
                }
            }
        });

        this.eventEmitter.on("didSetVideo", new EventListener() {
            public void processEvent(Event event) {
                // As with didPlay, a PlayerException becomes an IllegalArgumentException, here
                // without the original exception attached.
                try {
                    onDidSetVideo(event);
                } catch (PlayerException e) {
                    Log.e(TAG, "Error on did set video");
                    throw new IllegalArgumentException("Could not get Video properties");
                }
            }
        });

        this.eventEmitter.on("pause", new EventListener() {
            public void processEvent(Event event) {
                onPause(event);
            }
        });

        // completed and stop share one handler, so a natural end and an explicit stop reset state
        // and report an end the same way.
        this.eventEmitter.on("completed", new EventListener() {
            public void processEvent(Event event) {
                onComplete(event);
            }
        });

        this.eventEmitter.on("stop", new EventListener() {
            public void processEvent(Event event) {
                onComplete(event);
            }
        });

        // seekTo and didSeekTo bracket a seek and toggle seeking. Their handlers call the trackers
        // even when doReporting is false.
        this.eventEmitter.on("seekTo", new EventListener() {
            public void processEvent(Event event) {
                onSeekTo(event);
            }
        });

        this.eventEmitter.on("didSeekTo", new EventListener() {
            public void processEvent(Event event) {
                onDidSeekTo(event);
            }
        });

        this.eventEmitter.on("error", new EventListener() {
            public void processEvent(Event event) {
                onError(event);
            }
        });

        this.eventEmitter.on("bufferedUpdate", new EventListener() {
            public void processEvent(Event event) {
                onBufferedUpdate(event);
            }
        });


        this.eventEmitter.on("progress", new EventListener() {
            public void processEvent(Event event) {
                onProgress(event);
            }
        });



        this.eventEmitter.on("willChangeVideo", new EventListener() {
            public void processEvent(Event event) {
                onWillChangeVideo(event);
            }
        });

        this.eventEmitter.on("didChangeContent", new EventListener() {
            public void processEvent(Event event) {
                onDidChangeContent(event);
            }
        });

        this.eventEmitter.on("didLoadMediaGenVideo", new EventListener() {
            public void processEvent(Event event) {
                onMediaGenVideoLoaded(event);
            }
        });

        // A PlayerException from ad start tracking is logged and rethrown as an
        // IllegalArgumentException without its cause.
        this.eventEmitter.on("adStarted", new EventListener() {
            public void processEvent(Event event) {
                try {
                    onAdStarted(event);
                } catch (PlayerException e) {
                    Log.e(TAG, "Error on Ad start event");
                    throw new IllegalArgumentException("Could not playback Ad");
                }
            }
        });

        this.eventEmitter.on("seamlessEvent", new EventListener() {
            public void processEvent(Event event) {
                onSeamlessEvent(event);
            }
        });



    }


    /**
     * -------------------------------------------
     * --------- EVENT HANDLERS  ------------------
     * -------------------------------------------
     */

    /**
     * When we load a new config to the player through the config event,
     * we need to have the config properties set up in our reporters.
     * @param event
     */
    protected void onConfigChange(Event event) {
        // The cast assumes the didApplyConfig event carries a PlayerConfig under "playerConfig". A
        // missing entry would make config null, and config.isReportable() below would then throw.
        PlayerConfig config = (PlayerConfig) event.properties.get("playerConfig");
        configSet = true;
        if (freewheel != null) {
            // Freewheel gets the config whatever the reporting flags say, so ads keep working for
            // videos that are not reportable.
            freewheel.onConfigChange(config);
        }

        // videoReportable becomes part of doReporting;
        videoReportable = config.isReportable();
        // Example: if reportingEnabled is true but this config is not reportable, doReporting
        // becomes false. ComScore, Nielsen and Akamai then get no config, and later play events
        // send nothing.
        doReporting = reportingEnabled && videoReportable;

        if (doReporting) {
            vmnComScore.onConfigChange(config);
            nielsenTracker.onConfigChange(config);
            akamaiTracker.onConfigChange(config);
        }
    }

    protected void onDidSetVideo (Event event) throws PlayerException {

        // A new video always resets the start flag, even with reporting off. This keeps the next
        // didPlay from being counted as a resume of the previous video.
        videoStarted = false;

        if (doReporting && configSet) {
            vmnComScore.onMetaData(event);
            akamaiTracker.onDidSetVideo(event);
            nielsenTracker.onDidSetVideo(event);
        }
    }

    protected void onAdStarted (Event event) throws PlayerException {
        if (doReporting) {
            // Only ComScore is told about ad starts, and only when reporting is on. Unlike
            // onDidPlay, this does not depend on configSet.
            vmnComScore.onAdStart();
        }
    }

    protected void onMediaGenVideoLoaded(Event event) {
        if (doReporting) {
            mediaBeaconsTracker.onMediaGenVideoLoaded(event);
        }
    }

    protected void onDidChangeContent(Event event) {
    }

    protected void onProgress(Event event) {
        if (doReporting) {
            mediaBeaconsTracker.onProgress(event);
        }
    }

    protected void onWillChangeVideo(Event event) {
        if (doReporting) {
            // Only Nielsen is told that the current video ends. videoStarted stays as it is until
            // onDidSetVideo or onComplete clears it.
            nielsenTracker.onVideoEnd();
        }
    }

    /**
     * When a video plays for the first time, or starts over after completing/ stopping, the reporters
     * are told that the video has started. If the video was paused and is played again, they are told
     * that it has resumed.
     * @param event
     */
    protected void onDidPlay(Event event) throws PlayerException {
        // Example: didSetVideo clears videoStarted, and the first didPlay reports a start to four
        // trackers and sets the flag. After a pause, the next didPlay reports only a resume, to
        // Akamai and Nielsen. After completed, videoStarted is false again, so the following
        // didPlay is a start.
        if (doReporting && configSet) {

            //If the video hasn't started yet or starts over and sends the event.
            if (!videoStarted) {
                vmnComScore.onVideoStart();
                akamaiTracker.onDidPlay(event);
                nielsenTracker.onVideoStart();
                mediaBeaconsTracker.onDidPlay(event);
                Log.d(TAG, "Setting video started to true");
                videoStarted = true;
            }
            //If the video is paused and resumed.
            else {
                akamaiTracker.onPlayerResume(event);
                nielsenTracker.onVideoResume();
            }
        }

        // This is cleared outside the reporting check, so the paused state stays accurate even
        // while reporting is disabled.
        videoPaused = false;
    }

    /**
     * Notifies the reporters of a pause once the video has started.
     */
    protected void onPause(Event event) {
        // A pause before the first reported start is not sent to the trackers, but videoPaused is
        // still set below.
        if (videoStarted && doReporting) {
            Log.d(TAG, "PAUSE handler.");
            akamaiTracker.onPlayerPause(event);
            nielsenTracker.onVideoPaused();
            mediaBeaconsTracker.onPause(event);
        }

        videoPaused = true;
    }

    /**
     * When a video is complete, or stopped, we need to notify that reporters that we are done playing gapless content.
     */
    protected void onComplete(Event event) {
        Log.d(TAG, "onComplete");

        // All three playback flags are reset before any reporting, and the reset happens even when
        // doReporting is false. The next didPlay therefore always counts as a fresh start.
        videoStarted = false;
        videoPaused = false;
        seeking = false;

        if (doReporting) {
            akamaiTracker.onPlayEnd(event);
            nielsenTracker.onVideoEnd();
        }
    }

    protected void onSeamlessEvent(Event event) {
        // The id and its parameters are only logged. No tracker receives them.
        int id = event.getIntegerProperty("id");
        int param1 = event.getIntegerProperty("param1");
        int param2 = event.getIntegerProperty("param2");
        Object obj = event.properties.get("obj");
        Log.d(TAG, "onSeamlessEvent id:" + id + " param1:" + param1 + " param2:" + param2 + " obj:" + obj);
    }


    // Called on activity destruction. It reports an end only when a start was reported and no
    // completed, stop or error has cleared videoStarted since. Akamai gets a null event because
    // there is no player event to pass.
    protected void stopReporting() {
        if (videoStarted) {
            akamaiTracker.onPlayEnd(null);
            nielsenTracker.onVideoEnd();
        }
    }

    /**
     * When a seek starts we report the current position.
     */
    protected void onSeekTo(Event event) {
        seeking = true;
        akamaiTracker.onSeekStart(event);
        // The position is read from the player when seekTo arrives, so it is the point being
        // seeked from.
        mediaBeaconsTracker.onSeekStart(videoPlayer.getCurrentPosition());
    }

    /**
     * When a seek ends we report the current position.
     */
    protected void onDidSeekTo(Event event) {
        seeking = false;
        akamaiTracker.onSeekEnd(event);
        // This position is read after didSeekTo, so it is the point the seek landed on.
        mediaBeaconsTracker.onSeekEnd(videoPlayer.getCurrentPosition());
    }

    /**
     * Reports a player error and resets the playback state.
     * @param event
     */
    protected void onError(Event event) {
        // The error goes to Akamai regardless of doReporting. Resetting the flags makes the next
        // didPlay count as a new start.
        akamaiTracker.onError(event);
        videoStarted = false;
        videoPaused = false;
        seeking = false;
    }

    protected void onBufferedUpdate(Event event) {
    }

    /**
     * This is the master setter for reporting. It allows the developer to set enable or disable reporting.
     * A client using this library can turn of reporting for all reporters.
     */
    public void setReportingEnabled (Boolean reportable) {
        // A null Boolean is rejected up front because assigning it to the primitive field would
        // otherwise throw a NullPointerException on unboxing.
        if (reportable == null)
            throw new IllegalArgumentException("reportable must be true or false");

        reportingEnabled = reportable;

        // This recomputes doReporting with the same rule as onConfigChange. Example: disabling and
        // then re-enabling restores doReporting to the last config's isReportable(), or to true if
        // no config has arrived yet.
        if (reportingEnabled && videoReportable) {
            doReporting = true;
        } else {
            doReporting = false;
        }
    }

    public Boolean isReportingEnabled() {
        return reportingEnabled;
    }

    public Boolean isAdPlaying() {
        // With no Freewheel instance, this reports that no ad is playing.
        if (freewheel != null) {
            return freewheel.isAdPlaying();
        }
        return false;
    }

    /**
     * Sets whether to enable advertisements.
     * --Use setAdUri(String) in order to set a new URI before calling
     * --setAdsEnabled(true)
     *
     * @param adsEnabled
     * @see #setAdUri
     */
    public void setAdsEnabled(Boolean adsEnabled) {
        // Null is rejected so that callers always pass an explicit true or false.
        if (adsEnabled == null) {
            throw new IllegalArgumentException("adsEnabled must be true or false");
        }
        if (freewheel != null) {
            freewheel.setAdsEnabled(adsEnabled);
        }
    }

    /**
     * Allows the developer to turn off the ability to click through ad UI.
     * @param isEnabled
     */
    public void setAdClickThroughEnabled(Boolean isEnabled) {
        if (isEnabled == null) {
            throw new IllegalArgumentException("setAdClickThroughEnabled: isEnabled must be true or false");
        }
        if (freewheel != null) {
            freewheel.setAdClickThroughEnabled(isEnabled);
        }
    }

    /**
     * setAdHandlerEnabled
     * @param isEnabled
     */
    public void setAdHandlerEnabled (Boolean isEnabled) {
        if (isEnabled == null)
            throw new IllegalArgumentException("setAdHandlerEnabled: isEnabled must be true or false");

        if (freewheel != null) {
            freewheel.setAdHandlerEnabled(isEnabled);
        }
    }

    /**
     * Gets whether advertisements are enabled
     */
    public Boolean isAdsEnabled() {
        // Unlike the setters, this calls freewheel without a null check, so it relies on the
        // instance built in the constructor.
        return freewheel.isAdsEnabled();
    }

    /**
     * Sets the ad uri override which is used for custom freewheel urls.
     * @param adUriOverride
     */
    public void setAdUri(String adUriOverride) {
        // Per the setAdsEnabled notes, the override should be set before ads are enabled.
        freewheel.setAdUri(adUriOverride);
    }

    /**
     * Stops ad display.
     */
    public void stopAdDisplay() {
        freewheel.stopAdDisplay();
    }

    // Calls freewheel.unload(); stopAdDisplay above calls freewheel.stopAdDisplay().
    public void unloadAdDisplay() {
        freewheel.unload();
    }

    /**
     * Sets the ad ui bottom margin, if freewheel has been initialized.
     * @param margin
     */
    public void setAdFrameBottomMargin(int margin) {
        // The margin is applied only while ads are enabled. isAdsEnabled reaches freewheel
        // directly, which is why the null check has to come first.
        if (freewheel != null && isAdsEnabled()) {
            freewheel.setAdFrameBottomMargin(margin);
        }
    }
}
