/*
 * STAND-IN for the Brightcove player SDK (no registry serves it), written from the callers in this
 * tree: called members only.
 */
package com.brightcove.player.controller;

import com.brightcove.player.event.EventEmitter;

/** The source selection of the seamless (HLS) player. */
public class SeamlessSourceSelectionController extends SourceSelectionController {

    public SeamlessSourceSelectionController(EventEmitter emitter) {
        super(emitter);
    }
}
