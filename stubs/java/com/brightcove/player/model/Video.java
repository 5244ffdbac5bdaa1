/*
 * STAND-IN for the Brightcove player SDK (no registry serves it), written from the callers in this
 * tree: called members only.
 */
package com.brightcove.player.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A catalog video: its properties (referenceId, name, shortDescription, duration in ms,
 * customFields...) and its sources.
 */
public class Video implements Serializable {

    private final Map<String, Object> properties;
    private final List<Source> sources;

    public Video(Map<String, Object> properties, List<Source> sources) {
        this.properties = properties == null ? new HashMap<String, Object>() : properties;
        this.sources = sources == null ? new ArrayList<Source>() : sources;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public List<Source> getSourceCollections() {
        return sources;
    }

    public String getStringProperty(String key) {
        Object value = properties.get(key);
        return value == null ? null : value.toString();
    }

    public Integer getIntegerProperty(String key) {
        Object value = properties.get(key);
        return value instanceof Number ? ((Number) value).intValue() : null;
    }

    /** Duration in ms; 0 when unknown. */
    public int getDuration() {
        Integer duration = getIntegerProperty("duration");
        return duration == null ? 0 : duration;
    }

    @Override
    public String toString() {
        return "Video(" + properties.get("referenceId") + ")";
    }
}
