package com.quadafen.android.model;

import android.webkit.URLUtil;

import com.quadafen.android.util.StringUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Holds either playable data (renditions, beacons, live and DVR flags) or an error; the two
 * constructors never set both.
 */
public class MediaGenVideo implements Serializable {
	

	private static final long serialVersionUID = 325473948731930709L;
	
	
	private List<MediaGenVideoRendition> renditions;
	private List<MediaGenBeacon> beacons;
	private Boolean isDVR;
	private Boolean isLive;
	private MediaGenVideoError error;
	private String mgid;
	

	/**
	 * Renditions are required; beacons may be null, and then getBeacons returns null. Both lists
	 * are read-only views, so later changes to the caller's lists still show through.
	 */
	public MediaGenVideo(List<MediaGenBeacon> beacons, List<MediaGenVideoRendition> renditions, Boolean isLive, Boolean isDVR) {
		if(renditions == null) {
			throw new IllegalArgumentException("renditions must not be null");
		}
		
		if (renditions != null) {
			this.renditions = Collections.unmodifiableList(renditions);
		}
		
		if (beacons != null) {
			this.beacons = Collections.unmodifiableList(beacons);
		}
		
		// Null flags default to false, so isLive and isDVR never return null for an instance built
		// here.
		this.isLive = isLive == null ? false : isLive.booleanValue();
		this.isDVR = isDVR == null ? false : isDVR.booleanValue();
	}
	
	
	/**
	 * Error-only instance: renditions, beacons and flags stay null, so isLive and isDVR return
	 * null and isValid returns false.
	 */
	public MediaGenVideo(MediaGenVideoError error) {
		if (error == null) {
			throw new IllegalArgumentException("must provide an error for this constructor");
		}
		this.error = error;
	}
	
	
	public List<MediaGenVideoRendition> getRenditions() {
		return renditions;
	}
	
	
	public List<MediaGenBeacon> getBeacons() {
		return beacons;
	}
	
	
	/**
	 * Retrieves a MediaGenVideoRendition based on its type. Only one MediaGenVideoRendition can be
	 * retrieved even if the MediaGenVideo has more than one in its type list; the first match is returned.
	 * 
	 * @param type The MIME type of the given Rendition.
	 * 
	 * @return The MediaGenVideoRendition matching the supplied type, or null if no Rendition matches that type.
	 */
	public MediaGenVideoRendition getRenditionForType(String type) {
		MediaGenVideoRendition rendition = null;
		// Checked first, so an empty type throws even when there are no renditions.
		if (StringUtil.isEmpty(type)) {
			throw new IllegalArgumentException("must provide a type");
		}
		
		if (renditions == null || renditions.size() == 0) {
			return null;
		}
		
		for (MediaGenVideoRendition r : renditions) {
			// Calling equals on type tolerates renditions whose own type is null.
			if (type.equals(r.getType())) {
				rendition = r;
				break;
			}
		}
		return rendition;
	}
	
	
	/**
	 * Convenience method for determining whether the backing data of this video is valid and
	 * available for playback. If you do not otherwise verify the validity of your MediaGenVideo
	 * instances before playing them back, it's recommended that you call this before doing so.
	 * 
	 * @return true if the video is playable, false otherwise
	 */
	public Boolean isValid() {
		Boolean valid = true;
		// Only the HLS rendition decides validity; other renditions are ignored.
		MediaGenVideoRendition rendition = getRenditionForType("application/x-mpegURL");
		if (rendition == null) {
			valid = false;
		} else {
			String src = rendition.getSource();
			if (StringUtil.isEmpty(src)) {
				valid = false;
			} else {
				// Checks only the form of the URL, not whether it can be reached.
				valid = URLUtil.isValidUrl(src);
			}
		}
		
		return valid;
	}
	
	
	/**
	 * Retrieves the MGID from this video. If no MGID was available, null is returned.
	 * @return the MGID if available
	 */
	public String getMGID() {
		return mgid;
	}
	
	
	/**
	 * Set by the parser only when a non-empty MGID is supplied.
	 */
	void setMGID(String mgid) {
		this.mgid = mgid;
	}
	
	
	/**
	 * Determines if the video returns from MediaGen represents Live content.
	 * @return Live status of video
	 */
	public Boolean isLive() {
		return this.isLive;
	}
	
	
	/**
	 * Determines if the video returned from MediaGen represents DVR content.
	 * This will not be relevant if isLive() happens to return false, so if 
	 * you do not need to differentiate the two states, you can safely ignore 
	 * this value for any video that is not live.
	 * 
	 * @return DVR status of video
	 */
	public Boolean isDVR() {
		return this.isDVR;
	}
	
	
	/**
	 * Returns true if the MediaGen error code has been specified, false otherwise
	 * @return errored state
	 */
	public Boolean isError() {
		// Only the error constructor sets error, so true here means there are no renditions.
		return this.error != null ? true : false;
	}
	
	
	/**
	 * Returns the MediaGenVideoError that contains the error code and/or message, or null if no error code was provided
	 * @return the MediaGenVideoError, or null if no error code was provided
	 */
	public MediaGenVideoError getError() {
		return this.error;
	}
	
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("MediaGenVideo{");
		sb.append(" mgid:");
		sb.append(this.mgid);
		sb.append(" renditions:");
		if (this.renditions == null) {
			sb.append("null");
		} else {
			sb.append(this.renditions.size());
		}
		sb.append("}");
		return sb.toString();
	}

}
