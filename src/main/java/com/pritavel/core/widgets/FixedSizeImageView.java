/*
 * Ignores the layout request that ImageView makes while swapping drawables, by raising a flag
 * around the swap and dropping requestLayout calls made while it is set.
 */
package com.pritavel.core.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An ImageView whose size comes from its layout params only: a new image does not ask for a new
 * layout, so images arriving in a scrolling list do not re-layout it.
 */
public class FixedSizeImageView extends ImageView {

    private boolean settingImage;

    public FixedSizeImageView(Context context) {
        super(context);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        settingImage = true;
        super.setImageDrawable(drawable);
        settingImage = false;
    }

    @Override
    public void requestLayout() {
        // Requests from anywhere else, such as new layout params, still go through.
        if (!settingImage) {
            super.requestLayout();
        }
    }
}
