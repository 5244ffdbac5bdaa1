/*
 * STAND-IN for the Brightcove player SDK (no registry serves it), written from the callers in this
 * tree: called members only.
 */
package com.brightcove.player.controller;

import com.brightcove.player.event.Component;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;

/** Picks the source of a video to play: an HLS one when there is one, else the first. */
public class SourceSelectionController implements Component {

    protected final EventEmitter eventEmitter;

    public SourceSelectionController(EventEmitter emitter) {
        this.eventEmitter = emitter;
    }

    /** Null when the video has no source. */
    public Source selectSource(Video video) {
        Source chosen = null;
        for (Source source : video.getSourceCollections()) {
            boolean hls = "application/x-mpegURL".equals(source.getDeliveryType())
                    || (source.getUrl() != null && source.getUrl().contains(".m3u8"));
            if (chosen == null || hls) {
                chosen = source;
            }
            if (hls) {
                break;
            }
        }
        return chosen;
    }
}
