/*
 * Static, stateless helpers for Brightcove Video objects: they flatten a SparseArray into a list,
 * build a playable Video from a catalog entry plus a MediaGen answer, and read a URI out of a
 * string map.
 */
package com.quadafen.android.util;

import android.util.SparseArray;

import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;
import com.quadafen.android.model.MediaGenVideo;
import com.quadafen.android.model.MediaGenVideoRendition;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers that join catalog videos and MediaGen answers.
 */
public class VideoUtil {

    /** The values in key order. */
    public static ArrayList<Video> convertSparseArrayToCollection(SparseArray<Video> videos) {
        // The list is presized to the element count; SparseArray keeps its keys sorted, so index
        // order is ascending key order.
        ArrayList<Video> out = new ArrayList<Video>(videos.size());
        for (int i = 0; i < videos.size(); i++) {
            out.add(videos.valueAt(i));
        }
        return out;
    }

    /**
     * The catalog video with the MediaGen answer under "mediaGenVideo", its HLS rendition as the
     * source, and the rendition's duration (seconds) as the duration in ms. A live answer has no
     * duration.
     */
    public static Video mergeCatalogAndMediaGenVideo(Video catalogVideo, MediaGenVideo mediaGenVideo) {
        // All changes go into a new HashMap rather than the map getProperties returned, and the
        // result is a new Video.
        Map<String, Object> properties = new HashMap<String, Object>(catalogVideo.getProperties());
        properties.put("mediaGenVideo", mediaGenVideo);
        List<Source> sources = new ArrayList<Source>();
        // Only the HLS rendition becomes a source; without one the video gets an empty source list
        // and keeps the catalog duration, if there is one.
        MediaGenVideoRendition rendition = mediaGenVideo.getRenditionForType("application/x-mpegURL");
        if (rendition != null) {
            sources.add(new Source(rendition.getSource(), rendition.getType()));
            if (rendition.getDuration() != null) {
                // Converts seconds to milliseconds: 120 gives 120000, and the int cast drops any
                // fraction of a millisecond.
                properties.put("duration", (int) (rendition.getDuration() * 1000));
            }
        }
        // Runs after the put above, so a live answer drops every duration, the catalog's included;
        // a null isLive counts as not live.
        if (Boolean.TRUE.equals(mediaGenVideo.isLive())) {
            properties.remove("duration");
        }
        return new Video(properties, sources);
    }

    /** Null for a null map or a missing or empty field. */
    public static URI getURIField(Map<String, String> customFields, String key) throws URISyntaxException {
        String value = customFields == null ? null : customFields.get(key);
        // A non-empty value that is not a valid URI throws URISyntaxException instead of returning
        // null.
        return StringUtil.isEmpty(value) ? null : new URI(value);
    }
}
