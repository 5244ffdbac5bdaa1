/*
 * Timed block model holding begin and end times and a region reference, with setters visible only
 * inside this package. The time getters unbox Integer fields, so a time must be set before it is
 * read.
 */
package com.quadafen.android.model;

public class Block extends StyledElement {

	/**
	 * required because this class implements Serializable
	 */
	private static final long serialVersionUID = 7650907558489395374L;

	protected Integer beginTime;
	protected Integer endTime;
	protected String region;

	public int getBeginTime() {
		return beginTime;
	}
	void setBeginTime(int beginTime) {
		this.beginTime = beginTime;
	}


	public int getEndTime() {
		return endTime;
	}
	void setEndTime(int endTime) {
		this.endTime = endTime;
	}


	public String getRegion() {
		return region;
	}
	void setRegion(String regionref) {
		this.region = regionref;
	}

}
