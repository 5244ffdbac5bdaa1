/*
 * STAND-IN for the Brightcove FreeWheel plug-in (no registry serves it), written from the callers
 * in this tree: called members only. The ad service itself is the FreeWheel stand-in.
 */
package com.brightcove.freewheel.controller;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.model.CuePoint;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.freewheel.ad.AdContext;
import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.Slot;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;

/**
 * Joins the player and the ad SDK. On each didSetVideo (while requesting is on) and on
 * setupContext() it builds an ad context, lets the player fill it (freewheelWillSubmitAdRequest),
 * submits it (freewheelDidSubmitAdRequest) and publishes the slots as cue points (setCuePoints).
 * The first play of the video then meets the preroll cue (cuePoint, which listeners may empty):
 * the play is held, the slot plays while the cue point component is locked (freewheelLock,
 * AD_START), and at its end the component unlocks (AD_COMPLETE, freewheelUnlock) and the held play
 * goes on. Plays and seeks that come while locked do nothing.
 */
public class FreeWheelController {

    /** Holds back content while an ad slot plays. */
    public class AdCuePointComponent {
        private boolean locked;

        public boolean isLocked() {
            return locked;
        }

        public void lock() {
            if (!locked) {
                locked = true;
                eventEmitter.emit("freewheelLock");
            }
        }

        void unlock() {
            if (locked) {
                locked = false;
                eventEmitter.emit("freewheelUnlock");
            }
        }
    }

    private final Activity activity;
    private final SurfaceView surfaceView;
    private final EventEmitter eventEmitter;
    private final AdManager adManager;
    private final AdCuePointComponent cuePointComponent = new AdCuePointComponent();
    private AdContext currentContext;
    private Video currentVideo;
    private boolean enabled;
    private boolean requestingEnabled = true;
    private boolean prerollDue;
    private int networkId;
    private String profile;
    private String siteSectionId;

    public FreeWheelController(Activity activity, SurfaceView surfaceView, EventEmitter emitter, IAdManager adManager) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.eventEmitter = emitter;
        this.adManager = (AdManager) adManager;
        emitter.on("didSetVideo", new EventListener() {
            @Override
            public void processEvent(Event event) {
                currentVideo = (Video) event.properties.get("video");
                if (enabled && requestingEnabled) {
                    setupContext();
                }
            }
        });
        EventListener contentRequest = new EventListener() {
            @Override
            public void processEvent(Event event) {
                if (cuePointComponent.isLocked()) {
                    event.preventDefault();
                } else if ("play".equals(event.getType()) && prerollDue) {
                    playPreroll(event);
                }
            }
        };
        emitter.on("play", contentRequest);
        emitter.on("seekTo", contentRequest);
        emitter.on("didUnloadContent", new EventListener() {
            @Override
            public void processEvent(Event event) {
                currentVideo = null;
                prerollDue = false;
            }
        });
    }

    /** Builds and submits a new ad request for the current video. */
    public void setupContext() {
        if (currentContext != null) {
            currentContext.dispose();
        }
        currentContext = adManager.newContext((ViewGroup) surfaceView.getParent());
        prerollDue = false;
        watchSlots(currentContext);
        if (currentVideo != null) {
            Map<String, Object> request = new HashMap<String, Object>();
            request.put("adContextKey", currentContext);
            request.put("video", currentVideo);
            eventEmitter.emit("freewheelWillSubmitAdRequest", request);
        }
        currentContext.submitRequest(enabled && currentVideo != null);
        eventEmitter.emit("freewheelDidSubmitAdRequest");
        ArrayList<CuePoint> cuePoints = new ArrayList<CuePoint>();
        for (ISlot slot : currentContext.getTemporalSlots()) {
            if (slot.getAdInstances().isEmpty()) {
                continue;
            }
            int position = slot.getTimePositionClass() == currentContext.getConstants().TIME_POSITION_CLASS_PREROLL()
                    ? 0 : (int) slot.getTimePosition();
            CuePoint.PositionType type = position == 0 ? CuePoint.PositionType.BEFORE
                    : slot.getTimePositionClass() == currentContext.getConstants().TIME_POSITION_CLASS_POSTROLL()
                    ? CuePoint.PositionType.AFTER : CuePoint.PositionType.POINT_IN_TIME;
            cuePoints.add(new CuePoint(type, position, "ad"));
        }
        Map<String, Object> cues = new HashMap<String, Object>();
        cues.put("cue_points", cuePoints);
        eventEmitter.emit("setCuePoints", cues);
        for (CuePoint cue : cuePoints) {
            prerollDue |= cue.getPositionType() == CuePoint.PositionType.BEFORE;
        }
    }

    private void playPreroll(Event play) {
        prerollDue = false;
        ArrayList<CuePoint> due = new ArrayList<CuePoint>();
        due.add(new CuePoint(CuePoint.PositionType.BEFORE, 0, "ad"));
        Map<String, Object> cue = new HashMap<String, Object>();
        cue.put("cue_points", due);
        cue.put("original", play);
        eventEmitter.emit("cuePoint", cue);
        Slot preroll = null;
        for (ISlot slot : currentContext.getTemporalSlots()) {
            if (slot.getTimePositionClass() == currentContext.getConstants().TIME_POSITION_CLASS_PREROLL()) {
                preroll = (Slot) slot;
            }
        }
        if (due.isEmpty() || preroll == null) {
            return;
        }
        final Event original = play;
        play.stopPropagation();
        play.preventDefault();
        cuePointComponent.lock();
        preroll.setOnEndListener(new Runnable() {
            @Override
            public void run() {
                eventEmitter.emit(original.getType(), original.properties);
            }
        });
        preroll.play();
    }

    /** Every linear slot, however it was started, holds the content until it ends. */
    private void watchSlots(final AdContext context) {
        final int overlay = context.getConstants().TIME_POSITION_CLASS_OVERLAY();
        context.addEventListener(context.getConstants().EVENT_SLOT_STARTED(), new IEventListener() {
            @Override
            public void run(IEvent event) {
                ISlot slot = context.getSlotByCustomId((String) event.getData().get(context.getConstants().INFO_KEY_CUSTOM_ID()));
                eventEmitter.emit("AD_START", linear(slot.getTimePositionClass() != overlay));
            }
        });
        context.addEventListener(context.getConstants().EVENT_SLOT_ENDED(), new IEventListener() {
            @Override
            public void run(IEvent event) {
                ISlot slot = context.getSlotByCustomId((String) event.getData().get(context.getConstants().INFO_KEY_CUSTOM_ID()));
                eventEmitter.emit("AD_COMPLETE", linear(slot.getTimePositionClass() != overlay));
                cuePointComponent.unlock();
            }
        });
    }

    private static Map<String, Object> linear(boolean isLinear) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("type", isLinear ? "linear" : "nonlinear");
        return properties;
    }

    public AdCuePointComponent getAdCuePointComponent() {
        return cuePointComponent;
    }

    public IAdContext getCurrentContext() {
        return currentContext;
    }

    public void setAdRequestingEnabled(boolean enabled) {
        requestingEnabled = enabled;
    }

    /**
     * The network id, profile and site section id are only stored in this stub and never reach the
     * ad request, whereas the Brightcove plug-in uses them to set up each ad context.
     */
    public void setAdNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setSiteSectionId(String siteSectionId) {
        this.siteSectionId = siteSectionId;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }
}
