/*
 * One playable rendition of a video: a source URL plus an optional CDN, MIME type, duration, and
 * live and DVR flags.
 */
package com.quadafen.android.model;

import com.quadafen.android.util.StringUtil;

import java.io.Serializable;

public class MediaGenVideoRendition implements Serializable {

	private static final long serialVersionUID = -3526441615398396151L;

	private String source;
	private String type;
	private String cdn;
	private Long duration;
	private Boolean isLive;
	private Boolean isDvr;


	/**
	 * Only source is checked, and it must be non-empty. Every other value may be null, and the XML
	 * parser always passes null for both flags.
	 */
	public MediaGenVideoRendition(String source, String cdn, String type, Long duration, Boolean isLive, Boolean isDvr) {
		if (StringUtil.isEmpty(source)) {
			throw new IllegalArgumentException("must provide a non-empty Source");
		}
		this.source = source;
		this.cdn = cdn;
		this.type = type;
		this.duration = duration;
		this.isLive = isLive;
		this.isDvr = isDvr;
	}

	
	public String getSource() {
		return source;
	}
	
	
	public String getCDN() {
		return this.cdn;
	}
	
	
	public String getType() {
		return type;
	}

	
	public Long getDuration() {
		return this.duration;
	}


	public Boolean isLive() {
		return this.isLive;
	}


	public Boolean isDVR() {
		return this.isDvr;
	}

}
