/*
 * Turns a JSON object into a mutable, serializable snapshot of player settings, reading almost
 * every value from its nested "config" member. The constructor copies each known key into a field
 * and keeps the field's default when the key is absent or JSON null. It hands the dotted
 * formFactorID string to parseFormFactorIds, which fills an id-to-value map and derives the
 * chrome, autoplay, metadata, fullscreen, full-episode, captioning and sharing flags from it,
 * using disableSocialSharing and setSocialSharing for the sharing channels. Getters expose the
 * stored values. Setters overwrite single fields afterwards without re-deriving anything else.
 */
package com.quadafen.android.model;

import android.util.Log;

import com.quadafen.android.services.PlayerConfigService;
import com.quadafen.android.util.StringUtil;
import com.quadafen.android.util.TestUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only constructor takes the JSON object, so every instance has passed its null check and its
 * "config" lookup before any getter runs.
 */
public class PlayerConfig implements Serializable {

    protected static final String TAG = PlayerConfig.class.getSimpleName();

    private static final long serialVersionUID = 5571736192413455835L;

    /**
     * The exact object given to the constructor, returned by getJSON; fields are copied out of it
     * once, so later edits to it never reach them.
     */
    protected JSONObject json;

    /**
     * Filled from form factor id 2 with whatever integer the string carries, unchecked against
     * MetadataDisplayMode; stays 0 (NONE) when id 2 is absent.
     */
    protected int metadataDisplayMode = 0;

    /**
     * Form factor IDs.
     */
    public final static int GUI_TYPE_ID = 0;
    /**
     * Each ID is the number before the colon in one id:value pair of the formFactorID string, and
     * parseFormFactorIds switches on it to pick which flag to set.
     */
    public final static int AUTO_PLAY_ID = 1;
    public final static int METADATA_COMPONENT_SET_ID = 2;
    /**
     * For this id, value 0 turns fullscreen on and any other value turns it off.
     */
    public final static int RESOLUTIONS = 3;
    /**
     * Shares the value 0 with GUI_TYPE_ID; the switch in parseFormFactorIds has a case only for
     * GUI_TYPE_ID, so an id of 0 is read as the GUI type.
     */
    public final static int FULLSCREEN_ENABLED = 0;
    public final static int SOCIAL_SHARING_ID = 6;
    public final static int FULL_EPISODE_ID = 10;

    /**
     * Metadata display modes.
     */
    public class MetadataDisplayMode {
        /**
         * Values the id 2 form factor entry is expected to carry; the parser copies the number
         * into metadataDisplayMode without checking it against this list.
         */
        public final static int NONE = 0;
        public final static int CLIP_MINIMAL = 1;
        public final static int CLIP_FULL = 2;
        public final static int FULLEPISODE_MINIMAL = 3;
        public final static int FULLEPISODE_FULL = 4;
        public final static int PLAYLIST_MINIMAL = 5;
        public final static int PLAYLIST_FULL = 6;
    }

    /**
     * Form Factor values.
     **/
    public final static int STANDARD_PLAYER_VAL = 0;
    /**
     * Any value other than STANDARD_PLAYER_VAL, not only this one, makes isChromedPlayer false;
     * for example "0:5" gives a chromeless player.
     */
    public final static int CHROMELESS_VAL = 1;

    /**
     * Auto Play values.
     */
    public final static int AUTO_PLAY_DISABLED_VAL = 0;
    /**
     * Only 1 enables autoplay; 0 or any other number leaves isAutoPlay false.
     */
    public final static int AUTO_PLAY_ENABLED_VAL = 1;

    /**
     * Social Sharing middleware values.
     */
    public final static int FACEBOOK_SHARING_VAL = 0;
    /**
     * Channel codes accepted by setSocialSharing, either alone or in a comma list after id 6.
     */
    public final static int TWITTER_SHARING_VAL = 1;
    public final static int LINK_SHARING_VAL = 2;
    public final static int EMBED_SHARING_VAL = 3;
    public final static int DIGG_SHARING_VAL = 4;
    /**
     * Codes missing from this list, such as 5, are parsed without error but enable no channel.
     */
    public final static int STUMBLEUPON_SHARING_VAL = 18;
    public final static int EMAIL_SHARING_VAL = 20;
    /**
     * As the single value of id 6 this turns off the master flag and every channel; inside a comma
     * list, as in "6:-1,0", it matches no channel and only Facebook ends up on.
     */
    public final static int SOCIAL_SHARING_DISABLED = -1;

    /**
     * Full episode values.
     */

    public final static int FULL_EPISODE_ENABLED = 1;

    /**
     * Subtitles/CC values.
     */
    public final static int SUBTITLES_CC_DISABLED = 0;
    public final static int SUBTITLES_CC_DISPLAY = 2;
    /**
     * SUBTITLES_CC_ENABLED serves as the form factor id in parseFormFactorIds; any value except
     * SUBTITLES_CC_DISABLED enables captions there, so SUBTITLES_CC_DISPLAY and 8 both do.
     */
    public final static int SUBTITLES_CC_ENABLED = 8;

    /**
     * JSON keys read from the player config.
     */
    public final static String PLAYER_URL = "playerURL";

    public final static String NIELSEN_REPORTER_ENABLED = "nielsenReporterEnabled";
    public final static String NIELSEN_CLIENT_ID = "nielsenClientID";
    public final static String NIELSEN_VIDEO_CENSUS_ID = "nielsenVideoCensusID";
    public final static String COMSCORE_ENABLED = "comScoreEnabled";
    public final static String COMSCORE_PRIMARY_ID = "comScorePrimaryID";
    public final static String COMSCORE_LOCATION_ID = "comScoreLocationID";
    /**
     * OWNER and FRANCHISE, like REPORTABLE, VIDEO_LINK, ARTIST and the playlist title keys, are
     * looked up in the nested overrideParams object, not directly in config.
     */
    public final static String OWNER = "owner_org";
    public final static String FRANCHISE = "franchise";

