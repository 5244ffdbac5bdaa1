/*
 * Holds event-type names as string constants, so senders and listeners match on one shared
 * spelling instead of repeated literals. Most names follow the value's prefix: DID_ for something
 * that has happened, WILL_ for something about to happen, SET_ for a requested state change. A few
 * values break that pattern, as noted below. Because these are static final String constants, Java
 * inlines their values into any class that uses them, so changing a value needs those classes
 * recompiled as well.
 */
package com.quadafen.android.event;

public class VMNEventType {

    public final static String DID_AD_INSTANCE_PAUSE = "didAdInstancePause";
    public final static String DID_AD_INSTANCE_RESUME = "didAdInstanceResume";
    public final static String DID_APPLY_CONFIG = "didApplyConfig";
    public final static String DID_CHANGE_AD_MODE = "didChangeAdMode";
    public final static String DID_CHANGE_CONTENT = "didChangeContent";
    public final static String DID_FULL_EPISODE_SEEK_TO = "didFullEpisodeSeekTo";
    public final static String DID_LOAD_CAPTIONS = "didLoadCaptions";
    public final static String DID_LOAD_CONFIG = "didLoadConfig";
    public final static String DID_LOAD_MEDIAGEN_PLAYLIST = "didLoadMediaGenPlaylist";
    public final static String DID_LOAD_MEDIAGEN_VIDEO = "didLoadMediaGenVideo";
    /**
     * DID_SHARE_WITH_*, SHARE_WITH_* and WILL_SHARE_WITH_* are three separate strings for each
     * service, so a listener for one stage does not receive the others.
     */
    public final static String DID_SHARE_WITH_FACEBOOK = "didShareWithFacebook";
    public final static String DID_SHARE_WITH_TWITTER = "didShareWithTwitter";
    public final static String DID_UNIVERSAL_PAUSE = "didUniversalPause";
    public final static String DID_UNIVERSAL_PLAY = "didUniversalPlay";
    public final static String DID_UNLOAD_CONTENT = "didUnloadContent";
    /**
     * The *_SHARING_ENABLED and SOCIAL_SHARING_* values carry no DID_, WILL_ or SET_ prefix.
     */
    public final static String EMAIL_SHARING_ENABLED = "emailSharingEnabled";
    public final static String FACEBOOK_SHARING_ENABLED = "facebookSharingEnabled";
    public final static String FULL_EPISODE_COMPLETED = "fullEpisodeCompleted";
    public final static String FULL_EPISODE_PROGRESS = "fullEpisodeProgress";
    public final static String FULL_EPISODE_SEEK_TO = "fullEpisodeSeekTo";
    /**
     * Same text as VMNProperties.MEDIAGEN_ERROR. Here it is an event type and there a property
     * key, so the same string can appear in both roles.
     */
    public final static String MEDIAGEN_ERROR = "mediaGenError";
    public final static String MEDIAGEN_INVALID = "mediaGenInvalid";
    /**
     * These two values are upper case and match their constant names exactly, unlike the
     * camel-case values around them. Matching on the constant avoids guessing the spelling.
     */
    public final static String NETWORK_GONE = "NETWORK_GONE";
    public final static String NETWORK_RESTORED = "NETWORK_RESTORED";
    public final static String PLAYER_CONFIG_ERROR = "playerConfigError";
    public final static String SET_AD_CONTROLS_STATE = "setAdControlsState";
    public final static String SET_CAPTIONS_BOTTOM_BORDER = "setCaptionsBottomBorder";
    public final static String SET_CLOSED_CAPTION_STATE = "setClosedCaptionState";
    public final static String SET_FULL_SCREEN_STATE = "setFullScreenState";
    public final static String SET_MEDIA_CONTROLS_STATE = "setMediaControlsState";
    public final static String SHARE_WITH_EMAIL = "shareWithEmail";
    public final static String SHARE_WITH_FACEBOOK = "shareWithFacebook";
    public final static String SHARE_WITH_TWITTER = "shareWithTwitter";
    public final static String SOCIAL_SHARING_DISABLED = "socialSharingDisabled";
    public final static String SOCIAL_SHARING_ENABLED = "socialSharingEnabled";
    public final static String TWITTER_SHARING_ENABLED = "twitterSharingEnabled";
    public final static String VIDEO_CLOUD_ERROR = "videoCloudError";
    public final static String WILL_CHANGE_CONTENT = "willChangeContent";
    public final static String WILL_CONFIG_AUTOPLAY = "willConfigAutoplay";
    public final static String WILL_SEEK = "willSeek";
    public final static String WILL_SHARE_WITH_EMAIL = "willShareWithEmail";
    public final static String WILL_SHARE_WITH_FACEBOOK = "willShareWithFacebook";
    public final static String WILL_SHARE_WITH_TWITTER = "willShareWithTwitter";
    public final static String BEACON_TYPE_TRACKING = "beaconTypeTracking";
    public final static String AD_CLICK = "adClick";
    public final static String AD_BUFFER_START = "adBufferStart";
    public final static String AD_BUFFER_END = "adBufferEnd";
    public final static String AD_STARTED = "adStarted";
    /**
     * The value has an Event suffix that the constant name lacks: "adProgressEvent".
     */
    public final static String AD_PROGRESS = "adProgressEvent";
    public final static String AD_INSTANCE_ENDED = "adInstanceEnded";
    public final static String AD_INSTANCE_PAUSE = "adInstancePause";
    public final static String AD_INSTANCE_RESUME = "adInstanceResume";
    public final static String AD_HOLIDAY_PROGRESS = "adHolidayProgress";
    public final static String AD_USER_STOP = "adUserStop";
    public final static String DISABLE_AD_HOLIDAY_PROGRESS = "disableAdHolidayProgress";
    public final static String ENABLE_AD_HOLIDAY_PROGRESS = "enableAdHolidayProgress";
    public final static String CHANGE_AD_MODE = "changeAdMode";
    /**
     * From here on, names and values differ in word order or wording. For example,
     * DID_LOAD_FULL_EPISODE is "fullEpisodeLoaded" and DID_SET_AD_DURATION is "adDurationSet".
     * Compare against the constant, never a string built from its name.
     */
    public final static String DID_LOAD_FULL_EPISODE = "fullEpisodeLoaded";
    public final static String DID_LOAD_FULL_EPISODE_FAILED = "fullEpisodeLoadingFailed";
    public final static String DID_SET_AD_DURATION = "adDurationSet";
    public final static String DID_SET_FULL_EPISODE_DURATION = "fullEpisodeDurationSet";
    public final static String SET_CAPTIONS_AVAILABLE = "setCaptionsAvailable";
    /**
     * The value is plural ("captionsError") while the constant name is singular.
     */
    public final static String CAPTION_ERROR = "captionsError";
    public final static String TOGGLE_CAPTIONS = "toggleCaptions";

}
