/*
 * Immutable error result from MediaGen, made of a code string and its message text, and both are
 * required.
 */
package com.quadafen.android.model;

import com.quadafen.android.util.StringUtil;

import java.io.Serializable;

public class MediaGenVideoError implements Serializable {

	/**
	 * Known code values. The XML parser uses NO_RENDITIONS itself and otherwise takes the code
	 * attribute as it appears in the response.
	 */
	public static class Codes {
		public static final String INVALID_FORMAT = "invalid_format";
		public static final String INVALID_MGID = "invalid_mgid";
		public static final String NOT_FOUND = "not_found";
		public static final String NOT_PLAYABLE = "not_playable";
		public static final String NO_RENDITIONS = "no_renditions";
		public static final String NO_URI = "no_uri";
		public static final String NO_MGID = "no_mgid";
		public static final String MISSING_CDN_CONFIG = "missing_cdn_config";
		public static final String DEFAULT = "default_error";
	}
	
	private static final long serialVersionUID = 5643705500767893167L;

	private String text;
	private String code;

	
	/**
	 * Throws IllegalArgumentException if either value is empty by StringUtil.isEmpty, so an error
	 * item with a code but no text cannot be built.
	 */
	public MediaGenVideoError(String errorCode, String errorText) {
		if (StringUtil.isEmpty(errorCode) || StringUtil.isEmpty(errorText)) {
			throw new IllegalArgumentException("must provide an error code and error text");
		}
		
		this.code = errorCode;
		this.text = errorText;
	}
	
	
	public String getCode() {
		return this.code;
	}
	
	
	public String getText() {
		return this.text;
	}
	
}