    /**
     * The only key read from the top level of the JSON; every other key is looked up inside this
     * member.
     */
    public final static String CONFIG = "config";
    public final static String OVERRIDE_PARAMS = "overrideParams";
    public final static String FORM_FACTOR_ID = "formFactorID";

    public final static String URI = "uri";
    public final static String PLAYLIST_URI = "playlistID";
    protected final static String MGID_KEY = "uri";
    /**
     * Both keys fill the same playlistTitle field; the rep title is read second, so it wins when
     * both are present.
     */
    public final static String PLAYLIST_REP_TITLE = "playlist_rep_title";
    public final static String PLAYLIST_TITLE = "playlist_title";
    public final static String VIDEO_LINK = "video_link";
    public final static String PLAYLIST_LINK = "playlist_link";
    public final static String ARTIST = "artist";

    /**
     * Read with getLong, so the value must be numeric or the constructor throws JSONException.
     */
    public final static String TIME_SINCE_LAST_AD = "timeSinceLastAd";

    public final static String FREEWHEEL_ENABLED = "freewheelEnabled";
    public final static String FREEWHEEL_SITE_SECTION = "freewheelSiteSection";
    public final static String FREEWHEEL_NETWORK_ID = "freewheelNetworkID";

    public final static String REPORTABLE = "reportable";
    public final static String REF = "ref";
    /**
     * Used as field defaults when the config leaves the matching client or census keys absent or
     * null.
     */
    public final static String NIELSEN_DEFAULT_CLIENT_ID = "NIELSEN_CLIENT_ID_PLACEHOLDER";
    public final static String NIELSEN_DEFAULT_CENSUS_ID = "c02";

    /**
     * Either of these being non-empty makes hasError return true.
     */
    public final static String ERROR_SLATE_MSG = "errorSlateMessage";
    public final static String ERROR_SLATE_URL = "errorSlateURL";

    public final static String OMNITURE_ENABLED = "omnitureEnabled";
    public final static String OMNITURE_DEV_ACCOUNT = "omnitureDevAccount";
    public final static String OMNITURE_MEDIA_LIVE_EVENT = "omnitureMediaLiveEvent";
    public final static String OMNITURE_MEDIA_LIVE_EVENT_IDS = "omnitureMediaLiveEventIDs";
    public final static String OMNITURE_MEDIA_TRACKING = "omnitureMediaTracking";
    public final static String OMNITURE_HEARTBEATS_DISABLED = "omnitureHeartbeatsDisabled";
    public final static String OMNITURE_LIVE_EVENT_HEARTBEATS_DISABLED = "omnitureLiveEventHeartbeatsDisabled";
    public final static String OMNITURE_NETWORK_ACCOUNT = "omnitureNetworkAccount";
    public final static String OMNITURE_VIRAL_ACCOUNT = "omnitureViralAccount";
    public final static String OMNITURE_PARTNER_ACCOUNT = "omniturePartnerAccount";
    public final static String OMNITURE_TRACKING_SERVER = "omnitureTrackingServer";
    public final static String OMNITURE_CHARACTER_SET = "omnitureCharacterSet";
    /**
     * These two keys are stored as text and turned into JSONObject only inside their getters, once
     * per call.
     */
    public final static String OMNITURE_PROPERTY_OVERRIDES = "omniturePropertyOverrides";
    public final static String OMNITURE_CUSTOM_FIELDS = "omnitureCustomFields";
    public final static String OMNITURE_VISITOR_NAMESPACE = "omnitureVisitorNamespace";
    public final static String OMNITURE_PATH_CONTEXT = "omniturePathContext";
    public final static String OMNITURE_AD_TRACKING = "omnitureAdTracking";
    public final static String OMNITURE_DATA_CENTER = "omnitureDataCenter";
    public final static String MEDIAGEN_ROOT_URL = "brightcove_mediagenRootURL";
    public final static String FLUX_ACCOUNT_DOMAIN = "fluxAccountDomain";

    public final static String NETWORK_PLAYER_NAME = "networkPlayerName";

    public final static String AMA_SETTINGS_URL = "AMASettingsURL";

    /**
     * Same config "uri" value as uri and playlistURI, but kept raw apart from the literal
     * substring replacement made in the constructor.
     */
    protected String mgid;

    /**
     * These reporting flags default to true and are changed only when the config explicitly
     * carries the key.
     */
    protected boolean comScoreEnabled = true;
    protected boolean reportable = true;
    protected boolean nielsenReporterEnabled = true;
    /**
     * Keep the class defaults unless the config supplies non-null values.
     */
    protected String nielsenClientId = NIELSEN_DEFAULT_CLIENT_ID;
    protected String nielsenVideoCensusId = NIELSEN_DEFAULT_CENSUS_ID;

    protected String franchise;
    protected String owner;
    protected String videoLink;
    protected String playListLink;
    protected String artist;
    protected String playlistTitle;
    protected String mediaGenRootURL;
    protected String fluxAccountDomain;
    /**
     * uri holds the value after conversion through PlayerConfigService, while playlistURI keeps
     * the raw config text from the same key.
     */
    protected String uri;
    protected String playlistURI;

    /**
     * Unlike the other Omniture Booleans, which stay null when absent, this one starts true.
     */
    protected Boolean omnitureEnabled = true;

    /**
     * Boxed so that null can mean the key was absent, as distinct from a zero value.
     */
    protected Long timeSinceLastAd;

    /**
     * Null, not false, when the config has no freewheelEnabled key; callers must handle all three
     * states.
     */
    protected Boolean freewheelEnabled;
    protected String freewheelSiteSection;
    protected String freewheelNetworkID;

    protected String comScorePrimaryId;
    protected String comScoreLocationId;

    protected String amaSettingsUrl;

