/*
 * Builds a list item entirely in code: an image box holding a stretched image, a two-line title on
 * black below it, and a press overlay laid over both. Every constructor calls init, so imageView
 * and textView exist before setData or the getters are used. setData fills both views from a
 * ShowEpisodeVo and has the shared ImageFetcher load the image from a URL sized for the given
 * width.
 */
package com.quadafen.android.gametrailers.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritavel.core.widgets.FixedSizeImageView;
import com.pritavel.core.widgets.RatioFrameLayout;
import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.loading.cache.ImageFetcher;
import com.quadafen.android.gametrailers.utils.ImageResizerUtil;
import com.quadafen.android.gametrailers.vos.ShowEpisodeVo;

public class ShowDetailsItem extends RelativeLayout {

    private ImageView imageView;
    private TextView textView;

    public ShowDetailsItem(Context context) {
        super(context);
        init();
    }
    public ShowDetailsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    @TargetApi(11)
    public ShowDetailsItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * With null data the image and title are cleared; otherwise ImageResizerUtil rewrites the
     * image URL for maxWidth, and ImageFetcher loads that URL into imageView.
     */
    public void setData(ShowEpisodeVo data, int maxWidth) {
        if (data == null) {
            imageView.setImageBitmap(null);
            textView.setText("");
        } else {
            CharSequence url = ImageResizerUtil.getResizedUrlScaled(data.getImg(), maxWidth);
            ImageFetcher.getInstance().loadImage(url, imageView);
            textView.setText(data.getTitle());
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    private void init() {
        RatioFrameLayout imageHolder = new RatioFrameLayout(getContext());
        // Ids are set because the RelativeLayout rules below find their anchors by id, through
        // imageHolder.getId() and textView.getId().
        imageHolder.setId(1);
        imageHolder.setRatio(1.778F);
		LayoutParams imageHolderParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		addView(imageHolder, imageHolderParams);
        imageView = new FixedSizeImageView(getContext());
        imageView.setId(2);
        // FIT_XY stretches the bitmap to fill the holder, ignoring the bitmap's own aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		LayoutParams imageViewParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageHolder.addView(imageView, imageViewParams);

        textView = new TextView(getContext());
        textView.setId(3);
        textView.setLines(2);
        textView.setBackgroundColor(Color.BLACK);
		textView.setPadding(toPx(6), toPx(6), toPx(6), toPx(6));
		LayoutParams textViewParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textViewParams.addRule(RelativeLayout.BELOW, imageHolder.getId());
		addView(textView, textViewParams);

		// pressed-state overlay covering the image and the title
		RelativeLayout bgView = new RelativeLayout(getContext(), null,
				R.attr.rendererPressedStyle);
		// The 50x50 size has no effect: aligning both top and bottom, and both left and right,
		// makes RelativeLayout size the overlay from those anchors. It is added last, so it is
		// drawn above the image and title.
		LayoutParams bgViewParams = new LayoutParams(50, 50);
		bgViewParams.addRule(RelativeLayout.ALIGN_TOP, imageHolder.getId());
		bgViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, textView.getId());
		bgViewParams.addRule(RelativeLayout.ALIGN_LEFT, imageHolder.getId());
		bgViewParams.addRule(RelativeLayout.ALIGN_RIGHT, imageHolder.getId());
		addView(bgView, bgViewParams);
    }
	/**
	 * Converts dp to pixels by multiplying by screen density and truncating, e.g. 6 dp at density
	 * 2.625 is 15.75, giving 15 px.
	 */
	private int toPx(int dp) {
		return (int) (getContext().getResources().getDisplayMetrics().density * dp);
	}
}
