/*
 * STAND-IN for the Brightcove player SDK (no registry serves it), written from the callers in this
 * tree: called members only.
 */
package com.brightcove.player.event;

import android.util.Log;

/** Logs every event of an emitter; with verbose, with its properties. */
public class EventLogger {

    public EventLogger(EventEmitter emitter, final boolean verbose) {
        emitter.on("*", new EventListener() {
            @Override
            public void processEvent(Event event) {
                Log.v("EventLogger", verbose ? event.toString() : event.getType());
            }
        });
    }
}
