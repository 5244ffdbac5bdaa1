/*
 * Listens to player events on the shared EventEmitter and turns the current video and playlist
 * into ADMS measurement variables and media-tracking settings. didApplyConfig must arrive first:
 * it builds omnitureConfig, takes the shared ADMS instances and calls initialize, which makes this
 * object the media delegate and creates the VMNOmnitureComponent. Each didSetVideo builds a field
 * map (currentVideoData) from the video, maps it to eVar and prop keys (omnitureVars) and pushes
 * them to measurement; playlist loads add position, duration and completion data to that same map.
 * The delegate callback closes media at the 98 percent milestone and reports an early close for
 * playlist items. isEnabled, once false, stays false and silences the config, video and playlist
 * listeners.
 */
package com.quadafen.android.maestro.reporting.omniture;

import android.util.Log;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.adobe.adms.mediameasurement.ADMS_MediaMeasurement;
import com.adobe.adms.mediameasurement.ADMS_MediaMeasurementDelegate;
import com.adobe.adms.mediameasurement.ADMS_MediaState;
import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.model.Playlist;
import com.brightcove.player.model.Video;
import com.quadafen.android.VideoPlayer;
import com.quadafen.android.model.PlayerConfig;
import com.quadafen.android.util.StringUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as a player component that receives events through the EventEmitter and as the ADMS
 * media delegate that receives media-state callbacks, so tracking state is shared between the two
 * paths through the fields below.
 */
@ListensFor(events = {"didSetVideo",
        "didPlay",
        "didPause",
        "completed",
        "willChangeVideo",
        "readyToPlay",
        "didApplyConfig",
        "didLoadMediaGenPlaylist",
        "willChangeContent",
        "setFullScreenState"})
