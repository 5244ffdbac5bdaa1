/*
 * STAND-IN for the Brightcove player SDK (no registry serves it), written from the callers in this
 * tree: called members only.
 */
package com.brightcove.player.view;

import android.content.Context;
import android.view.SurfaceView;

/** The surface a player view renders into. */
public class BrightcoveSurfaceView extends SurfaceView {

    public BrightcoveSurfaceView(Context context) {
        super(context);
    }
}
