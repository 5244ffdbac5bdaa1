/*
 * STAND-IN for the Brightcove player SDK (no registry serves it), written from the callers in this
 * tree: called members only.
 */
package com.brightcove.player.media;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.model.Playlist;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Looks videos and playlists up by reference id in the media catalog
 * (catalog.brightcove.example, the replacement server here), off the main thread; the listener is
 * called on the main looper.
 */
public class Catalog {

    private static final String LIBRARY = "http://catalog.brightcove.example/services/library";

    private final String readToken;
    private final Handler main = new Handler(Looper.getMainLooper());

    public Catalog(String readToken) {
        this.readToken = readToken;
    }

    public void findVideoByReferenceID(final String referenceId, final VideoListener listener) {
        find("find_video_by_reference_id", referenceId, listener, new Answer() {
            @Override
            public void deliver(JSONObject json) throws Exception {
                final Video video = toVideo(json);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVideo(video);
                    }
                });
            }
        });
    }

    public void findPlaylistByReferenceID(final String referenceId, final PlaylistListener listener) {
        find("find_playlist_by_reference_id", referenceId, listener, new Answer() {
            @Override
            public void deliver(JSONObject json) throws Exception {
                List<Video> videos = new ArrayList<Video>();
                JSONArray list = json.optJSONArray("videos");
                for (int i = 0; list != null && i < list.length(); i++) {
                    videos.add(toVideo(list.getJSONObject(i)));
                }
                Map<String, Object> properties = new HashMap<String, Object>();
                properties.put("referenceId", json.optString("referenceId"));
                properties.put("name", json.optString("name"));
                final Playlist playlist = new Playlist(properties, videos);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPlaylist(playlist);
                    }
                });
            }
        });
    }

    private interface Answer {
        void deliver(JSONObject json) throws Exception;
    }

    private void find(final String command, final String referenceId, final ErrorListener listener, final Answer answer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = Uri.parse(LIBRARY).buildUpon().appendQueryParameter("command", command)
                            .appendQueryParameter("reference_id", referenceId)
                            .appendQueryParameter("token", readToken).build().toString();
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    int status = conn.getResponseCode();
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                    String text = body.toString("UTF-8").trim();
                    if (status >= 400) {
                        throw new Exception("catalog answered " + status + ": " + text);
                    }
                    if (text.equals("null") || text.isEmpty()) {
                        throw new Exception("no item with reference id " + referenceId);
                    }
                    JSONObject json = new JSONObject(text);
                    if (json.has("error")) {
                        throw new Exception(json.getString("error"));
                    }
                    answer.deliver(json);
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e.getMessage());
                        }
                    });
                }
            }
        }, "catalog").start();
    }

    private static Video toVideo(JSONObject json) throws Exception {
        Map<String, Object> properties = new HashMap<String, Object>();
        // Only these text fields, length as duration, the custom fields and each source's url and
        // delivery type are kept, unlike the SDK's Catalog, which also fills other video fields
        // such as the thumbnail and still image addresses.
        for (String key : new String[] {"id", "referenceId", "name", "shortDescription"}) {
            if (json.has(key)) {
                properties.put(key, json.getString(key));
            }
        }
        if (json.has("length")) {
            properties.put("duration", json.getInt("length"));
        }
        Map<String, String> customFields = new HashMap<String, String>();
        JSONObject fields = json.optJSONObject("customFields");
        if (fields != null) {
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                customFields.put(key, fields.getString(key));
            }
        }
        properties.put("customFields", customFields);
        List<Source> sources = new ArrayList<Source>();
        JSONArray list = json.optJSONArray("sources");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject source = list.getJSONObject(i);
            sources.add(new Source(source.getString("url"), source.optString("deliveryType")));
        }
        return new Video(properties, sources);
    }
}
