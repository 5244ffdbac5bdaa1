package com.zalmedex.bento.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.VideoView;

import com.zalmedex.bento.log.LogManager;
import com.zalmedex.bento.log.Logger;
import com.zalmedex.bento.pattern.AbstractPublisher;
import com.zalmedex.bento.subscriber.AppMeasure;
import com.zalmedex.bento.subscriber.Aria;
import com.zalmedex.bento.subscriber.BentoSharedPrefs;
import com.zalmedex.bento.subscriber.Comscore;
import com.zalmedex.bento.subscriber.Demdex;
import com.zalmedex.bento.subscriber.DoubleClick;
import com.zalmedex.bento.subscriber.TVEverywhere;
import com.zalmedex.bento.util.StorageUtil;
import com.zalmedex.bento.vo.ConfigSettings;
import com.zalmedex.bento.vo.DoubleClickParamVO;
import com.zalmedex.bento.vo.FreewheelVO;
import com.zalmedex.bento.vo.Metadata;
import com.quadafen.android.bento.R;

import java.util.HashMap;

/**
 * Publisher.  This is the core of the Observable / Observer Pattern.  In this case, Bento Subscribers subscribe to Publisher events.
 */
public class Publisher extends AbstractPublisher {
    private String version = ""; // Version of the Bento SDK
    private static final String NAME = "Bento";

    /**
     * Bento's version.  Read from the bento_android_version string resource in onActivityCreate.
     */
    public String getVersion() {
        // Returns the field's initial value until onActivityCreate has read the resource.
        return version;
    }

    /**
     * Constructor
     */
    public Publisher() {
        // This goes straight to android.util.Log, and it runs before any config has set
        // LogManager's debug mode.
        Log.d(NAME, "Start up");
    }

    /**
     * Lifecyle methods onActivity{} (Create, Start, Resume, Pause, Stop, Destroy}
     */
    public void onActivityCreate(Activity activity) {
        // The version is read before ACTIVITY_CREATE is dispatched, so subscribers handling that
        // event already see it through getVersion.
        version = activity.getResources().getString(R.string.bento_android_version);
        Logger.debug(NAME, "onActivityCreate Bento Version: " + version);

        Events.ACTIVITY_CREATE.dispatch(activity);
    }
    public void onActivityStart(Activity activity) {
        Events.ACTIVITY_START.dispatch(activity);
    }
    public void onActivityResume(Activity activity) {
        Events.ACTIVITY_RESUME.dispatch(activity);
    }
    public void onActivityPause(Activity activity) {
        Events.ACTIVITY_PAUSE.dispatch(activity);
    }
    public void onActivityStop(Activity activity) {
        Events.ACTIVITY_STOP.dispatch(activity);
    }
    public void onActivityDestroy(Activity activity) {
        Events.ACTIVITY_DESTROY.dispatch(activity);
    }

    /**
     * Configure Bento.
     *
     * @param config ConfigSetting that holds configuration information
     */
    public void onConfig(ConfigSettings config) {
        // A null config is ignored completely, with no debug change, no subscriber change and no
        // CONFIG event.
        if (config != null) {
            // Turn debug output on or off
            if (config.debugMode != null) {
                // A null debugMode turns debug off, the same as false.
                if (config.debugMode)
                    LogManager.setDebugOn();
                else
                    LogManager.setDebugOff();
            }
            else
                LogManager.setDebugOff();

            // Start the Bento Shared Prefs
            registerSubscriber(new BentoSharedPrefs());


            // Start/stop analytics based on configration values
            if (config.ariaEnabled != null) {
                // Each flag has three states. Null leaves that subscriber as it is, true registers
                // a new instance and false removes it by class. BentoSharedPrefs above is
                // registered anew on every call with a non-null config.
                if (config.ariaEnabled) {
                    Logger.debug(NAME, "Registering Aria subscriber");
                    registerSubscriber(new Aria());
                } else {
                    removeSubscriberByClass(Aria.class);
                }
            }
            if (config.omnitureEnabled != null) {
                if (config.omnitureEnabled) {
                    Logger.debug(NAME, "Registering AppMeasure subscriber");
                    registerSubscriber(new AppMeasure());
                } else {
                    removeSubscriberByClass(AppMeasure.class);
                }
            }
            if (config.TVEEnabled != null) {
                if (config.TVEEnabled) {
                    Logger.debug(NAME, "Registering TVEverywhere subscriber");
                    registerSubscriber(new TVEverywhere());
                } else {
                    removeSubscriberByClass(TVEverywhere.class);
                }
            }
            if (config.doubleClickStaticAdEnabled != null) {
                if (config.doubleClickStaticAdEnabled) {
                    Logger.debug(NAME, "Registering DoubleClick subscriber");
                    registerSubscriber(new DoubleClick());
                } else {
                    removeSubscriberByClass(DoubleClick.class);
                }
            }
            if (config.comScoreEnabled != null) {
                if (config.comScoreEnabled) {
                    Logger.debug(NAME, "Registering Comscore subscriber");
                    registerSubscriber(new Comscore());
                } else {
                    removeSubscriberByClass(Comscore.class);
                }
            }
            // This is the last flag handled, and CONFIG is dispatched only after every
            // registration and removal above.
            if (config.demdexEnabled != null) {
                if (config.demdexEnabled) {
                    Logger.debug(NAME, "Registering Demdex subscriber");
                    registerSubscriber(new Demdex());
                } else {
                    removeSubscriberByClass(Demdex.class);
                }
            }

            // Notify subscribers config changed
            Events.CONFIG.dispatch(config);
        }
    }

