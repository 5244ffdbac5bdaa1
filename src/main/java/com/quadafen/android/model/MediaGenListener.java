/*
 * Callbacks for a MediaGen request: a loaded video, a video error, or a request failure message.
 */
package com.quadafen.android.model;

public interface MediaGenListener {
	public void onVideoLoaded(MediaGenVideo video);
	public void onVideoError(MediaGenVideoError error);
	public void onRequestError(String msg);
}
