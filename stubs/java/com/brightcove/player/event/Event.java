/*
 * STAND-IN for the Brightcove player SDK (no registry serves it), written from the callers in this
 * tree: called members only.
 */
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

public class Event {

    public Map<String, Object> properties;
    private final String type;
    private boolean propagationStopped;
    private boolean defaultPrevented;

    public Event(String type, Map<String, Object> properties) {
        this.type = type;
        this.properties = properties == null ? new HashMap<String, Object>() : properties;
    }

    public String getType() {
        return type;
    }

    /**
     * The property as an int: -1 when absent; text is parsed (NumberFormatException when it is
     * not a number).
     */
    public int getIntegerProperty(String key) {
        Object value = properties.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? -1 : Integer.parseInt(value.toString());
    }

    /** No later listener gets the event. */
    public void stopPropagation() {
        propagationStopped = true;
    }

    /** The @Default listeners do not run. */
    public void preventDefault() {
        defaultPrevented = true;
    }

    public boolean isPropagationStopped() {
        return propagationStopped;
    }

    public boolean isDefaultPrevented() {
        return defaultPrevented;
    }

    @Override
    public String toString() {
        return "Event(" + type + ", " + properties + ")";
    }
}
