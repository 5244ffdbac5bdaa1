/*
 * Holds property-name strings as compile-time constants, so code that writes a property and code
 * that reads it spell the key the same way. Several values differ from their constant names, noted
 * below. Matching on the constant rather than a literal keeps lookups from failing on those
 * differences.
 */
package com.quadafen.android.event;

public class VMNProperties {
    
    public static final String PLAYER_CONFIG = "playerConfig";
    public static final String MEDIA_BEACON = "mediaBeacon";
    public static final String BEACON_TYPE = "beaconType";
    public static final String ERROR_MESSAGE = "errorMessage";
    public static final String TTML_DOCUMENT = "ttmlDocument";
    public static final String CONTENT_TYPE = "contentType";
    public static final String VIDEO_LINK_TO_SHARE = "videoLinkToShare";
    public static final String SHARING_SERVICE = "sharingService";
    public static final String MGID_TO_SHARE = "mgidToShare";
    public static final String PLAYLIST = "playlist";
    public static final String EXCEPTION = "exception";
    /**
     * Same text as VMNEventType.MEDIAGEN_ERROR, so this string is both an event type and a
     * property key.
     */
    public static final String MEDIAGEN_ERROR = "mediaGenError";
    public static final String VIDEO_LIST = "videoList";
    public static final String SINGLE_VIDEO = "singleVideo";
    public static final String MEDIAGEN_VIDEO = "mediaGenVideo";
    public static final String BORDER = "border";
    public static final String FULL_EPISODE_DURATION = "fullEpisodeDuration";
    public static final String FULL_EPISODE_POSITION = "fullEpisodePosition";
    public static final String FULL_EPISODE_POSITION_IN_SEGMENT = "fullEpisodePositionInSegment";
    public static final String FULL_EPISODE_DURATION_OF_SEGMENT = "fullEpisodeDurationOfSegment";
    public static final String FULL_EPISODE_NUMBER_OF_SEGMENTS = "fullEpisodeNumberOfSegments";
    /**
     * The value begins "ads" ("adsPlayhead"), as AD_DURATION does ("adsDuration"). The other AD_
     * keys begin "ad".
     */
    public static final String AD_PLAYHEAD = "adsPlayhead";
    public static final String DFXP_URI = "dfxpURI";
    public static final String FULL_EPISODE_PERCENTAGE = "fullEpisodePercentage";
    public static final String BOOLEAN = "boolean";
    /**
     * Both bar-height values drop the MEDIA_CONTROLS_ part of the name: "upperBarHeight" and
     * "lowerBarHeight".
     */
    public static final String MEDIA_CONTROLS_UPPER_BAR_HEIGHT = "upperBarHeight";
    public static final String MEDIA_CONTROLS_LOWER_BAR_HEIGHT = "lowerBarHeight";
    public static final String AD_DURATION = "adsDuration";
    public static final String AD_TYPE = "adType";
    public static final String AD_ID = "adId";
    public static final String AD_MODE = "adMode";
    public static final String AD_HOLIDAY_TIME_LEFT = "adHolidayTimeLeft";
    public static final String AD_HEIGHT = "adHeight";
    public static final String FLUX_ACCOUNT_DOMAIN = "fluxAccountDomain";
    
}
