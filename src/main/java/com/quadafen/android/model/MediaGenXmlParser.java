/*
 * Turns a MediaGen XML response into a MediaGenVideo by walking it with an XmlPullParser. parseXml
 * moves to the root element, then parsePackage calls parseVideo, which calls parseRendition per
 * rendition and parseBeacons, parseBeacon and parseProp for beacons. Each parse method first
 * requires its own start tag, so callers must leave the parser there. All methods are static and
 * share the static errMsg field.
 */
package com.quadafen.android.model;

import android.util.Log;
import android.util.Xml;

import com.quadafen.android.services.MediaGenService;
import com.quadafen.android.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MediaGenXmlParser {
	
	protected static final String TAG = MediaGenXmlParser.class.getSimpleName();
	
	protected static final String NS = null;
	protected static final String PACKAGE 		= "package";
	protected static final String VIDEO 		= "video";
	protected static final String ITEM			= "item";
	protected static final String RENDITION 	= "rendition";
	protected static final String BEACONS 		= "beacons";
	protected static final String SRC 			= "src";
	protected static final String TYPE 			= "type";
	protected static final String BEACON 		= "beacon";
	protected static final String ELAPSED 		= "elapsed";
	protected static final String ELAPSED_AFTER_AD 		= "elapsedAfterAd";
	protected static final String PROP 			= "prop";
	
	
	protected static final String METHOD 		= "method";
	protected static final String URL 			= "url";
	protected static final String DURATION 		= "duration";
	
	
	protected static final String START_TIME = "startTime";
	protected static final String CDN = "cdn";
	protected static final String CODE = "code";
	protected static final String LIVE = "live";
	protected static final String DVR = "dvr";
	
	/**
	 * Holds the text of the last <src> element met directly by the video loop. Because it is
	 * static, it is shared by every parse on every thread.
	 */
	protected static String errMsg = "";	

	
	protected MediaGenXmlParser() {
		// empty default constructor
	}
	
	
	public static MediaGenVideo parseXml(InputStream is) throws XmlPullParserException, IOException {
		return parseXml(is, null);
	}
	
	
	/**
	 * Takes ownership of the stream and closes it in the finally block, even when parsing throws.
	 * The MGID is attached only when a video was built and the given MGID is non-empty.
	 */
	public static MediaGenVideo parseXml(InputStream is, String mgid) throws XmlPullParserException, IOException {
		MediaGenVideo mpsVideo = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(is, null);
			parser.nextTag();
			mpsVideo = parsePackage(parser);
			if (mpsVideo != null && !StringUtil.isEmpty(mgid)) {
				mpsVideo.setMGID(mgid);
			}
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return mpsVideo;
	}

	
	public static MediaGenVideo parseXml(Reader is) throws XmlPullParserException, IOException {
		return parseXml(is, null);
	}
	
	
	public static MediaGenVideo parseXml(Reader is, String mgid) throws XmlPullParserException, IOException {
		MediaGenVideo mpsVideo = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(is);
			parser.nextTag();
			mpsVideo = parsePackage(parser);
			if (mpsVideo != null && !StringUtil.isEmpty(mgid)) {
				mpsVideo.setMGID(mgid);
			}
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return mpsVideo;
	}
	
	
	/**
	 * Parses the <package> element of a MediaGen video
	 * XML and returns a MediaGenVideo object, or null 
	 * if there is no valid video found
	 * 
	 * @return MediaGenVideo object
	 */
	protected static MediaGenVideo parsePackage(XmlPullParser parser) throws XmlPullParserException, IOException {
		
		MediaGenVideo video = null;

		parser.require(XmlPullParser.START_TAG, NS, PACKAGE);
		// Stops at the first end tag reached at this level. If several <video> children occur, the
		// last one wins; with none, the result is null.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if (name.equals(VIDEO)) {
					video = parseVideo(parser);
				}
			}
		}
		
		return video;
	}
	
	
	/**
	 * Parses the <video> element of a MediaGen XML response.
	 */
	protected static MediaGenVideo parseVideo(XmlPullParser parser) throws XmlPullParserException, IOException {
		MediaGenVideo video;
		parser.require(XmlPullParser.START_TAG, NS, VIDEO);
		List<MediaGenVideoRendition> renditions = new ArrayList<MediaGenVideoRendition>();
		List<MediaGenBeacon> beacons = new ArrayList<MediaGenBeacon>();
		Boolean isLive = false;
		Boolean isDVR = false;
		while (parser.next() != XmlPullParser.END_TAG) {
			
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			
			String tagName = parser.getName();
			if(tagName.equals(ITEM)) {
				// A non-empty code attribute marks an error. Its text becomes the message, and an
				// error-only video is returned at once. Empty text makes MediaGenVideoError throw
				// IllegalArgumentException.
				String errorCode = parser.getAttributeValue(NS, CODE);
				if (!StringUtil.isEmpty(errorCode)) {
					String errorMsg = readText(parser);
					MediaGenVideoError error = new MediaGenVideoError(errorCode, errorMsg);
					// if we have an error, return immediately
					video = new MediaGenVideo(error);
					return video;
				}
				String s = parser.getAttributeValue(NS, LIVE);
				if (!StringUtil.isEmpty(s)) {
					// Boolean.valueOf gives true only for "true" in any case, so live="yes" yields
					// false.
					isLive = Boolean.valueOf(s);
				}
				
				s = parser.getAttributeValue(NS, DVR);
				if (!StringUtil.isEmpty(s)) {
					isDVR = Boolean.valueOf(s);
				}
			}
			else if (tagName.equals(RENDITION)) {
				MediaGenVideoRendition rendition = parseRendition(parser);
				renditions.add(rendition);
			} else if (tagName.equals(BEACONS)) {
				// A later <beacons> element replaces the earlier list rather than adding to it.
				beacons = parseBeacons(parser);
			} else if (tagName.equals(SRC)) { 
				// nextText reads the element's text and leaves the parser on its end tag, so the
				// loop continues with the next sibling.
				errMsg = parser.nextText();
			}
		}
		
		
		// With no renditions, the caller still gets a non-null video, but its isError is true and
		// it carries the NO_RENDITIONS code.
		if (renditions.size() == 0) {
			final String DEFAULT_ERROR_MSG = "Sorry, this video is currently not available.";
			MediaGenVideoError error = new MediaGenVideoError(MediaGenVideoError.Codes.NO_RENDITIONS, DEFAULT_ERROR_MSG);
			video = new MediaGenVideo(error);
		} else {
			video = new MediaGenVideo(beacons, renditions, isLive, isDVR);
		}
		
		return video;
	}
	
	
	/**
	 * Returns defaultType only when searchString is empty and defaultType is not. Otherwise it
	 * returns the first MediaGenService.TYPE.ALL entry containing searchString, or null. A
	 * non-empty type matching no entry therefore gives null, not the default.
	 */
	protected static String findPartialTypeValue(String searchString, String defaultType) {
		String foundType = defaultType;
		if (StringUtil.isEmpty(searchString) && !StringUtil.isEmpty(defaultType)) {
			return defaultType;
		} else {
			foundType = null;
			for (String type : MediaGenService.TYPE.ALL) {
				if (type.contains(searchString)) {
					foundType = type;
					break;
				}
			}
		}
		return foundType;
	}
	
	
	/**
	 * Parses the <beacons> element of a MediaGen XML response
	 */
	protected static List<MediaGenBeacon> parseBeacons(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, NS, BEACONS);
		List<MediaGenBeacon> beaconList = new ArrayList<MediaGenBeacon>();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String tag = parser.getName();
				
				if (tag.equals(BEACON)) {
					MediaGenBeacon beacon = parseBeacon(parser);
					beaconList.add(beacon);
				}
			}
		}
		
		return beaconList;
	}
	
	
	/**
	 * Reads in a MediaGen beacon XML element and returns it as a MediaGenBeacon instance.
	 */
	protected static MediaGenBeacon parseBeacon(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, NS, BEACON);
		String elapsed = null;
		String elapsedAfterAd = null;
		String url = null;
		String method = null;
		String type = null;
		String startTime = null;
		Map<String, Object> params = null;
		

		// Attributes are read before the parser moves on, because getAttributeValue only works
		// while positioned on the start tag. Any missing attribute stays null.
		elapsed = parser.getAttributeValue(NS, ELAPSED);
		elapsedAfterAd = parser.getAttributeValue(NS, ELAPSED_AFTER_AD);
		url = parser.getAttributeValue(NS, URL);
		method = parser.getAttributeValue(NS, METHOD);
		type = parser.getAttributeValue(NS, TYPE);
		startTime = parser.getAttributeValue(NS, START_TIME);
		params = new HashMap<String, Object>();

		
		 while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
				if (name.equals(PROP)) {
					Map<String, Object> p = parseProp(parser);
					params.putAll(p);
					// Steps onto the prop end tag, so the loop's own next() does not see that end
					// tag and stop early. This expects each prop to be empty, with no text inside.
					parser.next();
				}
			}
		}
		
		MediaGenBeacon beacon = new MediaGenBeacon(startTime, elapsed, elapsedAfterAd, url, method, type, params);
		
		return beacon;
	}
	
	
	/**
	 * Reads the <prop> element from the source and gets the key/value
	 * @return A Map with a single key/value entry
	 */
	protected static Map<String, Object> parseProp(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Builds a one-entry map from the name and value attributes. A missing name gives a null
		// key, and the parser is left on the prop start tag.
		parser.require(XmlPullParser.START_TAG, NS, PROP);
		
		String key = parser.getAttributeValue(NS, "name");
		String value = parser.getAttributeValue(NS, "value");
		
		Map<String, Object> prop = new HashMap<String, Object>();
		prop.put(key, value);
		
		return prop;
	}
	
	
	/**
	 * Parses the rendition node and returns the src and type contained within it.
	 * 
	 * @return A MediaGenVideoRendition holding the source, cdn, type and duration
	 */
	protected static MediaGenVideoRendition parseRendition(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, NS, RENDITION);
		
		String name = parser.getName();
		String cdn = parser.getAttributeValue(NS, CDN);
		String type = parser.getAttributeValue(NS, TYPE);
		String d = parser.getAttributeValue(NS, DURATION);
		Long dur = null;
		
		String src = null;
		
		// A missing type attribute becomes application/x-mpegURL, the type MediaGenVideo.isValid
		// looks for.
		type = findPartialTypeValue(type, "application/x-mpegURL");
		
		
		// Duration must parse as a whole number. For example, "12.5" throws NumberFormatException,
		// is logged, and leaves the duration null.
		if (!StringUtil.isEmpty(d)) {
			try {
				dur = Long.valueOf(d);
			} catch (NumberFormatException e) {
				Log.w(TAG, "got invalid numeric (long) value for duration: "+d);
			}
		}
		
		
		// nextTag skips whitespace between children. The text of <src> is read, and any other
		// child is skipped whole, with its nested content.
		while (parser.nextTag() != XmlPullParser.END_TAG) {
			
			name = parser.getName();
			if (name != null && name.equals(SRC)) {
				parser.require(XmlPullParser.START_TAG, NS, SRC);
				src = readText(parser);
				parser.require(XmlPullParser.END_TAG, NS, SRC);
			} else {
				skip(parser);
			}
		}
		
		 parser.require(XmlPullParser.END_TAG, NS, RENDITION);

		// An empty <src> gives an empty src, which the rendition constructor rejects with
		// IllegalArgumentException.
		MediaGenVideoRendition rendition = new MediaGenVideoRendition(src, cdn, type, dur, null, null);
		return rendition;
		
	}
	
	
	/**
	 * Reads the text from the given element, if present, from the given parser
	 * @return the text contained in the node (can be empty, or null)
	 */
	protected static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
		// When the next event is TEXT, returns it and moves to the end tag. For <src></src>, next
		// already lands on the end tag, so the result is the empty string.
		String result = "";

		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		
		return result;
	}

	
	/**
	 * Skips a whole element by counting depth, leaving the parser on its end tag. For <a><b/></a>,
	 * depth goes from 1 to 2 at <b>, back to 1 at </b>, and to 0 at </a>. Throws
	 * IllegalStateException unless the parser is on a start tag.
	 */
	protected static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
	    if (parser.getEventType() != XmlPullParser.START_TAG) {
	        throw new IllegalStateException();
	    }
	    
	    int depth = 1;
	    while (depth != 0) {
	        switch (parser.next()) {
	        case XmlPullParser.END_TAG:
	            --depth;
	            break;
	        case XmlPullParser.START_TAG:
	            ++depth;
	            break;
	        }
	    }
	}
	
}
