/*
 * Beacon entry read from a MediaGen response. It keeps its timing, URL, request method, type and
 * extra parameters as raw attribute strings, plus a mutable record of when it last fired.
 */
package com.quadafen.android.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 
 * This class represents a beacon returned from MediaGen.
 *
 */
public class MediaGenBeacon implements Serializable {
	
	private static final long serialVersionUID = -8417700600646785197L;
	
	/**
	 * -1 means the beacon has not fired yet; callers update it through setLastFired.
	 */
	private long lastFired = -1;
	private String elapsed;
	private String elapsedAfterAd;
	private String url;
	private String method;
	private String type;
	private String startTime;
	private Map<String, Object> params;

	
	/**
	 * The argument order puts startTime first, which differs from the field order. The params map
	 * is stored as given.
	 */
	public MediaGenBeacon(String startTime, String elapsed, String elapsedAfterAd, String url, String method, String type, Map<String, Object> params) {
		this.elapsed = elapsed;
		this.elapsedAfterAd = elapsedAfterAd;
		this.url = url;
		this.method = method;
		this.type = type;
		this.startTime = startTime;
		this.params = params;
	}
	
	
	
	public String getElapsed() {
		return elapsed;
	}
	
	
	public String getElapsedAfterAd() {
		return elapsedAfterAd;
	}
	
	
	public String getUrl() {
		return url;
	}
	
	
	public String getType() {
		return type;
	}
	
	
	public String getMethod() {
		return method;
	}

	
	public String getStartTime() {
		return startTime;
	}
	
	
	public Map<String, Object> getParams() {
		return params;
	}


	public long getLastFired() {
		return this.lastFired;
	}


	public void setLastFired(long time) {
		this.lastFired = time;
	}

}
