/*
 * Holds listeners in a copy-on-write list and calls each one in turn with the payload.
 */
package com.zalmedex.bento.pattern;

import com.zalmedex.bento.interfaces.IEvent;
import com.zalmedex.bento.interfaces.IListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers each dispatch synchronously to the listeners, in the order they were added. A listener
 * may dispatch other events, or add and remove listeners, while it runs: this dispatch goes on to
 * the listeners it started with.
 */
public class Event implements IEvent {

    /**
     * Iteration runs over a snapshot of the list, which is what lets listeners change the list in
     * the middle of a dispatch.
     */
    private final CopyOnWriteArrayList<IListener> listeners = new CopyOnWriteArrayList<IListener>();

    @Override
    public void addListener(IListener listener) {
        // Adding an equal listener a second time keeps a single entry, so it still runs once per
        // dispatch.
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(IListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(Object data) {
        for (IListener listener : listeners) {
            // An exception thrown by a listener ends this dispatch for every listener after it.
            listener.execute(data);
        }
    }
}
