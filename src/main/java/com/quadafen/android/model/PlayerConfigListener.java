/*
 * Callback that delivers a player configuration once it is ready.
 */
package com.quadafen.android.model;

public interface PlayerConfigListener {
	public void onPlayerConfigReady(final PlayerConfig config);
}
