/*
 * STAND-IN for the FreeWheel ad SDK (no registry serves it; the ad service is not rebuilt): it
 * plans the slots it is asked for and plays each ad on the main looper clock. Called members only.
 */
package tv.freewheel.ad;

import tv.freewheel.ad.interfaces.IConstants;

class Constants implements IConstants {

    static final Constants INSTANCE = new Constants();
    static final int PREROLL = 1;
    static final int MIDROLL = 2;
    static final int POSTROLL = 3;
    static final int OVERLAY = 4;

    public int VIDEO_ASSET_AUTO_PLAY_TYPE_UNATTENDED() { return 3; }
    public int ID_TYPE_CUSTOM() { return 0; }
    public int VIDEO_ASSET_DURATION_TYPE_EXACT() { return 0; }
    public String EVENT_SLOT_STARTED() { return "slotStarted"; }
    public String EVENT_SLOT_ENDED() { return "slotEnded"; }
    public String EVENT_AD_IMPRESSION() { return "defaultImpression"; }
    public String EVENT_AD_IMPRESSION_END() { return "adEnd"; }
    public String EVENT_AD_BUFFERING_START() { return "adBufferingStart"; }
    public String EVENT_AD_BUFFERING_END() { return "adBufferingEnd"; }
    public String EVENT_AD_CLICK() { return "defaultClick"; }
    public String EVENT_TYPE_CLICK() { return "CLICK"; }
    public String INFO_KEY_CUSTOM_ID() { return "customId"; }
    public String INFO_KEY_AD_ID() { return "adId"; }
    public int TIME_POSITION_CLASS_PREROLL() { return PREROLL; }
    public int TIME_POSITION_CLASS_MIDROLL() { return MIDROLL; }
    public int TIME_POSITION_CLASS_POSTROLL() { return POSTROLL; }
    public int TIME_POSITION_CLASS_OVERLAY() { return OVERLAY; }
    public int ACTIVITY_STATE_CREATE() { return 1; }
    public int ACTIVITY_STATE_START() { return 2; }
    public int ACTIVITY_STATE_RESTART() { return 3; }
    public int ACTIVITY_STATE_RESUME() { return 4; }
    public int ACTIVITY_STATE_PAUSE() { return 5; }
    public int ACTIVITY_STATE_STOP() { return 6; }
    public int ACTIVITY_STATE_DESTROY() { return 7; }
}