    /**
     * Null until parseFormFactorIds runs; holds an Integer for a single value or a List<Integer>
     * for a comma-separated value.
     */
    protected Map<Integer, Object> formFactorDetails;
    /*
     * If any of the form factor values are updated, make sure the update or
     * set* method is also created/updated.
     */
    protected Boolean isChromedPlayer = true;
    /**
     * Defaults used when the form factor string lacks the matching id; parseFormFactorIds does not
     * reset them before applying an entry.
     */
    protected Boolean isAutoPlay = false;
    protected Boolean isFullScreenEnabled = true;
    protected Boolean isClosedCaptioningEnabled = true;

    /**
     * These defaults apply only while no id 6 entry is parsed; such an entry first clears them all
     * and then enables just the listed channels.
     */
    protected Boolean isSocialSharingEnabled = true;
    protected Boolean isTwitterSharingEnabled = true;
    protected Boolean isFacebookSharingEnabled = true;
    protected Boolean isLinkSharingEnabled = false;
    protected Boolean isEmbedSharingEnabled = true;
    protected Boolean isStumbleUponSharingEnabled = false;
    protected Boolean isDiggSharingEnabled = false;
    protected Boolean isEmailSharingEnabled = true;

    /**
     * Becomes true only for an id 10 entry whose value equals FULL_EPISODE_ENABLED.
     */
    protected Boolean isFullEpisode = false;

    protected String playerUrl;
    protected String ref;

    /**
     * These stay null unless the config key is present, so callers see three states: absent, true
     * and false.
     */
    protected Boolean omnitureAdTracking;
    protected String omnitureTrackingServer;
    protected String omnitureCharacterSet;
    protected String omnitureDataCenter;

    protected String omnitureMediaLiveEvent;
    protected String omnitureMediaLiveEventIDs;
    protected Boolean omnitureMediaTracking;
    protected Boolean omnitureHeartbeatsDisabled;
    protected Boolean omnitureLiveEventHeartbeatsDisabled;
    protected String omnitureNetworkAccount;
    protected String omnitureViralAccount;
    protected String omniturePartnerAccount;
    protected String omnitureDevAccount;
    protected String omniturePropertyOverrides;
    protected String omnitureCustomFields;
    protected String omniturePathContext;

    protected String networkPlayerName;

    /**
     * Read with getBoolean, so a non-boolean value makes the constructor throw JSONException.
     */
    protected Boolean omnitureVisitorNamespace;

    /**
     * Default to null; hasError treats null the same as empty, as far as StringUtil.isEmpty does.
     */
    protected String errorSlateMsg;
    protected String errorSlateUrl;

