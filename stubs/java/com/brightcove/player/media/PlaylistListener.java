/*
 * STAND-IN for the Brightcove player SDK (no registry serves it), written from the callers in this
 * tree: called members only.
 */
package com.brightcove.player.media;

import com.brightcove.player.model.Playlist;

public interface PlaylistListener extends ErrorListener {
    void onPlaylist(Playlist playlist);
}
