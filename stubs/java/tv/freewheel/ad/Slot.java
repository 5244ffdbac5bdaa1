/*
 * STAND-IN for the FreeWheel ad SDK (no registry serves it; the ad service is not rebuilt): it
 * plans the slots it is asked for and plays each ad on the main looper clock. Called members only.
 */
package tv.freewheel.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.freewheel.ad.interfaces.IAdInstance;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.renderers.temporal.VideoAdView;

/**
 * A temporal slot. play() shows a VideoAdView in the context's ad parent and plays the planned ads
 * one after the other on the main looper clock, firing slot start, buffering, impression, impression
 * end and slot end; listeners may be told of the end through setOnEndListener.
 */
public class Slot implements ISlot {

    private static final long TICK_MS = 250;

    final AdContext context;
    private final String customId;
    private final int positionClass;
    private final double timePosition;
    private final List<IAdInstance> ads = new ArrayList<IAdInstance>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile double playhead;
    private int adIndex = -1;
    private double adStart;
    private boolean running;
    private long lastTick;
    private VideoAdView adView;
    private Runnable onEnd;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            advance();
        }
    };

    Slot(AdContext context, String customId, int positionClass, double timePosition) {
        this.context = context;
        this.customId = customId;
        this.positionClass = positionClass;
        this.timePosition = timePosition;
    }

    void plan(IAdInstance ad) {
        ads.add(ad);
    }

    /** Runs once when the slot has ended, played out or stopped. */
    public void setOnEndListener(Runnable onEnd) {
        this.onEnd = onEnd;
    }

    @Override
    public String getCustomId() {
        return customId;
    }

    @Override
    public int getTimePositionClass() {
        return positionClass;
    }

    @Override
    public double getTimePosition() {
        return timePosition;
    }

    @Override
    public List<IAdInstance> getAdInstances() {
        return ads;
    }

    @Override
    public double getPlayheadTime() {
        return playhead;
    }

    @Override
    public double getTotalDuration() {
        double total = 0;
        for (IAdInstance ad : ads) {
            total += ((AdInstance) ad).seconds;
        }
        return total;
    }

    @Override
    public void play() {
        if (adIndex >= 0) {
            return;
        }
        playhead = 0;
        // No video plays: a main-looper timer moves the playhead every 250 ms until each ad's 15 s
        // is reached, whereas the SDK's renderer plays the ad media.
        adView = new VideoAdView(context.adParent.getContext());
        context.adParent.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        context.dispatch(Constants.INSTANCE.EVENT_SLOT_STARTED(), customId, null);
        startAd(0);
    }

    private void startAd(int index) {
        adIndex = index;
        if (index >= ads.size()) {
            end();
            return;
        }
        adStart = playhead;
        int adId = ads.get(index).getAdId();
        context.dispatch(Constants.INSTANCE.EVENT_AD_BUFFERING_START(), customId, adId);
        // Buffering start and end fire back to back with no wait, unlike the SDK, where they
        // follow the ad video's real buffering.
        context.dispatch(Constants.INSTANCE.EVENT_AD_BUFFERING_END(), customId, adId);
        context.dispatch(Constants.INSTANCE.EVENT_AD_IMPRESSION(), customId, adId);
        resume();
    }

    private void advance() {
        if (!running) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        playhead += (now - lastTick) / 1000.0;
        lastTick = now;
        AdInstance ad = (AdInstance) ads.get(adIndex);
        if (playhead >= adStart + ad.seconds) {
            playhead = adStart + ad.seconds;
            running = false;
            context.dispatch(Constants.INSTANCE.EVENT_AD_IMPRESSION_END(), customId, ad.getAdId());
            startAd(adIndex + 1);
        } else {
            handler.postDelayed(tick, TICK_MS);
        }
    }

    @Override
    public void pause() {
        advance();
        halt();
    }

    @Override
    public void resume() {
        if (!running && adIndex >= 0 && adIndex < ads.size()) {
            running = true;
            lastTick = SystemClock.uptimeMillis();
            handler.postDelayed(tick, TICK_MS);
        }
    }

    @Override
    public void stop() {
        if (adIndex >= 0 && adIndex < ads.size()) {
            halt();
            end();
        }
    }

    void halt() {
        running = false;
        handler.removeCallbacks(tick);
    }

    private void end() {
        adIndex = ads.size();
        if (adView != null) {
            context.adParent.removeView(adView);
            adView = null;
        }
        context.dispatch(Constants.INSTANCE.EVENT_SLOT_ENDED(), customId, null);
        if (onEnd != null) {
            Runnable r = onEnd;
            onEnd = null;
            r.run();
        }
    }
}
