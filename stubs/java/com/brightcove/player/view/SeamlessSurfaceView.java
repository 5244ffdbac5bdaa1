/*
 * STAND-IN for the Brightcove player SDK (no registry serves it), written from the callers in this
 * tree: called members only.
 */
package com.brightcove.player.view;

import android.content.Context;

/** The surface of the seamless (HLS) player. */
public class SeamlessSurfaceView extends BrightcoveSurfaceView {

    public SeamlessSurfaceView(Context context) {
        super(context);
    }
}
