/*
 * STAND-IN for the FreeWheel ad SDK (no registry serves it; the ad service is not rebuilt): it
 * plans the slots it is asked for and plays each ad on the main looper clock. Called members only.
 */
package tv.freewheel.ad.interfaces;

public interface IAdContext {
    IConstants getConstants();

    void addKeyValue(String key, String value);

    void setProfile(String playerProfile, String defaultTemporalSlotProfile, String defaultVideoPlayerSlotProfile,
            String defaultSiteSectionSlotProfile);

    void setVideoAsset(String id, double duration, String location, int autoPlayType, int randomNumber,
            int networkId, int idType, int fallbackId, int durationType);

    void addTemporalSlot(String customId, String adUnit, double timePosition, String slotProfile,
            int cuePointSequence, double maxDuration, String acceptPrimaryContentType, String acceptContentType,
            double minDuration);

    void addEventListener(String eventName, IEventListener listener);

    ISlot getSlotByCustomId(String customId);

    void setActivityState(int state);

    void dispose();
}
