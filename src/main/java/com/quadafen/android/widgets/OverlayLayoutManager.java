package com.quadafen.android.widgets;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.brightcove.player.event.Component;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.event.RegisteringEventEmitter;
import com.quadafen.android.VideoApplication;
import com.quadafen.android.VideoPlayer;

import java.util.HashMap;
import java.util.Map;

// this is a component because it offers EventListeners
@Emits(events = {
        "toggleCaptions"
})
@ListensFor(events = {
        "play",
        "progress",
        "fullEpisodeProgress",
        "toggleCaptions",
        "adStarted",
        "adInstanceEnded",
        "setMediaControlsState"
})
public class OverlayLayoutManager implements Component
{
    protected static final String TAG = OverlayLayoutManager.class.getSimpleName();


    // The same preferences file and key are used both to read and to save the captions state.
    public static final String VIDEO_PLAYER_PREF = "VideoPlayerPref";
    public static final String CC_ENABLED_STATE = "ccEnabledState";
    // Starting caption block margin. handleCaptionResizing steps it down by margin_step to no
    // lower than min_margin_size.
    protected static final int MARGIN_SIZE = 15;

    public OverlayLayoutManager(EventEmitter emitter, VideoApplication application, VideoPlayer videoPlayer)
    {
        Log.d(TAG, "initializing");
        this.eventEmitter = RegisteringEventEmitter.build(emitter, OverlayLayoutManager.class);
        this.application = application;

        // Hidden until captions are enabled and a toggle or play event shows it.
        captionsView = new CaptionsView(videoPlayer.getContext());
        captionsView.initialize(eventEmitter);
        captionsView.setVisibility(View.GONE);

        videoPlayer.addView(captionsView);

        // caption visibility preference
        isCaptioningEnabled = readCaptionState();
        Log.d(TAG, "read captions preference: " + isCaptioningEnabled);
        // Broadcasts the stored state as a toggleCaptions event to listeners on this emitter
        // rather than applying it here.
        setClosedCaptionsEnabled(isCaptioningEnabled);

        this.eventEmitter.on("play", playListener);
        this.eventEmitter.on("progress", playListener);
        this.eventEmitter.on("fullEpisodeProgress", playListener);
        this.eventEmitter.on("toggleCaptions", toggleCaptionsListener);
        this.eventEmitter.on("adStarted", adStartedListener);
        this.eventEmitter.on("adInstanceEnded", adEndedListener);
        this.eventEmitter.on("setMediaControlsState", setMediaControlsListener);
    }

    protected boolean readCaptionState()
    {
        SharedPreferences prefs = application.getSharedPreferences(VIDEO_PLAYER_PREF, Application.MODE_PRIVATE);
        return prefs.getBoolean(CC_ENABLED_STATE, false);
    }

    // putBoolean takes a primitive, so a null state throws on unboxing.
    protected void saveCaptionState (Boolean state)
    {
        SharedPreferences prefs = application.getSharedPreferences(VIDEO_PLAYER_PREF, Application.MODE_PRIVATE);
        // commit() writes synchronously before returning.
        prefs.edit().putBoolean(CC_ENABLED_STATE, state).commit();
    }


    public Boolean isCaptioningEnabled()
    {
        return isCaptioningEnabled;
    }

    // Changes no state directly. It takes effect when toggleCaptions reaches
    // toggleCaptionsListener, which also persists it.
    public void setClosedCaptionsEnabled (Boolean ccEnabled)
    {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("boolean", ccEnabled);
        this.eventEmitter.emit("toggleCaptions", properties);
    }

