/*
 * STAND-IN for the FreeWheel ad SDK (no registry serves it; the ad service is not rebuilt): it
 * plans the slots it is asked for and plays each ad on the main looper clock. Called members only.
 */
package tv.freewheel.ad.interfaces;

public interface IEventListener {
    void run(IEvent event);
}
