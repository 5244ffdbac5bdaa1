/*
 * Turns a feed item's id and content type into a player id and opens the video player with it,
 * telling the player whether the item plays as a playlist of segments.
 */
package com.quadafen.android.gametrailers.utils;

import android.app.Activity;

import com.quadafen.android.gametrailers.GameTrailers;
import com.quadafen.android.gametrailers.activities.videoPlayer.VideoPlayerActivity;

/**
 * Starts the player for an item of the feeds.
 */
public class PlayerUtils {

    /** The content type of full episodes, which play as a playlist of their segments. */
    public static final String EPISODE = "Standard:Episode";

    /**
     * Plays the item: an episode as the playlist "mgid:arc:episode:gametrailers.com:id", anything
     * else as the video "mgid:arc:video:gametrailers.com:id" (an id that already is an mgid is
     * used as it is), with the app's read token.
     */
    public static void launch(Activity activity, String sectionId, String id, String contentType) {
        boolean isPlaylist = EPISODE.equals(contentType);
        // id must not be null; e.g. id "123" with EPISODE gives
        // "mgid:arc:episode:gametrailers.com:123", while an id such as "mgid:x" is used as it is.
        String mgid = id.startsWith("mgid:") ? id
                : "mgid:arc:" + (isPlaylist ? "episode" : "video") + ":gametrailers.com:" + id;
        // Set before newInstance, so the key is in place when the player starts.
        VideoPlayerActivity.setPlayerApiKey(GameTrailers.API_KEY);
        VideoPlayerActivity.newInstance(activity, sectionId, mgid, isPlaylist);
    }
}
