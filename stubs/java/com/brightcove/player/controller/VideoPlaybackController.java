/*
 * STAND-IN for the Brightcove player SDK (no registry serves it), written from the callers in this
 * tree: called members only.
 */
package com.brightcove.player.controller;

import com.brightcove.player.event.Component;
import com.brightcove.player.event.EventEmitter;

/** Holds the emitter the playback of a view goes through; the view and its display do the work. */
public class VideoPlaybackController implements Component {

    protected final EventEmitter eventEmitter;

    public VideoPlaybackController(EventEmitter emitter) {
        this.eventEmitter = emitter;
    }
}
