/*
 * Collects the analytics event identifiers, variable names, limits and path prefixes used by the
 * tracking code, plus three factory methods that map analytics variable names to keys of formatted
 * media data. ADMSDataMapper.doDataFormatting writes data under the key names that DEFAULT_MAP's
 * values name, and doDataMapping then renames those keys to DEFAULT_MAP's keys. Each factory call
 * builds a new Hashtable, so a caller that edits one result leaves later calls unchanged.
 */
package com.zalmedex.bento.constants;

import java.util.Hashtable;

public class ADMSVars {
	
	/**
	 * These event identifiers feed the events and products strings built in ADMSDataMapper; either
	 * ADITEM_EVENT or VIDEOITEM_EVENT always leads the events list, chosen by the metadata's isAd
	 * flag.
	 */
	public static final String ADITEM_EVENT = "event29";
	public static final String MEDIA_COMPLETE = "event76";
	public static final String MEDIA_TIMEPLAYED = "event78";
	public static final String MEDIA_PLAYLIST_COMPLETE	= "event89";
	public static final String VIDEOITEM_EVENT = "event15";
	public static final String PLAYLIST_START_EVENT = "event24";
	public static final String BUFFER_EVENT = "event25";
	public static final String PLAYLIST_DURATION_EVENT = "event26";
	public static final String PLAYLIST_LENGTH_EVENT = "event28";
	public static final String ENDSLATE_EVENT	= "event45";
	public static final String VIDEOAD_TITLE = "VIDEO_AD|";
	public static final String PLAYLISTITEM_EVENT	= "event49";
	public static final String SINGLECLIP_EVENT = "event50";
	public static final String C3ADTIME_EVENT = "event86";
	public static final String C3SKIPPED_EVENT = "event87";
	public static final String SINGLECLIP_ITEM = "SINGLECLIP";
	/**
	 * ADMSDataMapper reports this value as the duration of any live event, in place of the
	 * metadata's own duration.
	 */
	public static final int LIVE_EVENT_DURATION = 8640000;
	public static final int LIVE_FREQ_MIN = 60;
	public static final int LIVE_FREQ_MAX = 180;
    public static final int OFFLINE_MINLIMIT = 0;
    public static final int OFFLINE_MAXLIMIT = 5000;
	public static final int MAX_PLAYHEAD_RETRY = 11;
	public static final int TRAFFIC_VAR_LIMIT = 75;
	public static final String EVAR	= "eVar";
	public static final String PAGE_NAME_EVAR = "eVar9";
	/**
	 * Comma-joined pair matching the two MILESTONE_MAP and DEFAULT_MAP keys that read videoTitle.
	 */
	public static final String MEDIA_NAME = "eVar33,prop50";
	public static final String MEDIA_SEGMENTEVAR = "eVar56";
	public static final String HIER = "hier";
	public static final String PROP	= "prop";
	public static final String EVENTS = "events";
	public static final String PRODUCTS	= "products";
	public static final String VID  = "vid";
	public static final String CHANNEL = "channel";
	public static final String CHANNEL_EVAR = "eVar49";
	public static final int DEFAULT_ITEM_INDEX = 0;
	public static final String VISITOR_NAMESPACE = "mtvn";
	public static final String DPID = "920";
	public static final String AAMSEGMENTS = "AAMSegments";
	/**
	 * Key looked up in the audience profile returned after a signal submission; its value is saved
	 * under AAMSEGMENTS.
	 */
	public static final String AAM_ANDROID = "aam_andriod";
	/**
	 * Always the first element of the products list built in ADMSDataMapper, ahead of the buffer
	 * and duration entries.
	 */
	public static final String SEMICOLONS = ";;;;";
	public static final String PAGENAME = "pageName";
	public static final String PLAYLIST_ITEM = "PLAYLIST";
	public static final String NETWORK_PATH	= "video/net/"; 
    public static final String SYNDICATED_PATH	= "video/syn/"; 
    public static final String VIRAL_PATH	= "video/syn/"; 
    public static final int MIN_DURATION	= 30; 
    public static final int MAX_DURATION	= 120; 
    
