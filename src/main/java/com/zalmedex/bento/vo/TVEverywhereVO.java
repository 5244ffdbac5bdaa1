package com.zalmedex.bento.vo;

/**
 * Holds the TV Everywhere provider and authentication/authorization status.
 */
public class TVEverywhereVO {

	public String provider;
	public int authNStatus;
	public int authZStatus;

	/**
	 * Tracks whether an AppLaunch call has yet been made for a video playing
	 * in this player instance.
	 */
	public Boolean hasAppLaunchCallMade;

	/**
	 * Both constructors set hasAppLaunchCallMade to false, so it is never null after construction.
	 */
	public TVEverywhereVO(String provider, int authNStatus, int authZStatus) {
		this.provider = provider;
		this.authNStatus = authNStatus;
		this.authZStatus = authZStatus;
		hasAppLaunchCallMade = false;
	}

	public TVEverywhereVO() {
		hasAppLaunchCallMade = false;
	}
}
