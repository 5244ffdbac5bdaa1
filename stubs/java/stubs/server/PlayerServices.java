/*
 * An mgid counts only with five colon-separated parts and the domain fourth; the third names the
 * type, the fifth the id. An id ending in a dash and one or two digits is a segment: blocking,
 * captions and the live and rendition lists go by the item before the dash, while seconds() and
 * the HLS path take the full id, so catalog length and MediaGen duration agree. Items come from
 * rereading the feed files on every call, the first match winning in the order newest, promotions,
 * reviews, shows. MediaGen checks not_found before not_playable, and a live item has no duration.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN part of the replacement server: the player's services, computed from the content data
 * (stubs/data) and stubs/data/media.json (which items stream live, are blocked, or have a broken
 * rendition, and the beacons of every video with their times), playerconfig.json (the config
 * template) and captions/ID.dfxp (the captions document of item ID; items without one have none).
 * Player config (config.mediahub.example), media catalog (catalog.brightcove.example), MediaGen XML
 * and DFXP captions (media.mediahub.example). A video is "mgid:arc:video:gametrailers.com:ID" for
 * any item id of the feeds; an episode "mgid:arc:episode:gametrailers.com:ID" is a playlist of its
 * segments "mgid:arc:video:gametrailers.com:ID-N".
 */
final class PlayerServices {

    private static final String DOMAIN = "gametrailers.com";
    private static final String MEDIA = "http://media.mediahub.example";

    private PlayerServices() {
    }

    /** The player config for the uri; an mgid of another domain gets an error config. */
    static void config(HttpExchange ex, Map<String, String> q) throws IOException {
        String[] mgid = q.getOrDefault("uri", "").split(":");
        JsonObject body;
        if (mgid.length != 5 || !DOMAIN.equals(mgid[3])) {
            body = new JsonObject();
            JsonObject config = new JsonObject();
            config.addProperty("errorSlateMessage", "This video cannot be played in this app.");
            body.add("config", config);
        } else {
            body = ReplacementServer.json("playerconfig.json").getAsJsonObject();
            JsonObject config = body.getAsJsonObject("config");
            config.addProperty("uri", q.get("uri"));
            config.addProperty("formFactorID", config.get("formFactorID").getAsString()
                    .replace("10:0", mgid[2].equals("episode") ? "10:1" : "10:0"));
        }
        ReplacementServer.send(ex, 200, "application/json", body.toString());
    }

    /** Catalog look-ups by reference id; JSON null when there is no such item. */
    static void catalog(HttpExchange ex, Map<String, String> q) throws IOException {
        if (q.getOrDefault("token", "").isEmpty()) {
            ReplacementServer.send(ex, 200, "application/json", "{\"error\":\"invalid token\"}");
            return;
        }
        String command = q.getOrDefault("command", "");
        String[] mgid = q.getOrDefault("reference_id", "").split(":");
        JsonElement answer = null;
        if (mgid.length == 5 && DOMAIN.equals(mgid[3])) {
            if (command.equals("find_video_by_reference_id") && mgid[2].equals("video")) {
                answer = video(mgid[4]);
            } else if (command.equals("find_playlist_by_reference_id") && mgid[2].equals("episode")) {
                answer = episode(mgid[4]);
            }
        }
        ReplacementServer.send(ex, 200, "application/json", answer == null ? "null" : answer.toString());
    }

    /** MediaGen XML, captions, and error pages of media.mediahub.example. */
    static void media(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        if (path.equals("/mediagen")) {
            ReplacementServer.send(ex, 200, "text/xml", mediaGen(q.getOrDefault("uri", "")));
        } else if (path.startsWith("/captions/") && path.endsWith(".dfxp")) {
            Path captions = captions(path.substring("/captions/".length(), path.length() - ".dfxp".length()));
            if (!Files.exists(captions)) {
                ReplacementServer.send(ex, 404, "text/plain", "no captions");
            } else {
                ReplacementServer.send(ex, 200, "application/ttml+xml", Files.readAllBytes(captions));
            }
        } else {
            ReplacementServer.send(ex, 404, "text/plain", "no media " + path);
        }
    }

    private static JsonObject video(String id) throws IOException {
        String[] segment = id.split("-(?=\\d{1,2}$)");
        JsonObject item = item(segment[0]);
        if (item == null) {
            return null;
        }
        JsonObject video = new JsonObject();
        String mgid = "mgid:arc:video:" + DOMAIN + ":" + id;
        video.addProperty("id", Integer.toString(Math.abs(id.hashCode())));
        video.addProperty("referenceId", mgid);
        video.addProperty("name", segment.length > 1 ? item.get("title").getAsString() + " (part " + segment[1] + ")"
                : item.get("title").getAsString());
        video.addProperty("shortDescription", item.get("descr").getAsString());
        video.addProperty("length", seconds(id) * 1000);
        JsonObject fields = new JsonObject();
        if (Files.exists(captions(segment[0]))) {
            fields.addProperty("captions_en", MEDIA + "/captions/" + segment[0] + ".dfxp");
        }
        fields.addProperty("video_link", item.get("url").getAsString());
        fields.addProperty("content_type", segment.length > 1 ? "Standard:Episode" : "Standard:Video");
        fields.addProperty("franchise", "GameTrailers");
        video.add("customFields", fields);
        return video;
    }

