/*
 * Turns media metadata and app settings into analytics variables in two steps. doDataFormatting
 * collects values under descriptive keys, and doDataMapping renames those keys to variable names
 * from a map and lists them in trackVars. getDefaultMappedData chains both steps with
 * ADMSVars.DEFAULT_MAP.
 */
package com.zalmedex.bento.lib;

import android.util.Log;

import com.zalmedex.bento.constants.ADMSVars;
import com.zalmedex.bento.util.StringUtil;
import com.zalmedex.bento.vo.ConfigSettings;
import com.zalmedex.bento.vo.Metadata;

import java.util.Enumeration;
import java.util.Hashtable;

public class ADMSDataMapper {
	public static final String COMMA		= ",";
	public static final String COLON		= ":";
	public static final String PIPE			= "|";
	
	/**
	 * Hashtable rejects null values, so each optional field is put only when non-null; pageName,
	 * events, products and duration are put on every call.
	 */
	public static Hashtable<String,Object> doDataFormatting(Metadata m,ConfigSettings c) {
		Hashtable<String,Object> share	= new Hashtable<String, Object>();
		//PageName
		if(c.omniturePathContext!=null && m.videoTitle!=null && m.videoId!=null) {
			share.put(ADMSVars.PAGENAME, c.omniturePathContext+m.videoTitle+"_"+m.videoId);
		} else {
			share.put(ADMSVars.PAGENAME, "NO_PAGENAME");
		}
		
		if(m.guid!=null) {
			share.put("guid", m.guid);
		}
		
		if(m.franchise!=null) {
			share.put("franchise", m.franchise);
		}
		
		if(m.mtvnOwner!=null) {
			share.put("mtvnOwner", m.mtvnOwner);
		}
		
		if(m.mediaCategory!=null) {
			share.put("mediaCategory", m.mediaCategory);
		}
		
		if(m.artistName!=null) {
			share.put("artistName", m.artistName);
		}
		
		if(c.applicationOrigin!=null) {
			share.put("applicationOrigin", c.applicationOrigin);
		}
		
		if(c.applicationName!=null) {
			share.put("applicationName", c.applicationName);
		}
		
		if(c.applicationContext!=null) {
			share.put("applicationContext", c.applicationContext);
		}
		
		if(m.videoTitle!=null) {
			share.put("videoTitle", m.videoTitle);
		}
		
		if(m.playlistTitle!=null) {
			share.put("playlistTitle", m.playlistTitle);
		}
		
		// Turns the zero-based itemIndex into a one-based position, e.g. index 0 and title "Clip"
		// give "1:Clip"; a negative index skips the key.
		if(m.itemIndex>=0 && m.videoTitle!=null) {
			share.put("segmentName", (m.itemIndex+1)+COLON+m.videoTitle);
		}
		
		if(m.vmnUUID!=null) {
			share.put("vmnUUID", m.vmnUUID);
		}
		
		// playlistId is reported only for playlists, even when it is set on a single clip.
		if(m.playlistId!=null && m.hasPlayList) {
            share.put("playlistId", m.playlistId);
		}
		
		if(m.userSegment!=null) {
			share.put("userSegment", m.userSegment);
		}
		
		if(m.videoId!=null && m.franchise!=null){
			String[] media = {m.videoId,m.franchise,(m.hasPlayList)?ADMSVars.PLAYLIST_ITEM:ADMSVars.SINGLECLIP_ITEM};
			share.put("mediaTitle", StringUtil.join(media,COLON));
		}
		
		// The first playlist item, with playItemCount 0, adds the playlist start, duration and
		// length events. Later items and single clips send only the item event, the buffer event,
		// and either PLAYLISTITEM or SINGLECLIP.
		if (m.hasPlayList && m.playItemCount == 0) {
			/* PLAYLIST START */
			String[] event = {((m.isAd)?ADMSVars.ADITEM_EVENT:ADMSVars.VIDEOITEM_EVENT),ADMSVars.PLAYLIST_START_EVENT,ADMSVars.BUFFER_EVENT,ADMSVars.PLAYLIST_DURATION_EVENT,ADMSVars.PLAYLIST_LENGTH_EVENT,ADMSVars.PLAYLISTITEM_EVENT};
			String[] products = {ADMSVars.SEMICOLONS,StringUtil.joinKeyValue(ADMSVars.BUFFER_EVENT, m.bufferingTime),StringUtil.joinKeyValue(ADMSVars.PLAYLIST_DURATION_EVENT,m.playlistDuration),StringUtil.joinKeyValue(ADMSVars.PLAYLIST_LENGTH_EVENT,m.playlistLength)};

			share.put(ADMSVars.EVENTS, StringUtil.join(event, COMMA));
			share.put(ADMSVars.PRODUCTS, StringUtil.join(products, PIPE));
		} else {
			/* NO PLAYLIST START*/
			String[] event = {((m.isAd)?ADMSVars.ADITEM_EVENT:ADMSVars.VIDEOITEM_EVENT),ADMSVars.BUFFER_EVENT,((m.hasPlayList)?ADMSVars.PLAYLISTITEM_EVENT:ADMSVars.SINGLECLIP_EVENT),((m.isLiveEvent)?ADMSVars.PLAYLIST_DURATION_EVENT:null)};
			// For a non-live item, the last event and product slots are null; e.g. a non-ad single
			// clip gets the event array {event15, event25, event50, null}.
			String[] products = {ADMSVars.SEMICOLONS,StringUtil.joinKeyValue(ADMSVars.BUFFER_EVENT, m.bufferingTime),((m.isLiveEvent)?StringUtil.joinKeyValue(ADMSVars.PLAYLIST_DURATION_EVENT,m.playlistDuration):null)};
			share.put(ADMSVars.EVENTS, StringUtil.join(event, COMMA));
			share.put(ADMSVars.PRODUCTS, StringUtil.join(products, PIPE));
		}
		
		if(m.isLiveEvent) {
			share.put("duration", ADMSVars.LIVE_EVENT_DURATION);
		} else {
			share.put("duration", m.duration);
		}
		
		return share;
	}
	
