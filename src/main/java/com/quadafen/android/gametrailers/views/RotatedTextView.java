/*
 * A plain TextView with only the Context constructor, so it is built in code rather than inflated
 * from layouts.
 */
package com.quadafen.android.gametrailers.views;

import android.content.Context;
import android.widget.TextView;

/**
 * The text of a sticker that its users turn with setRotation.
 */
public class RotatedTextView extends TextView {

    public RotatedTextView(Context context) {
        super(context);
    }
}
