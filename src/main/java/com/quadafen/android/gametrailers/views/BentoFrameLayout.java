package com.quadafen.android.gametrailers.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalmedex.bento.Bento;
import com.zalmedex.bento.vo.DoubleClickParamVO;

/**
 * Holds a single child (the ad view) and asks Bento for at most one ad per bind.
 */
public class BentoFrameLayout extends FrameLayout {

    // ----------------------------------------------------------------
    // Private Members
    /** The section this Bento frame service*/
    private String mSection = "";

    /** The base Ad size requested */
    private String mAdRequestSize = "300x50";

    /** if an ad request has been made */
    private boolean mRequestMade = false;


    // ----------------------------------------------------------------
    // Constructors
    /**
     * @constructor
     *
     * @param context
     */
    public BentoFrameLayout(Context context) {
        super(context);
    }

    /**
     * @constructor
     *
     * @param context
     * @param attrs
     */
    public BentoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @constructor
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public BentoFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    // ----------------------------------------------------------------
    // @override ViewGroup
    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
        // Clearing first keeps at most one child when views come in through this overload; other
        // addView overloads are not overridden here.
        removeAllViews();
        super.addView(child, params);
    }


    // ----------------------------------------------------------------
    // Methods
    /**
     * set the app section and pull a new ad.
     *
     * @param section
     */
    public void bind(String section){
        // Clearing the flag lets the new section trigger a fresh request even if one was already
        // made.
        mRequestMade = false;
        mSection = section;
        insertAd();
    }


    // ----------------------------------------------------------------
    // Private Methods
    /**
     * insert the bento ad
     */
    private void insertAd() {
        // onLayout calls this on every layout pass. Setting the flag before posting means later
        // passes, even those before the runnable runs, do not queue another request.
        if(!mRequestMade){
            mRequestMade = true;

            // The request is deferred to the view's message queue, and mSection is read when it
            // runs, not when it is posted.
            post(new Runnable() {

                @Override
                public void run() {
                    DoubleClickParamVO paramVO = new DoubleClickParamVO();
                    paramVO.layout = BentoFrameLayout.this;
                    paramVO.size = mAdRequestSize;
                    // For example, section "reviews" gives "android/apps/gametrailersapp/reviews".
                    paramVO.sections = "android/apps/gametrailersapp/"+mSection;
                    
                    Bento.getInstance().onDisplayStaticAd(paramVO);
                }
            });
        }
    }


    // ----------------------------------------------------------------
    // @overrides
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Until bind is called, the first layout still requests an ad, using the initial section.
        super.onLayout(changed, left, top, right, bottom);

        //Are we rigged for an ad?
        insertAd();
    }
}