    // Replaces only the bottom margin. The ad and controls listeners add and subtract relative to
    // the current value, so a call between their paired events moves the baseline.
    public void setClosedCaptionsBottomMargin (int margin)
    {
        if (captionsView != null)
        {
            // Assumes the captions view's layout params are FrameLayout.LayoutParams.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) captionsView.getLayoutParams();

            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, margin);
            captionsView.setLayoutParams(layoutParams);
        }
    }


    /**
     * Updates the state of closed captioning within the application when the toggle event has been received
     * via the event emitter.
     * @param newCaptionsState
     */
    protected void updateCaptionsState (Boolean newCaptionsState)
    {
        Log.d(TAG, "updateCaptionsState: isCaptioningEnabled=" + isCaptioningEnabled + " newState=" + newCaptionsState);
        if (captionsView == null)
        {
            Log.d(TAG, "updateCaptionsState: captionsView is null");
            return;
        }

        isCaptioningEnabled = newCaptionsState;
        // Persists on every toggle, even when the value is unchanged.
        saveCaptionState(isCaptioningEnabled);
        captionsView.setEnabled(isCaptioningEnabled);

        if (isCaptioningEnabled)
        {
            captionsView.setVisibility(View.VISIBLE);
            captionsView.bringToFront();
        }
        else
        {
            captionsView.setVisibility(View.GONE);
        }

    }

    /**
     * Adjusts the margin size for the current caption on screen so that the text and box of the caption
     * won't run off the screen.
     * @param captionLineHeight
     * @param numberOfCaptionLines
     * @param newCaptionViewHeight
     */
    protected void handleCaptionResizing(int captionLineHeight, int numberOfCaptionLines, int newCaptionViewHeight){

        // Does nothing when no caption block is present. captionsView itself must be non-null
        // here.
        if(captionsView.getBlockParams() != null){

            int margin_size = MARGIN_SIZE, new_margin_size = margin_size;

            int fullLineSize = captionLineHeight * numberOfCaptionLines;
            int fullMarginSize = numberOfCaptionLines * margin_size * 2;

            if((fullLineSize + fullMarginSize) > newCaptionViewHeight){
                int spaceShort = (fullLineSize + fullMarginSize) - newCaptionViewHeight;
                // Each smaller margin is kept, so one that still falls short ends at the minimum.
                while((margin_size -= margin_step) >= min_margin_size){
                    new_margin_size = margin_size;
                    int tmp_margin = margin_size * 2 * numberOfCaptionLines;

                    if((fullMarginSize - tmp_margin) > spaceShort){
                        break;
                    }
                }
            }
            Log.v(TAG, "Setting current caption block margin size to:" + new_margin_size);
            captionsView.getBlockParams().setMargins(captionsView.getBlockParams().leftMargin, new_margin_size, captionsView.getBlockParams().rightMargin, new_margin_size);

        }
    }

    /**
     * This listener sets the caption state to the boolean value carried by the event.
     */
    protected EventListener toggleCaptionsListener = new EventListener()
    {
        @SuppressWarnings("unchecked")
        @Override
        public void processEvent (Event event)
        {
            if (!event.properties.containsKey("boolean"))
            {
                Log.w(TAG, "No boolean value provided for Event: type=" + event.getType());
                return;
            }

            Boolean newState = (Boolean) event.properties.get("boolean");
            updateCaptionsState(newState);
        }
    };

    // Play and every progress tick re-show the captions and raise them above other player overlays
    // while captions are enabled.
    protected EventListener playListener = new EventListener()
    {
        @Override
        public void processEvent (Event event)
        {
            if (isCaptioningEnabled) {
                captionsView.setVisibility(View.VISIBLE);
                captionsView.bringToFront();
            }
        }
    };

    /**
     * When an ad starts, the captions view needs to move up so that the captions aren't covered by the ad.
     */
    protected EventListener adStartedListener = new EventListener()
    {
        @Override
        public void processEvent (Event event)
        {
            String type = (String) event.properties.get("adType");
            // adHeight is unboxed before the type check, so every adStarted event must carry it,
            // overlay or not.
            int adHeight = (Integer) event.properties.get("adHeight");

            if ("overlay".equals(type) && captionsView != null)
            {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) captionsView.getLayoutParams();
                // adEndedListener subtracts the same height. Each started/ended pair must report
                // equal heights, or the offset accumulates.
                int newMargin = layoutParams.bottomMargin + adHeight;

                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, newMargin);
                captionsView.setLayoutParams(layoutParams);
            }
        }
    };

    /**
     * When the ad ends, the captions view should return back to its original position.
     */
    protected EventListener adEndedListener = new EventListener()
    {
        @Override
        public void processEvent (Event event)
        {
            String type = (String) event.properties.get("adType");
            int adHeight = (Integer) event.properties.get("adHeight");

            if ("overlay".equals(type) && captionsView != null)
            {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) captionsView.getLayoutParams();
                int newMargin = layoutParams.bottomMargin - adHeight;

                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, newMargin);
                captionsView.setLayoutParams(layoutParams);
            }
        }
    };

    protected EventListener setMediaControlsListener = new EventListener()
    {
        @Override
        @Default
        public void processEvent (Event event)
        {
            // Both bar heights must be present even when the captions view is null, since they are
            // unboxed first.
            Boolean isVisible = (Boolean) event.properties.get("boolean");

			// read the sizes of the upper and lower controls
            int upperControlsHeight	= (Integer) event.properties.get("upperBarHeight");
            int lowerControlsHeight	= (Integer) event.properties.get("lowerBarHeight");

            FrameLayout.LayoutParams layoutParams;
            int captionRealEstate;

            if (captionsView != null)
            {

                // read the current caption sizes
                layoutParams = (FrameLayout.LayoutParams) captionsView.getLayoutParams();
                int newTopMargin	= layoutParams.topMargin;
                int newBottomMargin	= layoutParams.bottomMargin;
                // Example: view height 300 with bars of 50 and 80 gives 170 when the bars are
                // shown and 430 when they are hidden.
                int tmpRealEst		= captionsView.getHeight();

				// adjust the margins based on the state of the controls
                if (isVisible)
                {
					// move the caption box up so it doesn't overlap the top bar
                    newTopMargin	+= upperControlsHeight;
					// and move the caption box up so it doesn't overlap the bottom bar
                    newBottomMargin += lowerControlsHeight;
                    captionRealEstate = tmpRealEst - upperControlsHeight - lowerControlsHeight;

                }
                else
                {
					// move the caption box down by the height it was moved up when they were shown
                    if (newTopMargin >= upperControlsHeight)
                    {
                        newTopMargin -= upperControlsHeight;
                    }

					// move the caption box down by the height it was moved up when they were shown
                    if (newBottomMargin >= lowerControlsHeight)
                    {
                        newBottomMargin -= lowerControlsHeight;
                    }

                    captionRealEstate = tmpRealEst + upperControlsHeight + lowerControlsHeight;
                }

				// apply the updated margins to the caption view
                layoutParams.setMargins(layoutParams.leftMargin, newTopMargin, layoutParams.rightMargin, newBottomMargin);
                captionsView.setLayoutParams(layoutParams);

				// make sure the caption box characters fit in the new real estate that is available to it
                handleCaptionResizing(captionsView.getCaptionLineSizeHeight(), captionsView.getCaptionLineCount(), captionRealEstate);
            }
        }
    };


    protected EventEmitter eventEmitter;
    protected VideoApplication application;
    protected CaptionsView captionsView;
    // Starting from 15, handleCaptionResizing tries 12, 9, 6 and 3.
    protected int min_margin_size = 3, margin_step = 3;
    protected Boolean isCaptioningEnabled = false;
}
