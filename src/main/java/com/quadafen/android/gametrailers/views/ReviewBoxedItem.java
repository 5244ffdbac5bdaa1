/*
 * Shows one review as a game box cover. A platform-specific case drawable sits behind the cover
 * art, the title text is laid over it until the image arrives, and a tilted score sticker sits on
 * the lower-left corner. setData picks the platform, chooses the case drawable, sizes the image
 * request to fit inside that case, and starts an asynchronous load. The image fetcher then calls
 * back into onBitmap or onFault. The inner MyImageView scales its measured height so a narrowed
 * cover keeps the aspect ratio of its case drawable.
 */
package com.quadafen.android.gametrailers.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritavel.core.utils.GoogleUtils;
import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.loading.cache.ImageCallback;
import com.quadafen.android.gametrailers.loading.cache.ImageFetcher;
import com.quadafen.android.gametrailers.utils.ImageResizerUtil;
import com.quadafen.android.gametrailers.vos.PlatformVo;
import com.quadafen.android.gametrailers.vos.PlatformsVo;
import com.quadafen.android.gametrailers.vos.ReviewItem;

public class ReviewBoxedItem extends RelativeLayout implements ImageCallback {

    private ImageView imageView;
    private RotatedTextView rating;
    private TextView boxLabel;
    private RelativeLayout pressed;
    private final Rect bgPadding = new Rect();
    /**
     * Field initializers run after the super constructor returns, so getContext() is already set
     * here, and toPx can be used inside the constructor body.
     */
    private float density = getContext().getResources().getDisplayMetrics().density;
    private PlatformVo selectedPlatform;

    @SuppressLint("NewApi")
    public ReviewBoxedItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // ------------------------
        // Image view
        imageView = new MyImageView(getContext());
        // The sibling rules below refer to this id so they can align the label and the sticker to
        // the image's edges.
        imageView.setId(1);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setMinimumWidth(toPx(100));
        imageView.setMinimumHeight(toPx(100));
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(imageView, p);

        // get the drawable padding
        Drawable d = getBackgroundBoxArt(null, null);
        d.getPadding(bgPadding);

