/*
 * Extends the base player with one call that builds an error slate from a message and then
 * displays it.
 */
package com.quadafen.android.gametrailers.activities.videoPlayer;

import android.content.Context;
import android.util.AttributeSet;

public class VideoPlayer extends com.quadafen.android.VideoPlayer {

	public VideoPlayer(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	
	public void showErrorSlateMessage(String message) {
		errorSlateController.createErrorSlate(message);
		errorSlateController.showErrorSlate();
	}
	
	
}
