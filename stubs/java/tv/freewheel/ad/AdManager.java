/*
 * STAND-IN for the FreeWheel ad SDK (no registry serves it; the ad service is not rebuilt): it
 * plans the slots it is asked for and plays each ad on the main looper clock. Called members only.
 */
package tv.freewheel.ad;

import android.content.Context;
import android.view.ViewGroup;

import tv.freewheel.ad.interfaces.IAdManager;

public class AdManager implements IAdManager {

    private static AdManager instance;
    private final Context context;
    private String server;
    private int networkId;

    private AdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized IAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    @Override
    public void setServer(String url) {
        // The server URL is stored but never used, unlike the SDK, which sends its ad requests
        // there.
        server = url;
    }

    @Override
    public void setNetwork(int networkId) {
        this.networkId = networkId;
    }

    /** A context whose linear ads play in adParent. */
    public AdContext newContext(ViewGroup adParent) {
        return new AdContext(context, adParent, networkId);
    }
}