    private static JsonObject episode(String id) throws IOException {
        JsonObject item = item(id);
        if (item == null || !item.has("episode")) {
            return null;
        }
        JsonObject playlist = new JsonObject();
        playlist.addProperty("referenceId", "mgid:arc:episode:" + DOMAIN + ":" + id);
        playlist.addProperty("name", item.get("title").getAsString());
        JsonArray videos = new JsonArray();
        int parts = ReplacementServer.json("media.json").getAsJsonObject().get("segmentsPerEpisode").getAsInt();
        for (int i = 1; i <= parts; i++) {
            videos.add(video(id + "-" + i));
        }
        playlist.add("videos", videos);
        return playlist;
    }

    private static String mediaGen(String uri) throws IOException {
        String[] mgid = uri.split(":");
        String id = mgid.length == 5 ? mgid[4] : "";
        String itemId = id.split("-(?=\\d{1,2}$)")[0];
        JsonObject flags = ReplacementServer.json("media.json").getAsJsonObject();
        if (mgid.length != 5 || !DOMAIN.equals(mgid[3]) || item(itemId) == null) {
            return error("not_found", MEDIA + "/errors/not_found.html");
        }
        if (flags.getAsJsonObject("unavailable").has(itemId)) {
            return error("not_playable", flags.getAsJsonObject("unavailable").get(itemId).getAsString());
        }
        boolean live = contains(flags.getAsJsonArray("live"), itemId);
        String src = contains(flags.getAsJsonArray("invalidRendition"), itemId) ? "stream-unavailable"
                : MEDIA + "/hls/" + id + "/master.m3u8";
        // Each beacon of media.json: its members as attributes, its props and the video's id as props.
        StringBuilder beacons = new StringBuilder("<beacons>");
        for (JsonElement e : flags.has("beacons") ? flags.getAsJsonArray("beacons") : new JsonArray()) {
            JsonObject props = new JsonObject();
            props.addProperty("id", id);
            beacons.append("<beacon");
            for (Map.Entry<String, JsonElement> member : e.getAsJsonObject().entrySet()) {
                if (member.getKey().equals("props")) {
                    member.getValue().getAsJsonObject().entrySet().forEach(p -> props.add(p.getKey(), p.getValue()));
                } else {
                    beacons.append(' ').append(member.getKey()).append("=\"").append(xml(member.getValue().getAsString())).append('"');
                }
            }
            beacons.append('>');
            for (Map.Entry<String, JsonElement> prop : props.entrySet()) {
                beacons.append("<prop name=\"").append(xml(prop.getKey())).append("\" value=\"")
                        .append(xml(prop.getValue().getAsString())).append("\"/>");
            }
            beacons.append("</beacon>");
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<package><video>"
                + "<rendition cdn=\"akamai\" type=\"application/x-mpegURL\""
                + (live ? "" : " duration=\"" + seconds(id) + "\"") + "><src>" + src + "</src></rendition>"
                + beacons + "</beacons>"
                + "<item live=\"" + live + "\" dvr=\"" + live + "\"/></video></package>";
    }

    private static String error(String code, String text) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<package><video><item code=\"" + code + "\">" + text
                + "</item></video></package>";
    }

    private static Path captions(String itemId) {
        return ReplacementServer.data("captions/" + itemId + ".dfxp");
    }

    /** Any item of the feeds by id, as {title, descr, url[, episode]}. */
    private static JsonObject item(String id) throws IOException {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : ReplacementServer.json("newest.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsString().equals(id)) {
                found.add(describe(o.get("title1"), o.get("descr"), o.get("url")));
            }
        }
        for (JsonElement e : ReplacementServer.json("promotions.json").getAsJsonArray()) {
            JsonElement promoted = e.getAsJsonObject().get("promotedItem");
            if (promoted != null && promoted.isJsonObject() && promoted.getAsJsonObject().get("id").getAsString().equals(id)) {
                JsonObject o = promoted.getAsJsonObject();
                found.add(describe(o.get("title"), o.get("descr"), o.get("url")));
            }
        }
        for (JsonElement e : ReplacementServer.json("reviews.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("reviewVideoId").getAsString().equals(id)) {
                found.add(describe(o.get("title"), o.get("reviewDesc"), o.get("url")));
            }
        }
        for (JsonElement s : ReplacementServer.json("shows.json").getAsJsonArray()) {
            for (String list : new String[] {"eps", "videos"}) {
                for (JsonElement e : s.getAsJsonObject().getAsJsonArray(list)) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.get("id").getAsString().equals(id)) {
                        JsonObject d = describe(o.get("title"), o.get("desc"), o.get("url"));
                        if (list.equals("eps")) {
                            d.addProperty("episode", true);
                        }
                        found.add(d);
                    }
                }
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }

    private static JsonObject describe(JsonElement title, JsonElement descr, JsonElement url) {
        JsonObject d = new JsonObject();
        d.add("title", title);
        d.add("descr", descr);
        d.add("url", url);
        return d;
    }

    /** Length of a video, 60 to 239 s, following from its id. */
    static int seconds(String id) {
        return 60 + Math.floorMod(id.hashCode(), 180);
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