    /**
     * Throws JSONException when "config" is missing or any present key has a value of the wrong
     * type; a non-numeric form factor id surfaces as NumberFormatException.
     */
    public PlayerConfig(JSONObject json) throws JSONException {
        this.json = json;
        // Fails with a clear IllegalArgumentException before getJSONObject would be called on
        // null.
        if (json == null) {
            throw new IllegalArgumentException("must provide JSONObject");
        }

        // getJSONObject throws JSONException when "config" is missing or not an object, which ends
        // construction.
        JSONObject configJSON = json.getJSONObject(CONFIG);

        if (configJSON != null) {
            // set player uri to mgid from config
            if (!configJSON.isNull(URI)) {
                mgid = configJSON.getString(URI);
                // Replaces every occurrence of the first literal in the id with the second, and
                // touches no other text.
                mgid = mgid.replace("bc.mtv", "mtv");
            }

            // get over-ride params values.
            if (!configJSON.isNull(OVERRIDE_PARAMS)) {
                JSONObject overrideJSON = configJSON.getJSONObject(OVERRIDE_PARAMS);
                if (!overrideJSON.isNull(REPORTABLE)) {
                    reportable = overrideJSON.getBoolean(REPORTABLE);
                }
                if (!overrideJSON.isNull(FRANCHISE)) {
                    franchise = overrideJSON.getString(FRANCHISE);
                }
                if (!overrideJSON.isNull(OWNER)) {
                    owner = overrideJSON.getString(OWNER);
                }
                if (!overrideJSON.isNull(VIDEO_LINK)) {
                    videoLink = overrideJSON.getString(VIDEO_LINK);
                }

                if (!overrideJSON.isNull(ARTIST)) {
                    artist = overrideJSON.getString(ARTIST);
                }
                if (!overrideJSON.isNull(PLAYLIST_TITLE)) {
                    playlistTitle = overrideJSON.getString(PLAYLIST_TITLE);
                }
                // Example: with playlist_title "A" and playlist_rep_title "B" both present,
                // playlistTitle ends as "B".
                if (!overrideJSON.isNull(PLAYLIST_REP_TITLE)) {
                    playlistTitle = overrideJSON.getString(PLAYLIST_REP_TITLE);
                }
            }

            if (!configJSON.isNull(MEDIAGEN_ROOT_URL)) {
                mediaGenRootURL = configJSON.getString(MEDIAGEN_ROOT_URL);
            }

            if (!configJSON.isNull(FLUX_ACCOUNT_DOMAIN)) {
                fluxAccountDomain = configJSON.getString(FLUX_ACCOUNT_DOMAIN);
            }

            // get all form factor values.
            if (!configJSON.isNull(FORM_FACTOR_ID)) {
                String formFactorId = configJSON.getString(FORM_FACTOR_ID);
                if (!StringUtil.isEmpty(formFactorId)) {
                    parseFormFactorIds(formFactorId);
                }
            }

            // get uri and playlist uri
            if (!configJSON.isNull(URI)) {
                uri = PlayerConfigService.convertFromBrightcoveURI(configJSON.getString(URI));
                playlistURI = configJSON.getString(URI);
            }

            // get time since last ad and freewheel values.
            if (!configJSON.isNull(TIME_SINCE_LAST_AD)) {
                timeSinceLastAd = configJSON.getLong(TIME_SINCE_LAST_AD);
            }
            if (!configJSON.isNull(FREEWHEEL_ENABLED)) {
                freewheelEnabled = configJSON.getBoolean(FREEWHEEL_ENABLED);
            }
            if (!configJSON.isNull(FREEWHEEL_SITE_SECTION)) {
                freewheelSiteSection = configJSON.getString(FREEWHEEL_SITE_SECTION);
            }
            if (!configJSON.isNull(FREEWHEEL_NETWORK_ID)) {
                freewheelNetworkID = configJSON.getString(FREEWHEEL_NETWORK_ID);
            }

            // parse form factor json.
            if (!configJSON.isNull(FORM_FACTOR_ID)) {
                String formFactorId = configJSON.getString(FORM_FACTOR_ID);
                if (!StringUtil.isEmpty(formFactorId)) {
                    parseFormFactorIds(formFactorId);
                }
            }
            if (!configJSON.isNull(URI)) {
                uri = PlayerConfigService.convertFromBrightcoveURI(configJSON.getString(URI));
            }
            if (!configJSON.isNull(TIME_SINCE_LAST_AD)) {
                timeSinceLastAd = configJSON.getLong(TIME_SINCE_LAST_AD);
            }
            if (!configJSON.isNull(FREEWHEEL_ENABLED)) {
                freewheelEnabled = configJSON.getBoolean(FREEWHEEL_ENABLED);
            }
            if (!configJSON.isNull(FREEWHEEL_SITE_SECTION)) {
                freewheelSiteSection = configJSON.getString(FREEWHEEL_SITE_SECTION);
            }
            if (!configJSON.isNull(FREEWHEEL_NETWORK_ID)) {
                freewheelNetworkID = configJSON.getString(FREEWHEEL_NETWORK_ID);
            }

            // Identifiers stay null when absent; no default is supplied for them.
            if (!configJSON.isNull(COMSCORE_PRIMARY_ID)) {
                comScorePrimaryId = configJSON.getString(COMSCORE_PRIMARY_ID);
            }
            if (!configJSON.isNull(COMSCORE_LOCATION_ID)) {
                comScoreLocationId = configJSON.getString(COMSCORE_LOCATION_ID);
            }

            if (!configJSON.isNull(AMA_SETTINGS_URL)) {
                amaSettingsUrl = configJSON.getString(AMA_SETTINGS_URL);
            }

            // Plain strings copied as given; an absent key leaves each null.
            if (!configJSON.isNull(PLAYER_URL)) {
                playerUrl = configJSON.getString(PLAYER_URL);
            }
            if (!configJSON.isNull(REF)) {
                ref = configJSON.getString(REF);
            }
            // A present key overrides the true default; absent keeps reporting on.
            if (!configJSON.isNull(COMSCORE_ENABLED)) {
                comScoreEnabled = configJSON.getBoolean(COMSCORE_ENABLED);
            }
            if (!configJSON.isNull(NIELSEN_REPORTER_ENABLED)) {
                nielsenReporterEnabled = configJSON.getBoolean(NIELSEN_REPORTER_ENABLED);
            }
            // Replace the placeholder defaults only when the config provides non-null values.
            if (!configJSON.isNull(NIELSEN_CLIENT_ID)) {
                nielsenClientId = configJSON.getString(NIELSEN_CLIENT_ID);
            }
            if (!configJSON.isNull(NIELSEN_VIDEO_CENSUS_ID)) {
                nielsenVideoCensusId = configJSON.getString(NIELSEN_VIDEO_CENSUS_ID);
            }
            // The Omniture values below are copied field by field; except omnitureEnabled, each
            // stays null when its key is absent.
            if (!configJSON.isNull(OMNITURE_AD_TRACKING)) {
                omnitureAdTracking = configJSON.getBoolean(OMNITURE_AD_TRACKING);
            }
            if (!configJSON.isNull(OMNITURE_TRACKING_SERVER)) {
                omnitureTrackingServer = configJSON.getString(OMNITURE_TRACKING_SERVER);
            }
            if (!configJSON.isNull(OMNITURE_CHARACTER_SET)) {
                omnitureCharacterSet = configJSON.getString(OMNITURE_CHARACTER_SET);
            }
            if (!configJSON.isNull(OMNITURE_DATA_CENTER)) {
                omnitureDataCenter = configJSON.getString(OMNITURE_DATA_CENTER);
            }
            if (!configJSON.isNull(OMNITURE_ENABLED)) {
                omnitureEnabled = configJSON.getBoolean(OMNITURE_ENABLED);
            }
            if (!configJSON.isNull(OMNITURE_MEDIA_LIVE_EVENT)) {
                omnitureMediaLiveEvent = configJSON.getString(OMNITURE_MEDIA_LIVE_EVENT);
            }
            if (!configJSON.isNull(OMNITURE_MEDIA_LIVE_EVENT_IDS)) {
                omnitureMediaLiveEventIDs = configJSON.getString(OMNITURE_MEDIA_LIVE_EVENT_IDS);
            }
            if (!configJSON.isNull(OMNITURE_MEDIA_TRACKING)) {
                omnitureMediaTracking = configJSON.getBoolean(OMNITURE_MEDIA_TRACKING);
            }
            if (!configJSON.isNull(OMNITURE_HEARTBEATS_DISABLED)) {
                omnitureHeartbeatsDisabled = configJSON.getBoolean(OMNITURE_HEARTBEATS_DISABLED);
            }
            if (!configJSON.isNull(OMNITURE_LIVE_EVENT_HEARTBEATS_DISABLED)) {
                omnitureLiveEventHeartbeatsDisabled = configJSON
                        .getBoolean(OMNITURE_LIVE_EVENT_HEARTBEATS_DISABLED);
            }
            if (!configJSON.isNull(OMNITURE_NETWORK_ACCOUNT)) {
                omnitureNetworkAccount = configJSON.getString(OMNITURE_NETWORK_ACCOUNT);
            }
            if (!configJSON.isNull(OMNITURE_VIRAL_ACCOUNT)) {
                omnitureViralAccount = configJSON.getString(OMNITURE_VIRAL_ACCOUNT);
            }
            if (!configJSON.isNull(OMNITURE_PARTNER_ACCOUNT)) {
                omniturePartnerAccount = configJSON.getString(OMNITURE_PARTNER_ACCOUNT);
            }
            if (!configJSON.isNull(OMNITURE_DEV_ACCOUNT)) {
                omnitureDevAccount = configJSON.getString(OMNITURE_DEV_ACCOUNT);
            }
            // Writes the raw overrides text to the debug log before storing it.
            if (!configJSON.isNull(OMNITURE_PROPERTY_OVERRIDES)) {
                Log.d(TAG, configJSON.getString(OMNITURE_PROPERTY_OVERRIDES));
                omniturePropertyOverrides = configJSON.getString(OMNITURE_PROPERTY_OVERRIDES);
            }
            if (!configJSON.isNull(OMNITURE_CUSTOM_FIELDS)) {
                omnitureCustomFields = configJSON.getString(OMNITURE_CUSTOM_FIELDS);
            }
            if (!configJSON.isNull(OMNITURE_PATH_CONTEXT)) {
                omniturePathContext = configJSON.getString(OMNITURE_PATH_CONTEXT);
            }
            if (!configJSON.isNull(NETWORK_PLAYER_NAME)) {
                networkPlayerName = configJSON.getString(NETWORK_PLAYER_NAME);
            }
            if (!configJSON.isNull(OMNITURE_VISITOR_NAMESPACE)) {
                omnitureVisitorNamespace = configJSON.getBoolean(OMNITURE_VISITOR_NAMESPACE);
            }
            // Either value, once set, makes hasError report true.
            if (!configJSON.isNull(ERROR_SLATE_MSG)) {
                errorSlateMsg = configJSON.getString(ERROR_SLATE_MSG);
            }
            if (!configJSON.isNull(ERROR_SLATE_URL)) {
                errorSlateUrl = configJSON.getString(ERROR_SLATE_URL);
            }
        }
    }