    public static final String AAM_SERVER = "aam.analytics.example";
    public static final String TIMESPENT_LINK_NAME = "time_spent_app_close";
    public static final String LINK_NAME = "linkName";
	public static final String TIMESPENT_CONTEXTDATA = "timeSpent";  

    /**
     * prop50 and eVar33 both read videoTitle, so one title is reported twice; all three entries
     * also appear with the same targets in DEFAULT_MAP.
     */
    public static Hashtable<String, String> MILESTONE_MAP() {
    	Hashtable<String, String> lMilestone = new Hashtable<String, String>();
    	lMilestone.put("prop50", "videoTitle"); //media.name
    	lMilestone.put("eVar33", "videoTitle"); //media.name
    	lMilestone.put("eVar56", "segmentName");
		return lMilestone;
    }
    
    /**
     * Some source keys sit under two variables, such as franchise under eVar26 and prop36, so
     * doDataMapping copies one value to both. doDataMapping skips agreement, agreementId and
     * playerSize unless other data supplies them, because doDataFormatting never writes them. The
     * duration key that formatting does write has no entry here, so it is dropped.
     */
    public static Hashtable<String, String> DEFAULT_MAP() {
    	Hashtable<String, String> lDefaultmap = new Hashtable<String, String>();
    	lDefaultmap.put("pageName", "pageName");
    	lDefaultmap.put("eVar26", "franchise");
    	lDefaultmap.put("eVar27", "mtvnOwner");
    	lDefaultmap.put("eVar28", "mediaCategory");
    	lDefaultmap.put("eVar29", "artistName");
    	lDefaultmap.put("eVar30", "applicationOrigin");
    	lDefaultmap.put("eVar31", "applicationName");
    	lDefaultmap.put("eVar32", "applicationContext");
    	lDefaultmap.put("eVar33", "videoTitle");
    	lDefaultmap.put("eVar34", "playlistTitle");
    	lDefaultmap.put("eVar56", "segmentName");
    	lDefaultmap.put("eVar57", "vmnUUID");
        lDefaultmap.put("eVar66", "playlistId");
    	// These map to themselves, and doDataMapping leaves them out of trackVars.
    	lDefaultmap.put("events", "events");
    	lDefaultmap.put("products", "products");
    	lDefaultmap.put("prop31", "userSegment");
    	lDefaultmap.put("prop35", "mediaTitle");
    	lDefaultmap.put("prop36", "franchise");
    	lDefaultmap.put("prop38", "mtvnOwner");
    	lDefaultmap.put("prop43", "playlistTitle");
    	lDefaultmap.put("prop45", "mediaCategory");
    	lDefaultmap.put("prop46", "artistName");
    	lDefaultmap.put("prop47", "applicationOrigin");
    	lDefaultmap.put("prop48", "applicationName");
    	lDefaultmap.put("prop49", "applicationContext");
    	lDefaultmap.put("prop50", "videoTitle");
    	lDefaultmap.put("prop1", "agreement");
    	lDefaultmap.put("prop3", "agreementId");
    	lDefaultmap.put("prop30", "guid");
    	lDefaultmap.put("prop52", "playerSize");
        lDefaultmap.put("prop66", "playlistId");
		return lDefaultmap;
    }
    
    /**
     * Holds the variables named by PAGE_NAME_EVAR and CHANNEL_EVAR, neither of which appears in
     * DEFAULT_MAP.
     */
    public static Hashtable<String, String> RESERVED_MAP() {
    	Hashtable<String, String> lReservedMap	= new Hashtable<String, String>(); 
    	lReservedMap.put("eVar9", "pageName");
    	lReservedMap.put("eVar49", "channel");
    	return lReservedMap;
    }
    
}
