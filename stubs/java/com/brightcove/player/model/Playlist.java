/*
 * STAND-IN for the Brightcove player SDK (no registry serves it), written from the callers in this
 * tree: called members only.
 */
package com.brightcove.player.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** A catalog playlist: its properties (referenceId, name) and its videos in order. */
public class Playlist implements Serializable {

    private final Map<String, Object> properties;
    private final List<Video> videos;

    public Playlist(Map<String, Object> properties, List<Video> videos) {
        this.properties = properties;
        this.videos = videos;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public String getStringProperty(String key) {
        Object value = properties.get(key);
        return value == null ? null : value.toString();
    }
}