    /**
     * Parses the form factor details.
     */
    protected void parseFormFactorIds(String formFactorId) {
        // Starts a new map on every call, but the flag fields are not reset, so ids absent from
        // the string keep their defaults or earlier values.
        formFactorDetails = new HashMap<Integer, Object>();

        if (!StringUtil.isEmpty(formFactorId)) {

            // The dot is put in a character class because split takes a regex and a bare "." would
            // match every character; trailing empty pieces are dropped, so "0:1." gives one pair.
            String[] idPairs = formFactorId.split("[.]");

            if (idPairs != null && idPairs.length > 0) {
                for (String pair : idPairs) {
                    // Pairs without exactly one colon are skipped silently; "5" and "0:1:2" both
                    // change nothing.
                    String[] singleIdAndVal = pair.split(":");

                    if (singleIdAndVal != null && singleIdAndVal.length == 2) {
                        // Parsed outside the try block, so a non-numeric or empty id throws
                        // NumberFormatException out of this method and out of the constructor.
                        Integer singleId = Integer.valueOf(singleIdAndVal[0]);
                        Integer v = null;
                        List<Integer> listVal = null;
                        String strVal = singleIdAndVal[1];

                        // A value is either a single integer or a comma
                        // separated list of integers.
                        try {
                            // Example: "6:0,1,20" stores the list [0, 1, 20] under id 6 and leaves
                            // v null; "2:3" stores 3 and sets v.
                            if (strVal.contains(",")) {
                                listVal = new ArrayList<Integer>();
                                String[] listValues = strVal.split(",");
                                for (String listValue : listValues) {
                                    listVal.add(Integer.parseInt(listValue));
                                }
                                formFactorDetails.put(singleId, listVal);
                            } else {
                                v = Integer.parseInt(strVal);
                                formFactorDetails.put(singleId, v);
                            }
                        } catch (NumberFormatException e) {
                            TestUtils.dteLog(
                                    "got invalid Form Factor value in PlayerConfig JSON, so skipping: "
                                            + strVal, Log.INFO, true);
                            Log.w(TAG, "got invalid Form Factor value, so skipping: " + strVal);
                            continue;
                        }

                        // Ids without a case, such as 4, are kept in the map but change no flag; a
                        // repeated id is applied again, so its last occurrence wins.
                        switch (singleId) {
                        case GUI_TYPE_ID:
                            // Example: "0:0" keeps a chromed player, while "0:1" gives a
                            // chromeless one.
                            isChromedPlayer = v == STANDARD_PLAYER_VAL;
                            break;
                        case AUTO_PLAY_ID:
                            isAutoPlay = v == AUTO_PLAY_ENABLED_VAL;
                            break;
                        case METADATA_COMPONENT_SET_ID:
                            metadataDisplayMode = v;
                            break;
                        case RESOLUTIONS:
                            // Fullscreen stays on only for value 0; "3:2" turns it off.
                            isFullScreenEnabled = v == 0;
                            break;
                        case FULL_EPISODE_ID:
                            isFullEpisode = v == FULL_EPISODE_ENABLED;
                            break;
                        // Example: "6:3" leaves only embed sharing on and sets the master flag;
                        // "6:0,1" leaves Facebook and Twitter on; "6:-1" turns everything off.
                        case SOCIAL_SHARING_ID:
                            if (v != null && v == SOCIAL_SHARING_DISABLED) {
                                disableSocialSharing();
                            } else {
                                // Clearing first makes the listed codes the complete set of
                                // channels; the master flag is then set true even if no listed
                                // code is known, so "6:99" gives master on with every channel off.
                                disableSocialSharing();
                                isSocialSharingEnabled = true;
                                if (listVal != null) {
                                    for (Integer i : listVal) {
                                        setSocialSharing(i);
                                    }
                                } else {
                                    setSocialSharing(v);
                                }
                            }
                            break;
                        // Example: "8:0" turns captions off, while "8:2" or "8:8" turns them on.
                        case SUBTITLES_CC_ENABLED:
                            isClosedCaptioningEnabled = v != SUBTITLES_CC_DISABLED;
                            break;

                        }

                    }
                }
            }
        }
    }