	/**
	 * For each variable-to-key entry in list, copies that key's value from data under the variable
	 * name and skips keys that data lacks. Each copied variable except events and products is
	 * appended to trackVars. E.g. list {eVar33→videoTitle, events→events}, with both keys present,
	 * gives eVar33, events and trackVars "eVar33". Hashtable enumeration order is unspecified, so
	 * the order inside trackVars is not fixed.
	 */
	public static Hashtable<String,Object> doDataMapping(Hashtable<String,Object> data,Hashtable<String,String> list) {
		Hashtable<String,Object> share		= new Hashtable<String, Object>();
		Enumeration<String> e				= list.keys();
		String trackVars					= "";
		while (e.hasMoreElements()) {
				  String prop	= e.nextElement();
				  String key	= list.get(prop);
				  Log.d("ADMSDataMapper","checking prop: " +prop+"=>"+key);
			    if(data.containsKey(key)) {
			    	Log.d("ADMSDataMapper", key+" [" + prop+"=>"+data.get(key)+"]");
			   	 	share.put(prop, data.get(key));
			   	    if(!prop.equals(ADMSVars.PRODUCTS)&&!prop.equals(ADMSVars.EVENTS))trackVars+=prop+COMMA;
			   	 }
		}
		// Drops the trailing comma; when nothing was tracked, trackVars is left out entirely.
		if(trackVars.length()>0)share.put("trackVars", trackVars.substring(0, trackVars.length() - 1));
		return share;
	}
	
	public static Hashtable<String,Object> getDefaultMappedData(Metadata data, ConfigSettings config) {
		Hashtable<String,Object> dataHashMap = doDataFormatting(data, config);
		dataHashMap = doDataMapping(dataHashMap,ADMSVars.DEFAULT_MAP());
		return dataHashMap;
	}
}
