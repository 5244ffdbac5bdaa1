/*
 * STAND-IN for the FreeWheel ad SDK (no registry serves it; the ad service is not rebuilt): it
 * plans the slots it is asked for and plays each ad on the main looper clock. Called members only.
 */
package tv.freewheel.ad.interfaces;

import java.util.List;

public interface ISlot {
    String getCustomId();

    int getTimePositionClass();

    /** Position in the content, in the unit of the video asset's duration. */
    double getTimePosition();

    List<IAdInstance> getAdInstances();

    /** Seconds played of the slot. */
    double getPlayheadTime();

    /** Seconds of all the slot's ads. */
    double getTotalDuration();

    void play();

    void pause();

    void resume();

    void stop();
}