    /**
     * Only ever turns a single channel on; unknown codes fall through with no change, and a null
     * argument throws NullPointerException when the switch unboxes it.
     */
    protected void setSocialSharing(Integer v) {
        switch (v) {
        case FACEBOOK_SHARING_VAL:
            isFacebookSharingEnabled = true;
            break;
        case TWITTER_SHARING_VAL:
            isTwitterSharingEnabled = true;
            break;
        case LINK_SHARING_VAL:
            isLinkSharingEnabled = true;
            break;
        case EMBED_SHARING_VAL:
            isEmbedSharingEnabled = true;
            break;
        case DIGG_SHARING_VAL:
            isDiggSharingEnabled = true;
            break;
        case STUMBLEUPON_SHARING_VAL:
            isStumbleUponSharingEnabled = true;
            break;
        case EMAIL_SHARING_VAL:
            isEmailSharingEnabled = true;
            break;
        }
    }

    /**
     * Clears the master flag and all seven channel flags, giving parseFormFactorIds a blank state
     * before it enables the listed channels.
     */
    protected void disableSocialSharing() {
        isSocialSharingEnabled = false;
        isTwitterSharingEnabled = false;
        isFacebookSharingEnabled = false;
        isLinkSharingEnabled = false;
        isEmbedSharingEnabled = false;
        isDiggSharingEnabled = false;
        isStumbleUponSharingEnabled = false;
        isEmailSharingEnabled = false;
    }

    /**
     * Null when the config had no "uri"; otherwise the raw id after the literal replacement in the
     * constructor.
     */
    public String getMgid() {
        return mgid;
    }

    /**
     * Returns the stored reference itself, so changes made through it affect the object this
     * config was built from.
     */
    public JSONObject getJSON() {
        return json;
    }

    public String getMediaGenRootURL() {
        return mediaGenRootURL;
    }

    /**
     * Returns the live map, not a copy, so a caller's edits change this object; null when no form
     * factor string was parsed.
     */
    public Map<Integer, Object> getFormFactorDetails() {
        return formFactorDetails;
    }

    /**
     * The converted uri, unlike getPlaylistURI and getMgid, which return text taken straight from
     * config.
     */
    public String getURI() {
        return uri;
    }

    /**
     * Null when the config had no timeSinceLastAd value.
     */
    public Long getTimeSinceLastAd() {
        return timeSinceLastAd;
    }

    /**
     * Reads the same field as getFreewheelEnabled and can return null when the key was absent.
     */
    public Boolean isFreewheelEnabled() {
        return freewheelEnabled;
    }

    public String getFreewheelSiteSection() {
        return freewheelSiteSection;
    }

    public Boolean getFreewheelEnabled() {
        return freewheelEnabled;
    }

    public String getFreewheelNetworkID() {
        return freewheelNetworkID;
    }

    public String getFranchise() {
        return franchise;
    }

    public String getFluxAccountDomain() {
        return fluxAccountDomain;
    }

    /**
     * Non-null unless a setter stored null, because the defaults and the parser's comparisons both
     * yield real booleans.
     */
    public Boolean isChromedPlayer() {
        return isChromedPlayer;
    }

    public Boolean isAutoPlay() {
        return isAutoPlay;
    }

    public Boolean isFullScreenEnabled() {
        return isFullScreenEnabled;
    }

    public Boolean isClosedCaptioningEnabled() {
        return isClosedCaptioningEnabled;
    }

    /**
     * The master flag is separate from the channel flags; after "6:99" it is true while every
     * channel getter returns false.
     */
    public Boolean isSocialSharingEnabled() {
        return isSocialSharingEnabled;
    }

    public Boolean isTwitterSharingEnabled() {
        return isTwitterSharingEnabled;
    }

    public Boolean isFacebookSharingEnabled() {
        return isFacebookSharingEnabled;
    }

    public Boolean isLinkSharingEnabled() {
        return isLinkSharingEnabled;
    }

    public Boolean isEmbedSharingEnabled() {
        return isEmbedSharingEnabled;
    }

    public Boolean isStumbleUponSharingEnabled() {
        return isStumbleUponSharingEnabled;
    }

    public Boolean isDiggSharingEnabled() {
        return isDiggSharingEnabled;
    }

    public Boolean isEmailSharingEnabled() {
        return isEmailSharingEnabled;
    }

    public Boolean isFullEpisode() {
        return isFullEpisode;
    }

    public String getComScorePrimaryId() {
        return comScorePrimaryId;
    }

    public String getComScoreLocationId() {
        return comScoreLocationId;
    }

    public String getRef() {
        return ref;
    }

    public String getPlayerURL() {
        return playerUrl;
    }

    public boolean isComScoreEnabled() {
        return comScoreEnabled;
    }

    public boolean isNielsenReporterEnabled() {
        return nielsenReporterEnabled;
    }

    /**
     * Returns the placeholder default when the config supplied no client id.
     */
    public String getNielsenClientId() {
        return nielsenClientId;
    }

    public String getNielsenVideoCensusId() {
        return nielsenVideoCensusId;
    }

    public String getAmaSettingsUrl() {
        return amaSettingsUrl;
    }

    /**
     * Defaults to true; only overrideParams.reportable or setReportable changes it.
     */
    public boolean isReportable() {
        return reportable;
    }

