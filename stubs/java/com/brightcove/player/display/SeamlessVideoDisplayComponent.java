/*
 * STAND-IN for the Brightcove player SDK (no registry serves it), written from the callers in this
 * tree: called members only.
 */
package com.brightcove.player.display;

import android.view.SurfaceView;

import com.brightcove.player.event.EventEmitter;
import com.visualon.OSMPBasePlayer.voOSBasePlayer;

/** The display of the seamless (HLS) player, with its VisualOn engine. */
public class SeamlessVideoDisplayComponent extends VideoDisplayComponent {

    private final voOSBasePlayer seamlessPlayer = new voOSBasePlayer();
    private boolean startCapEnabled = true;
    private int bufferMaxSize;

    public SeamlessVideoDisplayComponent(SurfaceView surfaceView, EventEmitter emitter) {
        super(surfaceView, emitter);
    }

    public voOSBasePlayer getSeamlessPlayer() {
        return seamlessPlayer;
    }

    /**
     * Both this flag and the buffer limit are only stored in this stub, whereas Brightcove's
     * seamless display passes them to its VisualOn player.
     */
    public void setStartCapEnabled(boolean enabled) {
        startCapEnabled = enabled;
    }

    /** Buffer limit in ms. */
    public void setBufferMaxSize(int maxSize) {
        bufferMaxSize = maxSize;
    }

    /** Draws the current frame again after the surface comes back. */
    public void redraw() {
        surfaceView.invalidate();
    }

    /** Stops playing for good. */
    public void shutdown() {
        halt();
        source = null;
    }
}
