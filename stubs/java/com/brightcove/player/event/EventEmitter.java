/*
 * STAND-IN for the Brightcove player SDK (no registry serves it), written from the callers in this
 * tree: called members only.
 */
package com.brightcove.player.event;

import java.util.Map;

public interface EventEmitter {
    /** Returns a token for off(type, token). The type "*" receives every event first. */
    int on(String type, EventListener listener);

    /** Like on(), for the next event of that type only. */
    int once(String type, EventListener listener);

    void off(String type, int token);

    /** Removes every listener added through this emitter. */
    void off();

    void emit(String type);

    void emit(String type, Map<String, Object> properties);
}