    public String getOwner() {
        return owner;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public String getArtist() {
        return artist;
    }

    /**
     * Holds the rep title when the override params carried both title keys.
     */
    public String getPlaylistTitle() {
        return playlistTitle;
    }

    public Boolean getOmnitureAdTracking() {
        return omnitureAdTracking;
    }

    public String getOmnitureTrackingServer() {
        return omnitureTrackingServer;
    }

    public String getOmnitureCharacterSet() {
        return omnitureCharacterSet;
    }

    public String getOmnitureDataCenter() {
        return omnitureDataCenter;
    }

    /**
     * True by default; null only if a caller passes null to setOmnitureEnabled.
     */
    public Boolean getOmnitureEnabled() {
        return omnitureEnabled;
    }

    public String getOmnitureMediaLiveEvent() {
        return omnitureMediaLiveEvent;
    }

    public String getOmnitureMediaLiveEventIDs() {
        return omnitureMediaLiveEventIDs;
    }

    public Boolean getOmnitureMediaTracking() {
        return omnitureMediaTracking;
    }

    public Boolean getOmnitureHeartbeatsDisabled() {
        return omnitureHeartbeatsDisabled;
    }

    public Boolean getOmnitureLiveEventHeartbeatsDisabled() {
        return omnitureLiveEventHeartbeatsDisabled;
    }

    public String getOmnitureNetworkAccount() {
        return omnitureNetworkAccount;
    }

    public String getOmnitureViralAccount() {
        return omnitureViralAccount;
    }

    public String getOmniturePartnerAccount() {
        return omniturePartnerAccount;
    }

    public String getOmnitureDevAccount() {
        return omnitureDevAccount;
    }

    /**
     * Parsed again on each call, so every call returns a new object and edits to it are not kept.
     * Returns null when the config gave none or the stored text does not parse as a JSON object.
     */
    public JSONObject getOmniturePropertyOverrides() {
        JSONObject omniturePropertyOverridesJSON = null;
        try {
            omniturePropertyOverridesJSON = omniturePropertyOverrides == null ? null : new JSONObject(omniturePropertyOverrides);
        } catch (JSONException e) {
        }
        return omniturePropertyOverridesJSON;
    }

    /**
     * Parses the stored text again on every call; a null field and text that is not a JSON object
     * both return null, because the JSONException is caught.
     */
    public JSONObject getOmnitureCustomFields() {
        JSONObject omnitureCustomFieldsJSON = null;
        try {
            omnitureCustomFieldsJSON = omnitureCustomFields == null ? null : new JSONObject(omnitureCustomFields);
        } catch (JSONException e) {
        }
        return omnitureCustomFieldsJSON;
    }

    public String getOmniturePathContext() {
        return omniturePathContext;
    }

    public String getNetworkPlayerName() {
        return networkPlayerName;
    }

    public Boolean getOmnitureVisitorNamespace() {
        return omnitureVisitorNamespace;
    }

    /**
     * Raw config "uri" text, taken without the conversion applied to getURI.
     */
    public String getPlaylistURI() {
        return playlistURI;
    }

    /**
     * The constructor never fills this field, so it returns null until setPlayListLink is called.
     */
    public String getPlayListLink() {
        return playListLink;
    }

    public String getErrorSlateUrl() {
        return errorSlateUrl;
    }

    public String getErrorSlateMsg() {
        return errorSlateMsg;
    }

    /**
     * Example: a message of "Unavailable" with no URL returns true; both null returns false, going
     * by StringUtil.isEmpty.
     */
    public Boolean hasError() {
        if (StringUtil.isEmpty(errorSlateMsg) && StringUtil.isEmpty(errorSlateUrl)) {
            return false;
        }
        return true;
    }

    /**
     * A raw number from form factor id 2, or from setMetadataDisplayMode, with no range check.
     */
    public int getMetadataDisplayMode() {
        return metadataDisplayMode;
    }

    public void setMediaGenRootURL(String mediaGenRootURL) {
        this.mediaGenRootURL = mediaGenRootURL;
    }

    /**
     * Replaces the map only; the flags derived from the earlier map keep their values.
     */
    public void setFormFactorDetails(Map<Integer, Object> formFactorDetails) {
        this.formFactorDetails = formFactorDetails;
    }

    /**
     * Changes uri alone; mgid and playlistURI keep what the constructor set.
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setTimeSinceLastAd(Long timeSinceLastAd) {
        this.timeSinceLastAd = timeSinceLastAd;
    }

    public void setErrorSlateUrl(String errorSlateUrl) {
        this.errorSlateUrl = errorSlateUrl;
    }

    public void setErrorSlateMsg(String errorSlateMsg) {
        this.errorSlateMsg = errorSlateMsg;
    }

    public void setFreewheelEnabled(Boolean freewheelEnabled) {
        this.freewheelEnabled = freewheelEnabled;
    }

    public void setFreewheelSiteSection(String freewheelSiteSection) {
        this.freewheelSiteSection = freewheelSiteSection;
    }

    public void setFreewheelNetworkID(String freewheelNetworkID) {
        this.freewheelNetworkID = freewheelNetworkID;
    }

    public void setFranchise(String franchise) {
        this.franchise = franchise;
    }

    public void setFluxAccountDomain(String fluxAccountDomain) {
        this.fluxAccountDomain = fluxAccountDomain;
    }

    public void setComScorePrimaryId(String comScorePrimaryId) {
        this.comScorePrimaryId = comScorePrimaryId;
    }

    public void setComScoreLocationId(String comScoreLocationId) {
        this.comScoreLocationId = comScoreLocationId;
    }

    public void setAmaSettingsUrl(String amaSettingsUrl) {
        this.amaSettingsUrl = amaSettingsUrl;
    }

    public void setPlayerUrl(String playerUrl) {
        this.playerUrl = playerUrl;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public void setComScoreEnabled(boolean comScoreEnabled) {
        this.comScoreEnabled = comScoreEnabled;
    }

    public void setReportable(boolean reportable) {
        this.reportable = reportable;
    }

    public void setPlaylistURI(String playlistURI) {
        this.playlistURI = playlistURI;
    }

    public void setPlayListLink(String playListLink) {
        this.playListLink = playListLink;
    }

    public void setNielsenReporterEnabled(boolean nielsenReporterEnabled) {
        this.nielsenReporterEnabled = nielsenReporterEnabled;
    }

    public void setNielsenClientId(String nielsenClientId) {
        this.nielsenClientId = nielsenClientId;
    }

    public void setNielsenVideoCensusId(String nielsenVideoCensusId) {
        this.nielsenVideoCensusId = nielsenVideoCensusId;
    }

    public void setOmnitureAdTracking(Boolean omnitureAdTracking) {
        this.omnitureAdTracking = omnitureAdTracking;
    }

    public void setOmnitureTrackingServer(String omnitureTrackingServer) {
        this.omnitureTrackingServer = omnitureTrackingServer;
    }

    public void setOmnitureCharacterSet(String omnitureCharacterSet) {
        this.omnitureCharacterSet = omnitureCharacterSet;
    }

    public void setOmnitureDataCenter(String omnitureDataCenter) {
        this.omnitureDataCenter = omnitureDataCenter;
    }

    public void setOmnitureEnabled(Boolean omnitureEnabled) {
        this.omnitureEnabled = omnitureEnabled;
    }

    public void setOmnitureMediaLiveEvent(String omnitureMediaLiveEvent) {
        this.omnitureMediaLiveEvent = omnitureMediaLiveEvent;
    }

    public void setOmnitureMediaLiveEventIDs(String omnitureMediaLiveEventIDs) {
        this.omnitureMediaLiveEventIDs = omnitureMediaLiveEventIDs;
    }

    public void setOmnitureMediaTracking(Boolean omnitureMediaTracking) {
        this.omnitureMediaTracking = omnitureMediaTracking;
    }

    public void setOmnitureHeartbeatsDisabled(Boolean omnitureHeartbeatsDisabled) {
        this.omnitureHeartbeatsDisabled = omnitureHeartbeatsDisabled;
    }

    public void setOmnitureLiveEventHeartbeatsDisabled(Boolean omnitureLiveEventHeartbeatsDisabled) {
        this.omnitureLiveEventHeartbeatsDisabled = omnitureLiveEventHeartbeatsDisabled;
    }

    public void setOmnitureNetworkAccount(String omnitureNetworkAccount) {
        this.omnitureNetworkAccount = omnitureNetworkAccount;
    }

    public void setOmnitureViralAccount(String omnitureViralAccount) {
        this.omnitureViralAccount = omnitureViralAccount;
    }

    public void setOmniturePartnerAccount(String omniturePartnerAccount) {
        this.omniturePartnerAccount = omniturePartnerAccount;
    }

    public void setOmnitureDevAccount(String omnitureDevAccount) {
        this.omnitureDevAccount = omnitureDevAccount;
    }

    public void setOmniturePropertyOverrides(String omniturePropertyOverrides) {
        this.omniturePropertyOverrides = omniturePropertyOverrides;
    }

    public void setOmnitureCustomFields(String omnitureCustomFields) {
        this.omnitureCustomFields = omnitureCustomFields;
    }

    public void setOmniturePathContext(String omniturePathContext) {
        this.omniturePathContext = omniturePathContext;
    }

    public void setOmnitureVisitorNamespace(Boolean omnitureVisitorNamespace) {
        this.omnitureVisitorNamespace = omnitureVisitorNamespace;
    }

    public void setNetworkPlayerName(String networkPlayerName) {
        this.networkPlayerName = networkPlayerName;
    }

    public void setChromedPlayer(Boolean chromedPlayer) {
        isChromedPlayer = chromedPlayer;
    }

    public void setAutoPlay(Boolean autoPlay) {
        isAutoPlay = autoPlay;
    }

    public void setFullScreenEnabled(Boolean fullScreenEnabled) {
        isFullScreenEnabled = fullScreenEnabled;
    }

    public void setClosedCaptioningEnabled(Boolean closedCaptioningEnabled) {
        isClosedCaptioningEnabled = closedCaptioningEnabled;
    }

    /**
     * Sets only the master flag; the per-channel flags keep their current values.
     */
    public void setSocialSharingEnabled(Boolean socialSharingEnabled) {
        isSocialSharingEnabled = socialSharingEnabled;
    }

    public void setTwitterSharingEnabled(Boolean twitterSharingEnabled) {
        isTwitterSharingEnabled = twitterSharingEnabled;
    }

    public void setFacebookSharingEnabled(Boolean facebookSharingEnabled) {
        isFacebookSharingEnabled = facebookSharingEnabled;
    }

    public void setLinkSharingEnabled(Boolean linkSharingEnabled) {
        isLinkSharingEnabled = linkSharingEnabled;
    }

    public void setEmbedSharingEnabled(Boolean embedSharingEnabled) {
        isEmbedSharingEnabled = embedSharingEnabled;
    }

    public void setStumbleUponSharingEnabled(Boolean stumbleUponSharingEnabled) {
        isStumbleUponSharingEnabled = stumbleUponSharingEnabled;
    }

    public void setDiggSharingEnabled(Boolean diggSharingEnabled) {
        isDiggSharingEnabled = diggSharingEnabled;
    }

    public void setEmailSharingEnabled(Boolean emailSharingEnabled) {
        isEmailSharingEnabled = emailSharingEnabled;
    }

    public void setFullEpisode(Boolean fullEpisode) {
        isFullEpisode = fullEpisode;
    }

    /**
     * Stores any int without checking it against MetadataDisplayMode.
     */
    public void setMetadataDisplayMode(int metadataDisplayMode) {
        this.metadataDisplayMode = metadataDisplayMode;
    }
}