    /**
     * Publish that the app is now loaded and ready
     */
    public void onAppLaunch() {
        // Launch carries no data, so the payload is null.
        Events.APP_LAUNCH.dispatch(null);
    }

    /**
     * Set the Metadata which gets passed to all subscribers.
     *
     * @param metadata Metadata to be sent with each request.
     */
    public void onMetadata(Metadata metadata) {
        Events.METADATA.dispatch(metadata);
    }

    public void onPlayStart(double playhead) {
        Log.d(NAME, "onPlayStart " + playhead);
        // The double playhead is autoboxed to a Double for dispatch, as it is in the playback
        // methods below.
        Events.PLAYSTART.dispatch(playhead);
    }

    public void onPlayResume(double playhead) {
        Events.PLAYRESUME.dispatch(playhead);
    }

    public void onPlayheadUpdate(double playhead) {
        Events.PLAYHEADUPDATE.dispatch(playhead);
    }

    public void onPause(double playhead) {
        Events.PAUSE.dispatch(playhead);
    }

    public void onSeekStart(double playhead) {
        Events.SEEKSTART.dispatch(playhead);
    }

    public void onPlayEnd(double playhead) {
        Events.PLAYEND.dispatch(playhead);
    }

    public void onPageVarsLoaded(HashMap<String, String> pageVars) {
        // Publisher hands over the caller's map without copying it.
        Events.PAGE_VARS_LOADED.dispatch(pageVars);
    }

    public void onTrackPageView(HashMap<String, String> pageVars) {
        Events.TRACK_PAGEVIEW.dispatch(pageVars);
    }

    public void onTrackLink(HashMap<String, String> pageVars) {
        Events.TRACK_LINK.dispatch(pageVars);
    }

    /**
     * Dispatch FW_TIME_FOR_AD event to subscribers
     * @param freewheelVO Freewheel ad data
     */
    public void onIsItTimeForAnAd(FreewheelVO freewheelVO){
        // The FreewheelVO is dispatched unchanged.
        Events.FW_TIME_FOR_AD.dispatch(freewheelVO);
    }

    /**
     * Pass video view to Bento subscribers.
     *
     * @param videoView Video View for TVE Everywhere flow.
     */
    public void onViewAvailable(SurfaceView videoView) {
        // Although it is named videoView, this is a SurfaceView, unlike the VideoView that
        // onPlayerAvailable sends.
        Events.VIEW_AVAILABLE.dispatch(videoView);
    }

    /**
     * Pass the player's VideoView to Bento subscribers.
     *
     * @param videoView Video View for TVE Everywhere flow.
     */
    public void onPlayerAvailable(VideoView videoView) {
        Events.PLAYER_AVAILABLE.dispatch(videoView);
    }

    /**
     * Passes Authentication to Bento TVEverywhere subscriber.
     *
     */
    public void onTVECheckAuthentication() {
        // None of the TVE request methods below take arguments, and all of them dispatch null.
        Events.TVE_CHECK_AUTHENTICATION.dispatch(null);
    }

    /**
     * Passes Authorization to Bento TVEverywhere subscriber.
     *
     */
    public void onTVECheckAuthorization() {
        Events.TVE_CHECK_AUTHORIZATION.dispatch(null);
    }

    /**
     * Passes Authentication and Authorization to Bento TVEverywhere subscriber.
     */
    public void onTVECheckAuthenticationAndAuthorization() {
        Events.TVE_CHECK_AUTHENTICATION_AUTHORIZATION.dispatch(null);
    }

    /**
     * Pass Get authorization from Bento TVEverywhere subscriber.
     */
    public void onTVEGetAuthorizationFromApp() {
        Events.TVE_GET_AUTHORIZATION_FROM_APP.dispatch(null);
    }

    /**
     * Pass Get Authentication from Bento TVEverywhere subscriber.
     */
    public void onTVEGetAuthenticationFromApp() {
        Events.TVE_GET_AUTHENTICATION_FROM_APP.dispatch(null);
    }

    /**
     * Pass Get authorization from Bento TVEverywhere subscriber.
     */
    public void onTVEGetAuthorizationFromVideo() {
        Events.TVE_GET_AUTHORIZATION_FROM_VIDEO.dispatch(null);
    }

    /**
     * Pass Get Authentication from Bento TVEverywhere subscriber.
     */
    public void onTVEGetAuthenticationFromVideo() {
        Events.TVE_GET_AUTHENTICATION_FROM_VIDEO.dispatch(null);
    }

    /**
     * Pass Get current provider Bento TVEverywhere subscriber.
     */
    public void onTVEGetCurrentProvider(){
        Events.TVE_GET_CURRENTPROVIDER.dispatch(null);
    }

    /**
     * Pass Get providers list Bento TVEverywhere subscriber.
     */
    public void onTVEGetProvidersList() {
        Events.TVE_GET_PROVIDERSLIST.dispatch(null);
    }

    /**
     * Pass on signout Bento TVEverywhere subscriber.
     */
    public void onTVESignOut() {
        Events.TVE_SIGNOUT.dispatch(null);
    }

    /**
     * DoubleClickAd
     */
    public void onDisplayStaticAd(DoubleClickParamVO doubleClickParams) {
        Events.DISPLAY_STATIC_AD.dispatch(doubleClickParams);
    }

    /**
     * Get a platform-specific utility storage object.
     */
    public StorageUtil getStorage(Context ctx) {
        // Publisher does not hold the result, and no event is dispatched.
        return StorageUtil.getInstance(ctx);
    }

    /**
     * Clear the ADMS tracking queue.
     */
    public void onADMSClearTrackingQueue() {
        // The clear request carries no data, so the payload is null.
        Events.ADMS_CLEAR_TRACKING_QUEUE.dispatch(null);
    }
}
