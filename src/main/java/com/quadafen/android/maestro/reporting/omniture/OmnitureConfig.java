/*
 * Gathers the Omniture settings for a player from PlayerConfig into one object with getters and
 * setters. The config constructor copies each value from the matching config getter, then lets the
 * property overrides replace the franchise and playlist link. The no-argument constructor leaves
 * every field null, so a caller fills only what it needs through the setters. The Boolean settings
 * are boxed, so any getter can return null when nothing was set.
 */
package com.quadafen.android.maestro.reporting.omniture;

import android.util.Log;

import com.quadafen.android.model.PlayerConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class OmnitureConfig
{
    private static final String TAG = OmnitureConfig.class.getSimpleName();

    /**
     * Boxed rather than primitive so that "not set" (null) stays distinct from false.
     */
    protected Boolean omnitureMediaTracking;
    protected Boolean omnitureAdTracking;
    protected Boolean omnitureHeartbeatsDisabled;
    protected Boolean omnitureLiveEventHeartbeatsDisabled;
    protected Boolean omnitureVisitorNamespace;

    protected Boolean omnitureEnabled;

    protected String omnitureDataCenter;
    protected String omnitureMediaLiveEvent;
    protected String omnitureMediaLiveEventIDs;
    protected String omnitureNetworkAccount;
    protected String omnitureViralAccount;
    protected String omniturePartnerAccount;
    protected String omnitureDevAccount;
    protected String omnitureTrackingServer;
    protected String omnitureCharacterSet;
    /**
     * Not filled by the config constructor; only setOmniturePathContext sets it.
     */
    protected String omniturePathContext;

    protected String networkPlayerName;
    protected String playlistLink;
    protected String playlistID;
    protected String playlistTitle;
    protected String artist;
    protected String franchise;

    protected String owner;
    protected String videoLink;

    /**
     * A template whose string values may hold {token} placeholders, filled in by
     * OmnitureCustomFieldTemplateEngine.
     */
    protected JSONObject omnitureCustomFields;

    /**
     * Leaves every field null; callers set values one by one.
     */
    public OmnitureConfig()
    {

    }

    /**
     * Copies first and applies overrides second, so an override always wins over the plain config
     * value for franchise and playlist link.
     */
    public OmnitureConfig(PlayerConfig config)
    {
        this.setOmnitureAdTracking(config.getOmnitureAdTracking());
        this.setOmnitureCharacterSet(config.getOmnitureCharacterSet());
        this.setOmnitureDataCenter(config.getOmnitureDataCenter());
        this.setOmnitureDevAccount(config.getOmnitureDevAccount());
        this.setOmnitureEnabled(config.getOmnitureEnabled());
        this.setOmnitureHeartbeatsDisabled(config.getOmnitureHeartbeatsDisabled());
        this.setOmnitureLiveEventHeartbeatsDisabled(config.getOmnitureLiveEventHeartbeatsDisabled());
        this.setOmnitureMediaLiveEvent(config.getOmnitureMediaLiveEvent());
        this.setOmnitureMediaLiveEventIDs(config.getOmnitureMediaLiveEventIDs());
        this.setOmnitureMediaTracking(config.getOmnitureMediaTracking());
        this.setOmnitureNetworkAccount(config.getOmnitureNetworkAccount());
        this.setOmniturePartnerAccount(config.getOmniturePartnerAccount());
        this.setOmnitureTrackingServer(config.getOmnitureTrackingServer());
        this.setOmnitureViralAccount(config.getOmnitureViralAccount());
        this.setOmnitureVisitorNamespace(config.getOmnitureVisitorNamespace());

        this.setNetworkPlayerName(config.getNetworkPlayerName());
        this.setPlaylistLink(config.getPlayListLink());
        // The playlist id is taken from the config's playlist URI.
        this.setPlaylistID(config.getPlaylistURI());
        this.setPlaylistTitle(config.getPlaylistTitle());
        this.setArtist(config.getArtist());
        this.setFranchise(config.getFranchise());
        this.setOwner(config.getOwner());
        this.setVideoLink(config.getVideoLink());

        // Kept as given; placeholders are not resolved here.
        this.setOmnitureCustomFields(config.getOmnitureCustomFields());

        try
        {
            // No overrides object leaves the copied values unchanged.
            if (config.getOmniturePropertyOverrides() != null)
            {
                JSONObject overrides = config.getOmniturePropertyOverrides();

                // Only the keys "franchise" and "playlist_link" are honoured; any other override
                // key is ignored.
                if (overrides.has("franchise"))
                {
                    this.setFranchise(overrides.getString("franchise"));
                }

                if (overrides.has("playlist_link"))
                {
                    this.setPlaylistLink(overrides.getString("playlist_link"));
                }
            }
        }
        catch (JSONException e)
        {
            Log.e(TAG, "Could not process Omniture Overrides.", e);
        }
    }

    public Boolean getOmnitureAdTracking()
    {
        return omnitureAdTracking;
    }

    public void setOmnitureAdTracking(Boolean omnitureAdTracking)
    {
        this.omnitureAdTracking = omnitureAdTracking;
    }

    public String getOmnitureTrackingServer()
    {
        return omnitureTrackingServer;
    }

    public void setOmnitureTrackingServer(String omnitureTrackingServer)
    {
        this.omnitureTrackingServer = omnitureTrackingServer;
    }

    public String getOmnitureCharacterSet()
    {
        return omnitureCharacterSet;
    }

    public void setOmnitureCharacterSet(String omnitureCharacterSet)
    {
        this.omnitureCharacterSet = omnitureCharacterSet;
    }

    public String getOmnitureDataCenter()
    {
        return omnitureDataCenter;
    }

    public void setOmnitureDataCenter(String omnitureDataCenter)
    {
        this.omnitureDataCenter = omnitureDataCenter;
    }

    /**
     * Null when the config gave no value, so a caller unboxing it must check first.
     */
    public Boolean getOmnitureEnabled()
    {
        return omnitureEnabled;
    }

    public void setOmnitureEnabled(Boolean omnitureEnabled)
    {
        this.omnitureEnabled = omnitureEnabled;
    }

    public String getOmnitureMediaLiveEvent()
    {
        return omnitureMediaLiveEvent;
    }

    public void setOmnitureMediaLiveEvent(String omnitureMediaLiveEvent)
    {
        this.omnitureMediaLiveEvent = omnitureMediaLiveEvent;
    }

    public String getOmnitureMediaLiveEventIDs()
    {
        return omnitureMediaLiveEventIDs;
    }

    public void setOmnitureMediaLiveEventIDs(String omnitureMediaLiveEventIDs)
    {
        this.omnitureMediaLiveEventIDs = omnitureMediaLiveEventIDs;
    }

    public Boolean getOmnitureMediaTracking()
    {
        return omnitureMediaTracking;
    }

    public void setOmnitureMediaTracking(Boolean omnitureMediaTracking)
    {
        this.omnitureMediaTracking = omnitureMediaTracking;
    }

    /**
     * Null when the config gave no value.
     */
    public Boolean getOmnitureHeartbeatsDisabled()
    {
        return omnitureHeartbeatsDisabled;
    }

    public void setOmnitureHeartbeatsDisabled(Boolean omnitureHeartbeatsDisabled)
    {
        this.omnitureHeartbeatsDisabled = omnitureHeartbeatsDisabled;
    }

    public Boolean getOmnitureLiveEventHeartbeatsDisabled()
    {
        return omnitureLiveEventHeartbeatsDisabled;
    }

    public void setOmnitureLiveEventHeartbeatsDisabled(Boolean omnitureLiveEventHeartbeatsDisabled)
    {
        this.omnitureLiveEventHeartbeatsDisabled = omnitureLiveEventHeartbeatsDisabled;
    }

    public String getOmnitureNetworkAccount()
    {
        return omnitureNetworkAccount;
    }

    public void setOmnitureNetworkAccount(String omnitureNetworkAccount)
    {
        this.omnitureNetworkAccount = omnitureNetworkAccount;
    }

    public String getOmnitureViralAccount()
    {
        return omnitureViralAccount;
    }

    public void setOmnitureViralAccount(String omnitureViralAccount)
    {
        this.omnitureViralAccount = omnitureViralAccount;
    }

    public String getOmniturePartnerAccount()
    {
        return omniturePartnerAccount;
    }

    public void setOmniturePartnerAccount(String omniturePartnerAccount)
    {
        this.omniturePartnerAccount = omniturePartnerAccount;
    }

    public String getOmnitureDevAccount()
    {
        return omnitureDevAccount;
    }

    public void setOmnitureDevAccount(String omnitureDevAccount)
    {
        this.omnitureDevAccount = omnitureDevAccount;
    }

    /**
     * Returns the same object the config supplied, so changes to it show through both.
     */
    public JSONObject getOmnitureCustomFields()
    {
        return omnitureCustomFields;
    }

    public void setOmnitureCustomFields(JSONObject omnitureCustomFields)
    {
        this.omnitureCustomFields = omnitureCustomFields;
    }

    public Boolean getOmnitureVisitorNamespace()
    {
        return omnitureVisitorNamespace;
    }

    public void setOmnitureVisitorNamespace(Boolean omnitureVisitorNamespace)
    {
        this.omnitureVisitorNamespace = omnitureVisitorNamespace;
    }

    /**
     * Stays null unless set here, since the config constructor never fills it.
     */
    public String getOmniturePathContext() {
        return omniturePathContext;
    }

    public void setOmniturePathContext(String omniturePathContext) {
        this.omniturePathContext = omniturePathContext;
    }

    public String getNetworkPlayerName() {
        return networkPlayerName;
    }

    public void setNetworkPlayerName(String networkPlayerName) {
        this.networkPlayerName = networkPlayerName;
    }

    /**
     * Returns the "playlist_link" override when one was present, otherwise the config's playlist
     * link.
     */
    public String getPlayListLink() {
        return playlistLink;
    }

    public void setPlaylistLink(String playlistLink) {
        this.playlistLink = playlistLink;
    }

    /**
     * Returns the config's playlist URI set by the constructor.
     */
    public String getPlayListID() {
        return playlistID;
    }

    public void setPlaylistID(String playlistID) {
        this.playlistID = playlistID;
    }

    public String getPlayListTitle() {
        return playlistTitle;
    }

    public void setPlaylistTitle(String playlistTitle) {
        this.playlistTitle = playlistTitle;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * Returns the "franchise" override when one was present, otherwise the config's franchise,
     * which may be null.
     */
    public String getFranchise() {
        return franchise;
    }

    /**
     * Also used by the constructor for the override, so a later call replaces either value.
     */
    public void setFranchise(String franchise) {
        this.franchise = franchise;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }
}
