/*
 * STAND-IN for the FreeWheel ad SDK (no registry serves it; the ad service is not rebuilt): it
 * plans the slots it is asked for and plays each ad on the main looper clock. Called members only.
 */
package tv.freewheel.ad;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import tv.freewheel.ad.interfaces.IAdInstance;
import tv.freewheel.ad.interfaces.ICreativeRendition;
import tv.freewheel.ad.interfaces.IRendererController;
import tv.freewheel.ad.interfaces.ISlot;

/** One planned ad: a 360-pixel-high linear creative with one click-through URL. */
class AdInstance implements IAdInstance {

    private final int adId;
    private final Slot slot;
    final double seconds;
    private final String clickUrl;

    AdInstance(int adId, Slot slot, double seconds, String clickUrl) {
        this.adId = adId;
        this.slot = slot;
        this.seconds = seconds;
        this.clickUrl = clickUrl + "&ad=" + adId;
    }

    @Override
    public int getAdId() {
        return adId;
    }

    @Override
    public ArrayList<String> getEventCallbackURLs(String eventName, String eventType) {
        ArrayList<String> urls = new ArrayList<String>();
        if (Constants.INSTANCE.EVENT_AD_CLICK().equals(eventName)) {
            // Only the click event gives a URL, and it is built locally; the SDK returns the ad's
            // tracking URLs from its response.
            urls.add(clickUrl);
        }
        return urls;
    }

    @Override
    public ICreativeRendition getActiveCreativeRendition() {
        return new ICreativeRendition() {
            @Override
            public int getHeight() {
                // Fixed at 360 here; the SDK reports the height of the rendition it chose.
                return 360;
            }
        };
    }

    @Override
    public ISlot getSlot() {
        return slot;
    }

    /** A click opens the click-through page in the browser. */
    @Override
    public IRendererController getRendererController() {
        return new IRendererController() {
            @Override
            public void processEvent(String eventName) {
                if (Constants.INSTANCE.EVENT_AD_CLICK().equals(eventName)) {
                    slot.context.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        };
    }
}
