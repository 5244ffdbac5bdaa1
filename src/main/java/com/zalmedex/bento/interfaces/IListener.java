/*
 * The callback an event runs with each dispatched payload.
 */
package com.zalmedex.bento.interfaces;

/**
 * Responds to an event; data is the event's payload and may be null.
 */
public interface IListener {
    void execute(Object data);
}