        // ------------------------
        // Box text
        boxLabel = new TextView(getContext());
        boxLabel.setTextColor(0xffffffff);
        boxLabel.setGravity(Gravity.CENTER);
        boxLabel.setTextSize(16);
        boxLabel.setVisibility(View.GONE);
        boxLabel.setEllipsize(TextUtils.TruncateAt.END);
        boxLabel.setMaxLines(3);
        // The 50 by 50 size is replaced by the four ALIGN rules, which stretch the label to the
        // image's edges. The margins then inset it into the case's art area, plus 6dp on each
        // side; at density 2 that adds 12px to the left and right padding.
        p = new RelativeLayout.LayoutParams(50, 50);
        p.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
        p.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
        p.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());
        p.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
        p.leftMargin = bgPadding.left + toPx(6);
        p.topMargin = bgPadding.top;
        p.rightMargin = bgPadding.right + toPx(6);
        p.bottomMargin = bgPadding.bottom;
        addView(boxLabel, p);

        // ------------------------
        // Rating
        rating = new RotatedTextView(getContext());
        Drawable ratingD = getContext().getResources().getDrawable(R.drawable.reviews_rating_sticker);
        // The minimum size equals the sticker drawable's own size, so short scores such as "9.0"
        // do not shrink the background.
        rating.setMinHeight(ratingD.getIntrinsicHeight());
        rating.setMinimumWidth(ratingD.getIntrinsicWidth());
        rating.setBackgroundDrawable(ratingD);
        rating.setGravity(Gravity.CENTER);
        rating.setTextColor(0xffffffff);
        rating.setTextSize(14);
        rating.setTypeface(rating.getTypeface(), Typeface.BOLD);
        int pad = toPx(6);
        rating.setPadding(pad, pad, pad, pad);
        // Tilts the sticker 12 degrees counterclockwise. setRotation exists only from API 11, so
        // older releases show it upright.
        if (GoogleUtils.hasHoneycomb()) {
            rating.setRotation(-12);
        }
        p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
        p.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());
        p.leftMargin = bgPadding.left;
        p.bottomMargin = bgPadding.bottom;
        addView(rating, p);
    }

    public ReviewBoxedItem(Context context) {
        this(context, null);
    }

    public ReviewBoxedItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlatformVo getSelectedPlatform() {
        return selectedPlatform;
    }

    public void showGTScore(boolean showScore) {
        // GONE rather than INVISIBLE, so a hidden sticker takes no space in the layout.
        int i = (showScore) ? (View.VISIBLE) : (View.GONE);
        rating.setVisibility(i);
    }

    /**
     * preferredPlatform must not be null. An empty value selects the item's default platform; any
     * other value is looked up by its filter name.
     */
    public void setData(ReviewItem data, int size, ImageFetcher fetcher, String preferredPlatform) {
        PlatformVo plat;

        if (preferredPlatform.equals("")) {
            plat = data.getDefaultPlatformVo();
        } else {
            plat = data.getPlatformByFilterName(preferredPlatform);
        }
        selectedPlatform = plat;
        Drawable d = getBackgroundBoxArt(plat, data);
        imageView.setBackgroundDrawable(d);

        // Refreshes bgPadding from the chosen case. The requested image width is the case's width
        // inside its padding; for example, a 200px-wide case with 12px padding on each side
        // requests a 176px-wide image.
        d.getPadding(bgPadding);
        int w = (d.getIntrinsicWidth() - (bgPadding.left + bgPadding.right));
        int i = (d.getIntrinsicHeight() - (bgPadding.top + bgPadding.bottom));

        // When there is no platform or no image URL, the title stays visible and any earlier
        // bitmap is cleared, which matters when the view is reused for another item.
        if (plat == null || TextUtils.isEmpty(plat.getImg())) {
            boxLabel.setVisibility(View.VISIBLE);
            boxLabel.setText(data.getTitle());
            imageView.setImageBitmap(null);
        } else {
            CharSequence url = ImageResizerUtil.getResizedUrl(plat.getImg(), w);
            boxLabel.setText(data.getTitle());
            boxLabel.setVisibility(View.VISIBLE);
            // Clears the previous item's bitmap before the asynchronous load, so a reused view
            // does not show the old cover while the new one loads.
            imageView.setImageBitmap(null);
            fetcher.loadImage(url, imageView, this, false);
        }

        // A score of zero or less hides the sticker. setData never shows it again, so a caller
        // reusing this view for a scored item must call showGTScore(true).
        if (data.getScore() > 0) {
            rating.setText(Float.toString(data.getScore()));
        } else {
            showGTScore(false);
        }
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        // The cover has arrived, so the title overlay is no longer needed. If the load fails,
        // onFault leaves the title showing in place of the art.
        boxLabel.setVisibility(View.GONE);
    }

    @Override
    public void onFault(String url) {
    }

    /**
     * Compares platforms by reference with the entries in the item's PlatformsVo. Anything that
     * matches none of them, and every call with null data, gets the Wii case.
     */
    private Drawable getBackgroundBoxArt(PlatformVo platform, ReviewItem data) {
        Drawable d;
        if (data == null) {
            d = getContext().getResources().getDrawable(R.drawable.wii_cover_blue_shadow);
        } else {
            PlatformsVo platforms = data.getPlatforms();
            if (platform == platforms.getWiiU() || platform == platforms.getWii()) {
                d = getContext().getResources().getDrawable(R.drawable.wii_cover_blue_shadow);
            } else if (platform == platforms.getPsp()) {
                d = getContext().getResources().getDrawable(R.drawable.psp_cover_blue_shadow);
            } else if (platform == platforms.getVita()) {
                d = getContext().getResources().getDrawable(R.drawable.ps_vita_cover_blue_shadow);
            } else if (platform == platforms.getPs3()) {
                d = getContext().getResources().getDrawable(R.drawable.ps_cover_blue_shadow);
            } else if (platform == platforms.get3Ds()) {
                d = getContext().getResources().getDrawable(R.drawable.ds_cover_blue_shadow);
            } else if (platform == platforms.getPs4()) {
                d = getContext().getResources().getDrawable(R.drawable.ps4_cover_blue_shadow);
            } else if (platform == platforms.getXboxOne()) {
                d = getContext().getResources().getDrawable(R.drawable.xb1_cover_blue_shadow);
            } else {
                d = getContext().getResources().getDrawable(R.drawable.wii_cover_blue_shadow);
            }
        }
        return d;
    }

    private int toPx(int dp) {
        return (int) (density * dp);
    }

    @SuppressLint("NewApi")
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Pressed feedback dims the whole item to half opacity. setAlpha exists only from API 11,
        // so older releases show no pressed change.
        if (GoogleUtils.hasHoneycomb()) {
            if (isPressed()) {
                setAlpha(0.5f);
            } else {
                setAlpha(1f);
            }
        }
    }

    // -----------------------------
    // Inner classes
    // use a custom renderer to force the device "shrink to fit" the ImageView
    private class MyImageView extends ImageView {

        public MyImageView(Context context) {
            super(context);
        }

        /**
         * With no background drawable, this measures like a plain ImageView; otherwise the
         * background's intrinsic size sets the aspect ratio.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            Drawable d = getBackground();
            if (d == null) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                int iW = d.getIntrinsicWidth();
                int iH = d.getIntrinsicHeight();

                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);

                int widthMode = MeasureSpec.getMode(widthMeasureSpec);
                int heightMode = MeasureSpec.getMode(heightMeasureSpec);

                // The normal measurement runs first; its width is then checked against the
                // background's natural width.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);

                int mW = getMeasuredWidth();
                int mH = getMeasuredHeight();
                // 0x3FFFFFFF is the largest size a MeasureSpec can hold
                if (mW < iW && height != 1073741823) {
                    // Keeps the case's aspect ratio. For a 200 by 300 case measured at 150px wide,
                    // the height becomes 150 / 200 * 300 = 225.
                    int ratioHeight = ((int) ((float) mW / (float) iW * iH));

                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(ratioHeight, MeasureSpec.EXACTLY);
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(mW, MeasureSpec.EXACTLY);

                    // Only the measured size changes. The rebuilt measure specs are not passed on
                    // to another measure call.
                    setMeasuredDimension(mW, ratioHeight);
                    mW = getMeasuredWidth();
                    mH = getMeasuredHeight();
                }
                d.toString();
            }
        }
    }
}
