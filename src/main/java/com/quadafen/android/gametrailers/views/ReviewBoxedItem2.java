/*
 * Shows a review as a box cover on a wood-shadow case, with a tilted score sticker on the
 * lower-left corner and a pressed-state overlay stretched over the cover. setData always uses the
 * item's default platform, chooses the case drawable, and hands the resized image URL to the
 * fetcher without a callback. The rating text is always set, whatever the score.
 */
package com.quadafen.android.gametrailers.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.loading.cache.ImageFetcher;
import com.quadafen.android.gametrailers.utils.ImageResizerUtil;
import com.quadafen.android.gametrailers.vos.PlatformVo;
import com.quadafen.android.gametrailers.vos.PlatformsVo;
import com.quadafen.android.gametrailers.vos.ReviewItem;

public class ReviewBoxedItem2 extends RelativeLayout {

    private ImageView imageView;
    private RotatedTextView rating;
    private RelativeLayout pressed;
    private final Rect bgPadding = new Rect();
    private float density = getContext().getResources().getDisplayMetrics().density;


    @SuppressLint("NewApi")
    public ReviewBoxedItem2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Sets a translucent red background (alpha 0x44) behind the whole item.
        setBackgroundColor(0x44ff0000);

        RelativeLayout.LayoutParams p;

        //------------------------
        //Image view
        imageView = new MyImageView(getContext());
        imageView.setId(1);
        // Gives the image a case background before any data arrives, so it has a size in the first
        // layout.
        imageView.setBackgroundResource(R.drawable.wii_cover_wood_shadow);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The 18dp left margin shifts the cover right of center and leaves room for the tilted
        // sticker.
        p.leftMargin = toPx(18);
        addView(imageView, p);


        //------------------------
        //Rating
        rating = new RotatedTextView(getContext());
        Drawable ratingD = getContext().getResources().getDrawable(R.drawable.reviews_rating_sticker);
        rating.setMinHeight(ratingD.getIntrinsicHeight());
        rating.setMinimumWidth(ratingD.getIntrinsicWidth());
        rating.setBackgroundDrawable(ratingD);
        rating.setGravity(Gravity.CENTER);
        rating.setTextColor(0xffffffff);
        rating.setTextSize(14);
        rating.setTypeface(rating.getTypeface(), Typeface.BOLD);
        int pad = toPx(6);
        rating.setPadding(pad, pad, pad, pad);
        rating.setRotation(-12);
        p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
        p.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());
        p.leftMargin = toPx( 1);
        p.bottomMargin = toPx(1);
        addView(rating, p);

        ///--------------------------
        //Pressed
        pressed = new RelativeLayout(getContext(), null, R.attr.rendererPressedStyle);
        p = new RelativeLayout.LayoutParams(50, 50);
        p.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
        p.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
        p.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());
        p.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
        addView(pressed, p);
    }

    public ReviewBoxedItem2(Context context) {
        this(context, null);
    }

    public ReviewBoxedItem2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void showGTScore(boolean showScore){
        int i = (showScore)?(View.VISIBLE):(View.GONE);
        rating.setVisibility(i);
    }

    /**
     * data must not be null, since getBackgroundBoxArt reads its platforms. The size argument is
     * not used here.
     */
    public void setData(ReviewItem data, int size, ImageFetcher fetcher){
        PlatformVo plat = data.getDefaultPlatformVo();

        Drawable d = getBackgroundBoxArt(plat, data);
        imageView.setBackgroundDrawable(d);

        d.getPadding(bgPadding);
        // Requests an image as wide as the case's width inside its padding; a 200px case with 10px
        // padding on each side requests 180px.
        int w = (d.getIntrinsicWidth() - (bgPadding.left + bgPadding.right));
        int i = (d.getIntrinsicHeight() - (bgPadding.top + bgPadding.bottom));


        if( plat == null || TextUtils.isEmpty(plat.getImg())){
            // Clearing the bitmap keeps a reused view from showing the previous item's cover.
            imageView.setImageBitmap(null);
        }else{
            CharSequence url = ImageResizerUtil.getResizedUrl(plat.getImg(), w);
            fetcher.loadImage(url, imageView);

        }
        // Unlike ReviewBoxedItem, the score text is written even when it is zero, and the
        // sticker's visibility is left as it was.
        rating.setText(Float.toString(data.getScore()));
    }


    /**
     * Checks platform identity against the item's PlatformsVo entries, in order; any platform not
     * listed gets the Wii wood case.
     */
    private Drawable getBackgroundBoxArt(PlatformVo platform, ReviewItem data){
        Drawable d;
        PlatformsVo platforms = data.getPlatforms();
        if(platform ==  platforms.getWiiU() || platform ==  platforms.getWii()){
            d = getContext().getResources().getDrawable(R.drawable.wii_cover_wood_shadow);
        }else if(platform ==  platforms.getPsp()){
            d = getContext().getResources().getDrawable(R.drawable.psp_cover_wood_shadow);
        }else if(platform ==  platforms.getPs3()){
            d = getContext().getResources().getDrawable(R.drawable.ps_cover_wood_shadow);
        }else if(platform ==  platforms.get3Ds()){
            d = getContext().getResources().getDrawable(R.drawable.ds_cover_wood_shadow);
        }else{
            d = getContext().getResources().getDrawable(R.drawable.wii_cover_wood_shadow);
        }
        return d;
    }


    private int toPx(int dp){
        return (int)(density * dp);
    }

    //-----------------------------
    //Inner classes


    private class MyImageView extends ImageView{
        /**
         * Reads the scale type ImageView had at construction, before the outer class sets FIT_XY.
         */
        private ScaleType defaultFit = getScaleType();

        public MyImageView(Context context) {
            super(context);
        }

        /**
         * Each override here only delegates to ImageView, so this view measures and draws like a
         * plain ImageView.
         */
        @Override
        @Deprecated
        public void setBackgroundDrawable(Drawable background) {
            super.setBackgroundDrawable(background);
        }

        @Override
        public void setImageDrawable(Drawable drawable) {
            super.setImageDrawable(drawable);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