@Emits(events = {})
public class OmnitureTracker
        extends AbstractComponent
        implements ADMS_MediaMeasurementDelegate {
    // Keys written into currentVideoData; several of them are also the field names that
    // defaultOmnitureMappings looks up, so renaming one here changes which eVar or prop gets a
    // value.
    private static final String ARTIST_NAME = "artistName";
    private static final String DEFAULT_APP_CONTEXT = "CONTEXT_UNSET";
    private static final String DEFAULT_APP_ORIGIN = "ORIGIN_UNSET";
    private static final String DEFAULT_CHAR_SET = "ISO-8859-1";
    private static final String DEFAULT_TRACKING_SERVER = "NO SERVER SET";
    private static final String DEFAULT_UUID = "";
    private static final String DEFAULT_VISITOR_NAMESPACE = "mtvn";
    private static final String EVENTS = "events";
    private static final String FRANCHISE = "franchise";
    private static final String ITEM_INDEX = "itemIndex";
    private static final String MEDIA_CATEGORY = "mediaCategory";
    private static final String OWNER = "mtvn_Owner";
    private static final String PLAYLIST_ID = "playlistID";
    private static final String PLAYLIST_ITEM = "PLAYLIST";
    private static final String PLAYLIST_TITLE = "playlistTitle";
    private static final String PLAYLIST_URI = "playlistURI";
    private static final String PRODUCTS = "products";
    private static final String SINGLECLIP_ITEM = "SINGLECLIP";
    private static final String VIDEO_LINK = "video_link";
    private static final String TAG = OmnitureTracker.class.getSimpleName();

    // Player modes held in playerType; SINGLE_VIDEO is the default, and FULL_EPISODE and PLAYLIST
    // both count as having a playlist.
    private static final Integer SINGLE_VIDEO = 0;
    private static final Integer FULL_EPISODE = 1;
    private static final Integer PLAYLIST = 2;

    // Maps an ADMS variable name (events, pageName, products, eVarN or propN) to the
    // currentVideoData field that supplies its value; it is filled once in the static block and
    // read by createOmnitureMapping.
    private static final Map<String, String> defaultOmnitureMappings = new HashMap<>();
    protected Playlist currentBrightcovePlaylist;
    protected List<Video> currentPlaylist;
    protected Map<String, String> currentVideoData;
    protected String currentVideoID;
    // One-based position of the current video in currentPlaylist, set only by setPlayListValues;
    // updateAppMeasurement compares it with the playlist size to detect the last item.
    protected int itemIndex;
    protected ADMS_Measurement measurement;
    protected ADMS_MediaMeasurement mediaMeasurement;
    protected VMNOmnitureComponent omnitureComponent;
    protected OmnitureConfig omnitureConfig;
    protected Map<String, String> omnitureVars;
    // One flag per currentPlaylist item, same order, set true when that item becomes current; a
    // new array replaces it on every playlist load, so progress does not carry over between
    // playlists.
    protected boolean[] wasWatched;
    // Both names are ADMS variable keys used as context-data targets in updateAppMeasurement;
    // eVar56, eVar33 and prop50 are also fed from segmentName and videoTitle through
    // defaultOmnitureMappings.
    private String mediamapSegmentevar = "eVar56";
    private String mediamapName = "eVar33,prop50";
    protected Integer playerType = SINGLE_VIDEO;
    // Starts true so the first didApplyConfig is processed; it only ever changes to false, when
    // the config is missing or disables tracking.
    protected boolean isEnabled = true;
    protected boolean isFullScreen = false;
    // Handles didApplyConfig: wraps the PlayerConfig in an OmnitureConfig, then, unless tracking
    // is disabled, fetches the shared ADMS instances and initializes the component with the
    // config's account, server and player name.
    protected EventListener onDidApplyConfig = new EventListener() {
        @Override
        public void processEvent(Event event) {
            if (isEnabled) {
                PlayerConfig config = (PlayerConfig) event.properties.get("playerConfig");
                if (config == null) {
                    Log.e(TAG, "No PlayerConfig was provided, cannot track Omniture");
                    isEnabled = false;
                } else {
                    omnitureConfig = new OmnitureConfig(config);
                    if (omnitureConfig.getOmnitureEnabled() == Boolean.FALSE) {
                        isEnabled = false;
                    } else {
                        // A missing or empty server in the config falls back to the placeholder,
                        // so initialize always gets a non-empty server string.
                        String trackingServer = DEFAULT_TRACKING_SERVER;
                        if (config.getOmnitureTrackingServer() != null && !config.getOmnitureTrackingServer().isEmpty()) {
                            trackingServer = config.getOmnitureTrackingServer();
                        }
                        measurement = ADMS_Measurement.sharedInstance(videoPlayer.getContext());
                        mediaMeasurement = ADMS_MediaMeasurement.sharedInstance();

                        initialize(measurement, mediaMeasurement, config.getOmnitureNetworkAccount(),
                                trackingServer, config.getNetworkPlayerName());
                    }
                }
            }
        }
    };
    protected EventListener onDidPlayListLoad = new EventListener() {
        @Override
        public void processEvent(Event event) {
            Log.d(TAG, "onDidPlaylistLoad");
            // Like onDidSetVideo, nothing is tracked while Omniture is off.
            if (!isEnabled) {
                return;
            }
            List<Video> videoList = (List<Video>) event.properties.get("videoList");
            currentPlaylist = videoList;
            currentBrightcovePlaylist = videoPlayer.getCatalogPlaylist();
            // parseBoolean treats a missing value or anything other than "true" (any case) as
            // false, so every playlist load yields FULL_EPISODE or PLAYLIST, never SINGLE_VIDEO.
            playerType = Boolean.parseBoolean((String) event.properties.get("fullEpisode")) ? FULL_EPISODE : PLAYLIST;
            // Resetting the flags here clears progress from any earlier playlist; the array length
            // must match currentPlaylist for the index writes in setPlayListValues.
            wasWatched = new boolean[currentPlaylist.size()];
            // Uses currentVideoData, so it waits for a video when none was set yet; onDidSetVideo
            // applies the playlist values then.
            if (currentVideoData != null) {
                setPlayListValues();
            }
        }
    };
    protected EventListener onDidSetVideo = new EventListener() {
        @Override
        public void processEvent(Event event) {
            Log.d(TAG, "onDidSetVideo");
            if (isEnabled) {
                Video video = (Video) event.properties.get("video");
                // currentVideoID has to be set before setPlayListValues, which finds the current
                // item by matching this reference id.
                currentVideoID = video.getStringProperty("referenceId");
                // Building the video data reads omnitureConfig and calls measurement, so this
                // relies on didApplyConfig having set both beforehand.
                currentVideoData = createCurrentVideoData(video);
                omnitureVars = createOmnitureMapping(currentVideoData);

                Log.d(TAG, "OmnitureVars:" + omnitureVars.toString());

                // Sends the single-clip values first; in playlist mode setPlayListValues then adds
                // playlist fields, rebuilds omnitureVars and sends again.
                updateAppMeasurementOnMetaData();

                if (playerType != SINGLE_VIDEO && currentPlaylist != null) {
                    setPlayListValues();
                }
            }
        }
    };
    protected EventListener onSetFullScreenState = new EventListener() {
        @Override
        public void processEvent(Event event) {
            // Only read when createCurrentVideoData builds playerMode, so a change takes effect at
            // the next didSetVideo.
            isFullScreen = (Boolean) event.properties.get("boolean");
        }
    };
    protected VideoPlayer videoPlayer;
    protected EventListener onWillChangeContent = new EventListener() {
        @Override
        public void processEvent(Event event) {
            String contentType = (String) event.properties.get("contentType");
            // Any content type other than "playlist" switches back to single-video mode.
            if (contentType.equals("playlist")) {
                playerType = PLAYLIST;
            } else {
                playerType = SINGLE_VIDEO;
            }
        }
    };

    static {
//app-state
        defaultOmnitureMappings.put("events", "events");
        // Several fields feed two variables, for example franchise goes to both eVar26 and prop36
        // and videoTitle to both eVar33 and prop50.
        defaultOmnitureMappings.put("pageName", "pageName");
        defaultOmnitureMappings.put("products", "products");

//evars
        defaultOmnitureMappings.put("eVar26", "franchise");
        defaultOmnitureMappings.put("eVar27", "mtvn_Owner");
        defaultOmnitureMappings.put("eVar28", "mediaCategory");
        defaultOmnitureMappings.put("eVar29", "artistName");
        defaultOmnitureMappings.put("eVar30", "applicationOrigin");
        defaultOmnitureMappings.put("eVar31", "applicationName");
        defaultOmnitureMappings.put("eVar32", "applicationContext");
        defaultOmnitureMappings.put("eVar33", "videoTitle");
        defaultOmnitureMappings.put("eVar34", "playlistTitle");
        defaultOmnitureMappings.put("eVar56", "segmentName");
        defaultOmnitureMappings.put("eVar57", "vmnUUID");
        defaultOmnitureMappings.put("eVar66", "playlistID");

//props
        defaultOmnitureMappings.put("prop1", "agreement");
        defaultOmnitureMappings.put("prop3", "agreementId");
        defaultOmnitureMappings.put("prop30", "guid");
        defaultOmnitureMappings.put("prop31", "userSegment");
        defaultOmnitureMappings.put("prop35", "mediaTitle");
        defaultOmnitureMappings.put("prop36", "franchise");
        defaultOmnitureMappings.put("prop38", "mtvn_Owner");
        defaultOmnitureMappings.put("prop43", "playlistTitle");
        defaultOmnitureMappings.put("prop45", "mediaCategory");
        defaultOmnitureMappings.put("prop46", "artistName");
        defaultOmnitureMappings.put("prop47", "applicationOrigin");
        defaultOmnitureMappings.put("prop48", "applicationName");
        defaultOmnitureMappings.put("prop49", "applicationContext");
        defaultOmnitureMappings.put("prop50", "videoTitle");
        defaultOmnitureMappings.put("prop66", "playlistID");
    }

    // Listeners are registered at construction; the measurement objects stay null until
    // didApplyConfig calls initialize or the setters are used.
    public OmnitureTracker(VideoPlayer videoPlayer, EventEmitter eventEmitter) {
        super(eventEmitter, OmnitureTracker.class);
        this.videoPlayer = videoPlayer;
        setupEventListeners();
    }

    private void setupEventListeners() {
        eventEmitter.on("didSetVideo", onDidSetVideo);
        eventEmitter.on("didLoadMediaGenPlaylist", onDidPlayListLoad);
        eventEmitter.on("didApplyConfig", onDidApplyConfig);
        eventEmitter.on("setFullScreenState", onSetFullScreenState);
        eventEmitter.on("willChangeContent", onWillChangeContent);
    }

    /**
     * Initializes the OmnitureTracker with the given measurement objects,
     * account, tracking server and player name.
     */
    public void initialize(ADMS_Measurement measurement, ADMS_MediaMeasurement mediaMeasurement, String accountID, String trackingServer, String playerName) {
        // Both objects are required because later calls write to them directly without null
        // checks.
        if (measurement == null || mediaMeasurement == null) {
            throw new IllegalArgumentException("Must provide valid ADMS_Measurement and ADMS_MediaMeasurement objects");
        }

        this.measurement = measurement;
        this.mediaMeasurement = mediaMeasurement;
        // Registering as delegate routes media-state changes to ADMS_MediaMeasurementMonitor
        // below.
        mediaMeasurement.delegate = this;

        omnitureComponent = new VMNOmnitureComponent(mediaMeasurement, eventEmitter, videoPlayer.getContext(), accountID, trackingServer, playerName);
    }

    private void setPlayListValues() {
        // Adds playlist fields to currentVideoData and resends; it needs currentVideoData,
        // currentVideoID, wasWatched and omnitureConfig already set.
        Boolean hasPlaylist = playerType.equals(FULL_EPISODE) || playerType.equals(PLAYLIST);

        /// this finds the current item and tags it as watched, before the values below read it
        int index = 1;
        // Example: playlist [A, B, C] with current video B gives itemIndex 2 and marks
        // wasWatched[1]; if no item matches, itemIndex keeps its previous value and nothing is
        // marked.
        if (currentPlaylist != null) {
            for (Video video : currentPlaylist) {
                if (currentVideoID.equals(video.getStringProperty("referenceId"))) {
                    itemIndex = index;
                    wasWatched[itemIndex - 1] = true;
                    break;
                }
                index++;
            }
        } else {
            Log.e(TAG, "No playlist provided");
        }

        if (currentPlaylist != null && hasPlaylist) {

            // Copies the single video's duration so it stays available next to playlistDuration.
            currentVideoData.put("itemDuration", currentVideoData.get("duration"));
            String events;
            String playlistLength;
            String products;
            String timePlayedEvents;
            playlistLength = Integer.toString(currentPlaylist.size());
            currentVideoData.put("playlistLength", playlistLength);
            currentVideoData.put("hasPlaylist", "1");
            currentVideoData.put("itemIndex", Integer.toString(itemIndex));
            String segmentName = currentVideoData.get("segmentName");
            if (segmentName != null) {
                // The position that createCurrentVideoData gave, "1:My Clip_abc123", becomes this
                // item's, e.g. "3:My Clip_abc123".
                currentVideoData.put("segmentName", itemIndex + segmentName.substring(segmentName.indexOf(':')));
            }

            String lastVideoReferenceID;
            String firstVideoReferenceID = null;

            /// calculate total duration of the playlist
            int totalDuration = 0;
            // Sums every item's duration and records the first item's reference id, which decides
            // the events below; the last id is only logged.
            for (int i = 0; i < currentPlaylist.size(); i++) {
                Video theVideo = currentPlaylist.get(i);
                if (i == 0) {
                    firstVideoReferenceID = theVideo.getStringProperty("referenceId");
                    Log.d(TAG, "Setting first video Reference ID to " + firstVideoReferenceID);
                }
                if (i == currentPlaylist.size() - 1) {
                    lastVideoReferenceID = theVideo.getStringProperty("referenceId");
                    Log.d(TAG, "Setting last video Reference ID to " + lastVideoReferenceID);
                }
                totalDuration += theVideo.getDuration();
            }

            currentVideoData.put("playlistDuration", Integer.toString(totalDuration));

            String referenceID = currentVideoData.get("guid");

            // Only the first playlist item reports the playlist start, duration and count events;
            // later items report the title start, playlist and buffer events.
            if (referenceID != null && referenceID.equals(firstVideoReferenceID)) {
                String[] eventsArray = {TrackingEvent.VIDEO_TITLE_STARTS, TrackingEvent.PLAYLIST_START, TrackingEvent.PLAYLIST_DURATION, TrackingEvent.BUFFER_TIME, TrackingEvent.PLAYLIST_VIDEO_COUNT, TrackingEvent.PLAYLIST_EVENT};
                events = StringUtil.join(eventsArray, ",");
                currentVideoData.put(EVENTS, events);
            } else {
                events = TrackingEvent.VIDEO_TITLE_STARTS + "," + TrackingEvent.PLAYLIST_EVENT + "," + TrackingEvent.BUFFER_TIME;
                currentVideoData.put(EVENTS, events);
            }

            /// buffer time is not measured, so it is reported as 0
            int timedBuffer = 0;

            /// set products to include
            products = ";;;;|" + TrackingEvent.BUFFER_TIME + "=" + (timedBuffer) + "|" + TrackingEvent.PLAYLIST_DURATION + "=" + Math.round(totalDuration / 1000.0) + "|" + TrackingEvent.PLAYLIST_VIDEO_COUNT + "=" + currentPlaylist.size();

            // Example: three items totalling 185400 give ";;;;|event25=0|event26=185|event28=3",
            // the duration divided by 1000 and rounded.
            currentVideoData.put(PRODUCTS, products);
            // measurement gets the products string directly as well as through currentVideoData,
            // replacing the single-clip string set in createCurrentVideoData.
            measurement.setProducts(products);
            timePlayedEvents = TrackingEvent.COUNTER_VIDEO_TIME;

            currentVideoData.put("timePlayedEvents", timePlayedEvents);
        }

        if (playerType.equals(FULL_EPISODE)) {
            currentVideoData.put("isFullEpisode", "1");
        }

        // The playlist name from the catalog is used unless the config gives its own title, which
        // is written second and so wins.
        if (currentBrightcovePlaylist != null) {
            currentVideoData.put(PLAYLIST_TITLE, currentBrightcovePlaylist.getStringProperty("name"));
        }

        if (omnitureConfig.getPlayListTitle() != null) {
            currentVideoData.put(PLAYLIST_TITLE, omnitureConfig.getPlayListTitle());
        }

        // Rebuilding the mapping picks up the playlist fields written above before they are pushed
        // to measurement.
        omnitureVars = createOmnitureMapping(currentVideoData);

        updateAppMeasurementOnMetaData();

    }

    // Map values that are typically used by omniture abstracted from fields that the client might choose
    public Map<String, String> createOmnitureMapping(Map<String, String> currentVideoData) {
        // Builds the variable map in two passes: defaults copy a field only when currentVideoData
        // has it, so absent fields leave their variable out; custom fields are then detokenized
        // against currentVideoData and written over the result.
        Map<String, String> mappedValues = new HashMap<String, String>();

        for (String key : defaultOmnitureMappings.keySet()) {
            String value = defaultOmnitureMappings.get(key);

            if (currentVideoData.containsKey(value)) {
                mappedValues.put(key, currentVideoData.get(value));
            }
        }

        // Custom fields are applied after the defaults, so a custom field overwrites a default var
        // with the same key.
        // A config without custom fields has none to apply.
        JSONObject customFields = omnitureConfig.getOmnitureCustomFields() == null ? new JSONObject()
                : OmnitureCustomFieldTemplateEngine.detokenizePropertyObject(omnitureConfig.getOmnitureCustomFields(), currentVideoData);
        // A custom field whose value cannot be read as a string is logged and skipped, keeping the
        // default value for that key if there was one.
        Iterator<String> keys = customFields.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Log.d(TAG, "overwriting " + key + " from " + mappedValues.get(key) + " to " + customFields.getString(key));
                mappedValues.put(key, customFields.getString(key));
            } catch (JSONException e) {
                Log.e(TAG, "Error adding custom field to omniture var map. <" + key + ">");
            }
        }


        return mappedValues;
    }

    // Fill map with values from the video json
    public Map<String, String> createCurrentVideoData(Video video) {
        // Builds the field map for one video in layers: defaults, then the video's own custom
        // fields, then fixed single-clip tracking values and video properties, then config
        // overrides, so later writes win.
        Map<String, String> currentVideoData = new HashMap<>();

        Map<String, String> videoCustomFields = (Map<String, String>) video.getProperties().get("customFields");
        Boolean hasPlaylist = playerType.equals(FULL_EPISODE) || playerType.equals(PLAYLIST);

        String events;
        String products;

        String timePlayedEvents;

        int timedBuffer = 0;

        String pageName = "";
        String mediaCategory;

        String artistName;
        String reportable;
        String mtvnOwner;
        String franchise;
        String itemIndex;

        String videoName;

        String referenceID;
        String duration;
        String shortDesc;

        // Franchise starts as "No-Franchise", a non-empty "franchise" custom field replaces it,
        // and a config franchise further down replaces both.
        currentVideoData.put(FRANCHISE, "No-Franchise");

        if (videoCustomFields != null) {
            Log.d(TAG, "Custom fields being used: " + videoCustomFields);
            if (!StringUtil.isEmpty(videoCustomFields.get("content_type"))) {
                mediaCategory = videoCustomFields.get("content_type");
                currentVideoData.put(MEDIA_CATEGORY, mediaCategory);
            }

            if (!StringUtil.isEmpty(videoCustomFields.get("artist"))) {
                artistName = videoCustomFields.get("artist");
                currentVideoData.put(ARTIST_NAME, artistName);
            }

            if (!StringUtil.isEmpty(videoCustomFields.get("reportable"))) {
                reportable = videoCustomFields.get("reportable");
                currentVideoData.put("reportable", reportable);
            }

            if (!StringUtil.isEmpty(videoCustomFields.get("owner_org"))) {
                mtvnOwner = videoCustomFields.get("owner_org");
                currentVideoData.put(OWNER, mtvnOwner);
            }

            if (!StringUtil.isEmpty(videoCustomFields.get(FRANCHISE))) {
                franchise = videoCustomFields.get(FRANCHISE);
                currentVideoData.put(FRANCHISE, franchise);
            }
        }

        // Default tracking values for a single clip
        events = TrackingEvent.VIDEO_TITLE_STARTS + "," + TrackingEvent.SINGLECLIP_START + "," + TrackingEvent.BUFFER_TIME;
        currentVideoData.put(EVENTS, events);

        timePlayedEvents = TrackingEvent.COUNTER_VIDEO_TIME;
        currentVideoData.put("timePlayedEvents", timePlayedEvents);

        products = ";;;;" + TrackingEvent.BUFFER_TIME + "=" + timedBuffer;
        currentVideoData.put(PRODUCTS, products);
        // Besides filling the map, this writes the products string and, below, the page name
        // straight to measurement.
        measurement.setProducts(products);

        currentVideoData.put("clipType", TrackingEvent.SINGLECLIP_START);
        currentVideoData.put("applicationName", omnitureConfig.getNetworkPlayerName());

        currentVideoData.put("applicationContext", DEFAULT_APP_CONTEXT);
        currentVideoData.put("applicationOrigin", DEFAULT_APP_ORIGIN);

        currentVideoData.put("vmnUUID", DEFAULT_UUID);

        videoName = video.getStringProperty("name");
        if (!StringUtil.isEmpty(videoName)) {
            pageName += videoName;
        }
        currentVideoData.put("pageName", pageName);
        measurement.setAppState(pageName);

        referenceID = video.getStringProperty("referenceId");
        if (!StringUtil.isEmpty(referenceID)) {
            currentVideoData.put("guid", referenceID);
        }

        Integer validDuration = video.getDuration();
        if (validDuration != null) {
            duration = validDuration.toString();
            currentVideoData.put("duration", duration);
        }

        // Every video starts at position 1; setPlayListValues replaces the index and the segment
        // prefix once the playlist position is known.
        itemIndex = "1";
        currentVideoData.put(ITEM_INDEX, itemIndex);

        shortDesc = video.getStringProperty("shortDescription");
        if (!StringUtil.isEmpty(shortDesc)) {
            currentVideoData.put("description", shortDesc);
        }

        currentVideoData.put("playerMode", isFullScreen ? "Fullscreen" : "Normal");
        currentVideoData.put("isFullEpisode", "0");

        // set video Id to the guid
        ReferenceIdManager referenceIdManager = new ReferenceIdManager(video.getStringProperty("referenceId"));

        String videoId = referenceIdManager.getVideoId();
        if (!StringUtil.isEmpty(videoId)) {
            currentVideoData.put("videoId", videoId);
        }

        if (referenceIdManager.getUriNamespace() != null) {
            currentVideoData.put("uriNamespace", referenceIdManager.getUriNamespace());
        }

        // videoTitle is only set when both name and video id are non-empty, e.g. "My Clip" and
        // "abc123" give "My Clip_abc123".
        if (!StringUtil.isEmpty(pageName) && !StringUtil.isEmpty(videoId)) {
            currentVideoData.put("videoTitle", pageName + "_" + videoId);
        }

        // hasPlaylist is only written here when there is no playlist to use; setPlayListValues
        // writes "1" for the playlist case.
        if (currentPlaylist == null || !hasPlaylist) {
            currentVideoData.put("hasPlaylist", "0");
        }

        // Produces e.g. "1:My Clip_abc123"; the part after the colon is reused when
        // setPlayListValues swaps in the real index.
        if (currentVideoData.get(ITEM_INDEX) != null && pageName != null && videoId != null) {
            String segmentName = "";
            segmentName += currentVideoData.get(ITEM_INDEX) + ":" + pageName + "_" + videoId;
            currentVideoData.put("segmentName", segmentName);
        }

        // Config values are applied last so they override anything taken from the video's custom
        // fields.
        if (omnitureConfig.getPlayListLink() != null) {
            currentVideoData.put(PLAYLIST_URI, omnitureConfig.getPlayListLink());
        }

        if (omnitureConfig.getPlayListID() != null) {
            currentVideoData.put(PLAYLIST_ID, omnitureConfig.getPlayListID());
        }

        if (omnitureConfig.getFranchise() != null) {
            currentVideoData.put(FRANCHISE, omnitureConfig.getFranchise());
        }

        if (omnitureConfig.getOwner() != null) {
            currentVideoData.put(OWNER, omnitureConfig.getOwner());
        }

        if (omnitureConfig.getArtist() != null) {
            currentVideoData.put(ARTIST_NAME, omnitureConfig.getArtist());
        }

        if (omnitureConfig.getVideoLink() != null) {
            currentVideoData.put(VIDEO_LINK, omnitureConfig.getVideoLink());
        }

        // Example: video id "abc123" and config franchise "Show" in single-video mode give
        // "abc123:Show:SINGLECLIP"; both playlist modes use "PLAYLIST".
        currentVideoData.put("mediaTitle", videoId + ":" + omnitureConfig.getFranchise() + ":" + (playerType == SINGLE_VIDEO ? SINGLECLIP_ITEM : PLAYLIST_ITEM));

        return currentVideoData;
    }

    // Copies account settings to measurement and, when media tracking is on, rebuilds the
    // milestone and context-data setup from the current video data and playlist progress.
    private void updateAppMeasurement() {
        /// set network-specific values
        measurement.setReportSuiteIDs(omnitureConfig.getOmnitureNetworkAccount());
        measurement.setTrackingServer(omnitureConfig.getOmnitureTrackingServer());
        measurement.setCharSet(omnitureConfig.getOmnitureCharacterSet() != null ? omnitureConfig.getOmnitureCharacterSet() : DEFAULT_CHAR_SET);

        // The visitor namespace is only set when the config flag is true; otherwise measurement
        // keeps whatever it had.
        if (omnitureConfig.getOmnitureVisitorNamespace()) {
            measurement.setVisitorNamespace(DEFAULT_VISITOR_NAMESPACE);
        }

        if (omnitureConfig.getOmnitureMediaTracking()) {
            boolean playlistComplete = true;
            String events = TrackingEvent.VIDEO_CLIP_COMPLETE;

            Hashtable<String, Object> milestones = new Hashtable<>();

            // on the last playlist item, report completion when every item was watched
            if (!playerType.equals(SINGLE_VIDEO) && currentPlaylist != null) {
                // Example: on item 3 of 3 with items 1 and 3 watched, the loop leaves
                // playlistComplete false, so only the clip-complete event is sent at 98 percent.
                if (currentPlaylist.size() == itemIndex) {
                    for (boolean watched : wasWatched) {
                        playlistComplete &= watched;
                    }

                    if (playlistComplete)
                        events += "," + TrackingEvent.PLAYLIST_COMPLETE;
                }
            }

            // The 98 percent milestone always carries the completion events; 25, 50 and 75 are
            // added with empty events unless heartbeats are disabled.
            milestones.put("98", events);
            mediaMeasurement.trackSeconds = 0;

            mediaMeasurement.trackMilestones = "98";

            if (!omnitureConfig.getOmnitureHeartbeatsDisabled()) {
                milestones.put("25", "");
                milestones.put("50", "");
                milestones.put("75", "");
                mediaMeasurement.trackMilestones = "25,50,75,98";
            }

            // Each context-data key is mapped to a variable name or an events string; the
            // timePlayed and view entries come from the current video's data, so this must run
            // after currentVideoData is built.
            Hashtable<String, Object> contextDataMapping = new Hashtable<String, Object>();
            contextDataMapping.put("a.media.name", mediamapName);
            contextDataMapping.put("a.media.timePlayed", currentVideoData.get("timePlayedEvents"));
            contextDataMapping.put("a.media.segmentView", TrackingEvent.SEGMENT_VIEW);
            contextDataMapping.put("a.media.segment", mediamapSegmentevar);
            contextDataMapping.put("a.media.view", currentVideoData.get(EVENTS));
            contextDataMapping.put("a.media.milestones", milestones);
            mediaMeasurement.contextDataMapping = contextDataMapping;
        }
    }

    private void updateAppMeasurementOnMetaData() {
        updateAppMeasurement();
        // Keys like "prop50" and "eVar33" are turned into their number for setProp or setEvar;
        // keys such as events, pageName and products match neither prefix and are not set here.
        if (omnitureVars != null && omnitureVars.size() > 0) {
            Iterator<String> keys = omnitureVars.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = omnitureVars.get(key);
                if (key.startsWith("prop")) {
                    int prop = Integer.parseInt(key.replace("prop", ""));
                    measurement.setProp(prop, value);

                } else if (key.startsWith("eVar")) {
                    int eVar = Integer.parseInt(key.replace("eVar", ""));
                    measurement.setEvar(eVar, value);
                }
            }

        }

        // all mapped eVars and props are sent as track vars
        mediaMeasurement.trackVars = StringUtil.join(omnitureVars.keySet().toArray(new String[0]), ",");

        // Copies whatever events measurement holds at this moment into the media tracker.
        mediaMeasurement.trackEvents = measurement.getEvents();
    }

    @Override
    public void ADMS_MediaMeasurementMonitor(ADMS_Measurement admsMeasurement, ADMS_MediaState mediaState) {
        // At the 98 percent milestone the media session is closed through the component; the
        // second branch covers a playlist item closed for the first time before reaching 98
        // percent.
        if (mediaState.mediaEvent.equals("MILESTONE") && mediaState.milestone == 98) {
            omnitureComponent.mediaClose();
        }
        else if (mediaState.mediaEvent.equals("CLOSE") && mediaState.eventFirstTime && playerType != SINGLE_VIDEO && mediaState.percent < 98) {
            // The page name and products are saved so the one-off completion call below can clear
            // and change them and then put them back.
            String oldPageName = measurement.getAppState();
            String products = measurement.getProducts();

            measurement.clearVars();

            String pageName = "";

            if (!StringUtil.isEmpty(mediaState.name)) {
                pageName += mediaState.name;

                // Keeps the text before the first underscore, e.g. a media name "My Clip_abc123"
                // gives page name "My Clip".
                pageName = pageName.substring(0, pageName.indexOf("_"));
            }

            measurement.setAppState(pageName);

            mediaMeasurement.trackEvents = TrackingEvent.VIDEO_CLIP_COMPLETE;
            measurement.setEvents(TrackingEvent.VIDEO_CLIP_COMPLETE);
            // Sends the clip-complete event for the closed item under its media name.
            mediaMeasurement.track(mediaState.name);

            // Clearing again and re-applying omnitureVars leaves measurement holding the same
            // variables as after updateAppMeasurementOnMetaData.
            measurement.clearVars();

            if (omnitureVars != null && omnitureVars.size() > 0) {
                Iterator<String> keys = omnitureVars.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = omnitureVars.get(key);
                    if (key.startsWith("prop")) {
                        int prop = Integer.parseInt(key.replace("prop", ""));
                        measurement.setProp(prop, value);

                    } else if (key.startsWith("eVar")) {
                        int eVar = Integer.parseInt(key.replace("eVar", ""));
                        measurement.setEvar(eVar, value);
                    }
                }

            }

            mediaMeasurement.trackVars = StringUtil.join(omnitureVars.keySet().toArray(new String[0]), ",");

            mediaMeasurement.trackEvents = measurement.getEvents();

            // Restoring the saved values keeps the temporary page name from leaking into later
            // tracking calls.
            measurement.setAppState(oldPageName);
            measurement.setProducts(products);
        }
    }

    /**
     * Sets the OmnitureConfig used for tracking.
     *
     * @param config an OmnitureConfig instance with developer-supplied data
     */
    public void setOmnitureConfig(OmnitureConfig config) {
        // Replaces the config read by the data builders; a later didApplyConfig overwrites it with
        // a new OmnitureConfig.
        omnitureConfig = config;
    }

    /**
     * Getters and setters
     */
    public ADMS_Measurement getMeasurement() {
        return measurement;
    }

    public void setMeasurement(ADMS_Measurement measurement) {
        this.measurement = measurement;
    }

    public ADMS_MediaMeasurement getMediaMeasurement() {
        return mediaMeasurement;
    }

    // Only swaps the reference; unlike initialize it neither sets the delegate nor rebuilds
    // omnitureComponent.
    public void setMediaMeasurement(ADMS_MediaMeasurement mediaMeasurement) {
        this.mediaMeasurement = mediaMeasurement;
    }

    // Event names combined into the events, products and context-data strings above; they are
    // compared with nothing, only concatenated.
    public class TrackingEvent {
        public static final String PLAYLIST_START = "event24";
        public static final String PLAYLIST_DURATION = "event26";
        public static final String VIDEO_TITLE_STARTS = "event15";
        public static final String BUFFER_TIME = "event25";
        public static final String PLAYLIST_VIDEO_COUNT = "event28";
        public static final String PLAYLIST_EVENT = "event49";
        public static final String SINGLECLIP_START = "event50";
        public static final String PLAYLIST_COMPLETE = "event89";
        public static final String VIDEO_CLIP_COMPLETE = "event76";
        public static final String COUNTER_VIDEO_TIME = "event78";
        public static final String SEGMENT_VIEW = "event77";
    }
}
