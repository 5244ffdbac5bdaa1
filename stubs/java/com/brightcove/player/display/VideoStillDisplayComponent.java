/*
 * STAND-IN for the Brightcove player SDK (no registry serves it), written from the callers in this
 * tree: called members only.
 */
package com.brightcove.player.display;

import android.widget.ImageView;

import com.brightcove.player.event.Component;
import com.brightcove.player.event.EventEmitter;

/** Holds the still image view of a player view. */
public class VideoStillDisplayComponent implements Component {

    protected final ImageView imageView;
    protected final EventEmitter eventEmitter;

    public VideoStillDisplayComponent(ImageView imageView, EventEmitter emitter) {
        this.imageView = imageView;
        this.eventEmitter = emitter;
    }
}
