/*
 * STAND-IN for the FreeWheel ad SDK (no registry serves it; the ad service is not rebuilt): it
 * plans the slots it is asked for and plays each ad on the main looper clock. Called members only.
 */
package tv.freewheel.ad;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * One ad request: the asset and temporal slots it is given; submitRequest plans each slot's ads
 * (a preroll gets one, a midroll two, a postroll one, 15 s each), unless ads are off.
 */
public class AdContext implements IAdContext {

    static final double AD_SECONDS = 15.0;
    private static int nextAdId = 1000;

    final Context context;
    final ViewGroup adParent;
    final int networkId;
    private final Map<String, String> keyValues = new HashMap<String, String>();
    private final Map<String, Slot> slots = new LinkedHashMap<String, Slot>();
    private final Map<String, List<IEventListener>> listeners = new HashMap<String, List<IEventListener>>();
    private String profile;
    private String assetId;
    private double assetDuration;
    private int activityState;
    private boolean disposed;

    AdContext(Context context, ViewGroup adParent, int networkId) {
        this.context = context;
        this.adParent = adParent;
        this.networkId = networkId;
    }

    @Override
    public IConstants getConstants() {
        return Constants.INSTANCE;
    }

    @Override
    public void addKeyValue(String key, String value) {
        // Key-values are stored but never sent anywhere, whereas the SDK adds them to its ad
        // request.
        keyValues.put(key, value);
    }

    @Override
    public void setProfile(String playerProfile, String temporalSlotProfile, String videoPlayerSlotProfile,
            String siteSectionSlotProfile) {
        // Only the player profile is kept, and it is never used; the SDK sends all the profiles
        // with its request.
        profile = playerProfile;
    }

    @Override
    public void setVideoAsset(String id, double duration, String location, int autoPlayType, int randomNumber,
            int networkId, int idType, int fallbackId, int durationType) {
        assetId = id;
        assetDuration = duration;
    }

    @Override
    public void addTemporalSlot(String customId, String adUnit, double timePosition, String slotProfile,
            int cuePointSequence, double maxDuration, String acceptPrimaryContentType, String acceptContentType,
            double minDuration) {
        int positionClass = "PREROLL".equals(adUnit) ? Constants.PREROLL
                : "POSTROLL".equals(adUnit) ? Constants.POSTROLL
                : "OVERLAY".equals(adUnit) ? Constants.OVERLAY : Constants.MIDROLL;
        slots.put(customId, new Slot(this, customId, positionClass, timePosition));
    }

    /** Plans the ads of every slot; with ads off, every slot stays empty. */
    public void submitRequest(boolean adsOn) {
        // No request reaches a server: each slot gets fixed 15-second ads made here, whereas the
        // SDK fetches ads from the ad server over the network.
        for (Slot slot : slots.values()) {
            int count = !adsOn || assetId == null ? 0 : slot.getTimePositionClass() == Constants.MIDROLL ? 2 : 1;
            for (int i = 0; i < count; i++) {
                slot.plan(new AdInstance(nextAdId++, slot, AD_SECONDS,
                        "http://ads.freewheel.example/click?network=" + networkId + "&asset=" + assetId));
            }
        }
    }

    public List<ISlot> getTemporalSlots() {
        return new ArrayList<ISlot>(slots.values());
    }

    @Override
    public void addEventListener(String eventName, IEventListener listener) {
        List<IEventListener> forEvent = listeners.get(eventName);
        if (forEvent == null) {
            forEvent = new ArrayList<IEventListener>();
            listeners.put(eventName, forEvent);
        }
        forEvent.add(listener);
    }

    void dispatch(final String eventName, String customId, Integer adId) {
        if (disposed) {
            return;
        }
        final HashMap<String, Object> data = new HashMap<String, Object>();
        data.put(Constants.INSTANCE.INFO_KEY_CUSTOM_ID(), customId);
        if (adId != null) {
            data.put(Constants.INSTANCE.INFO_KEY_AD_ID(), adId);
        }
        IEvent event = new IEvent() {
            @Override
            public String getType() {
                return eventName;
            }

            @Override
            public HashMap<String, Object> getData() {
                return data;
            }
        };
        List<IEventListener> forEvent = listeners.get(eventName);
        if (forEvent != null) {
            for (IEventListener listener : new ArrayList<IEventListener>(forEvent)) {
                listener.run(event);
            }
        }
    }

    @Override
    public ISlot getSlotByCustomId(String customId) {
        return slots.get(customId);
    }

    @Override
    public void setActivityState(int state) {
        // Only stored here; the SDK uses the activity state to pause and resume ad playback.
        activityState = state;
    }

    @Override
    public void dispose() {
        for (Slot slot : slots.values()) {
            slot.halt();
        }
        disposed = true;
        listeners.clear();
    }
}
