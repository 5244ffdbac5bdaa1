/*
 * STAND-IN for the Brightcove player SDK (no registry serves it), written from the callers in this
 * tree: called members only.
 */
package com.brightcove.player.media;

import com.brightcove.player.model.Video;

public interface VideoListener extends ErrorListener {
    void onVideo(Video video);
}
