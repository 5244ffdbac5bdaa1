/*
 * Measures its height from its width alone and passes both to FrameLayout as exact sizes, so the
 * children are laid out in that box.
 */
package com.pritavel.core.widgets;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout as high as its width divided by its ratio (1.778 gives 16:9), whatever height it
 * is given.
 */
public class RatioFrameLayout extends FrameLayout {

    private float ratio = 1f;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // The new ratio takes effect only at the next measure, which this request triggers.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // A width of 1280 with ratio 1.778 gives 719.9, rounded to 720; the parent's height spec
        // is never read.
        int height = Math.round(width / ratio);
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
