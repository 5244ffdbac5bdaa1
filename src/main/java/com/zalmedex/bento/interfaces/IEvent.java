/*
 * The contract Event implements for adding and removing listeners.
 */
package com.zalmedex.bento.interfaces;

/**
 * An event that listeners can be added to and removed from.
 */
public interface IEvent {
    void addListener(IListener listener);

    void removeListener(IListener listener);
}
