/*
 * Requests run on daemon threads of a cached pool, so faults and beacons are shared and each is
 * locked on itself. handle() serves the localhost control paths first. It then uses up one answer
 * of any fault set for the host, removing the fault once its count reaches zero, and only then
 * routes by host, with the port stripped and lower-cased. A RuntimeException in a handler, such as
 * a non-numeric page or width, becomes a 500 with its text. Data files are reread on every
 * request, pages count from 1, and send() closes each exchange, sending an empty body with no
 * length.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * STAND-IN: the replacement for the servers the app fetches from, which cannot be had here. One JDK
 * HttpServer on 127.0.0.1:80 answers by Host header and path; stubs/hosts maps the host names to
 * this machine. Every answer is computed from the data files in stubs/data (or the folder named by
 * the system property stubs.dir). A control path on localhost lets a test make the next answers of
 * a host fail: /__fault?host=H&status=500 (or &malformed=1), &count=N (/__fault?clear=1 ends them);
 * /__beacons lists the beacons
 * received (host, path and query), one a line.
 */
public final class ReplacementServer {

    private static final Gson GSON = new Gson();
    private static HttpServer server;
    private static final Map<String, Fault> faults = new HashMap<String, Fault>();
    private static final List<String> beacons = new ArrayList<String>();

    private static final class Fault {
        int status;
        boolean malformed;
        int count;
    }

    private ReplacementServer() {
    }

    /**
     * Starts the server once per JVM. A copy of this class in another class loader finds the port
     * taken by the first one and leaves it serving.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            s.createContext("/", ReplacementServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "replacement-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
        } catch (BindException e) {
            // already serving in this JVM
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the replacement server", e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.US);
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (host.equals("localhost") && path.equals("/__beacons")) {
                synchronized (beacons) {
                    send(ex, 200, "text/plain", String.join("\n", beacons));
                }
                return;
            }
            if (host.equals("localhost") && path.equals("/__fault")) {
                if (q.containsKey("clear")) {
                    synchronized (faults) {
                        faults.clear();
                    }
                    send(ex, 200, "text/plain", "ok");
                    return;
                }
                Fault f = new Fault();
                f.status = Integer.parseInt(q.getOrDefault("status", "200"));
                f.malformed = q.containsKey("malformed");
                f.count = Integer.parseInt(q.getOrDefault("count", "1"));
                synchronized (faults) {
                    faults.put(q.get("host"), f);
                }
                send(ex, 200, "text/plain", "ok");
                return;
            }
            Fault f;
            synchronized (faults) {
                f = faults.get(host);
                if (f != null && --f.count <= 0) {
                    faults.remove(host);
                }
            }
            if (f != null) {
                send(ex, f.status, "application/json", f.malformed ? "{\"items\": [ {\"title1\": " : "");
                return;
            }
            switch (host) {
                case "api.videoportal.example":
                    content(ex, path, q);
                    break;
                case "search.mediahub.example":
                    suggest(ex, path, q);
                    break;
                case "partners.mediahub.example":
                    apps(ex, q);
                    break;
                case "images.videoportal.example":
                    image(ex, path, q);
                    break;
                case "uuid.services.example":
                    uuid(ex, path);
                    break;
                case "config.mediahub.example":
                    PlayerServices.config(ex, q);
                    break;
                case "catalog.brightcove.example":
                    PlayerServices.catalog(ex, q);
                    break;
                case "media.mediahub.example":
                    PlayerServices.media(ex, path, q);
                    break;
                case "b.scorecardresearch.com":
                case "secure-us.imrworldwide.com":
                case "beacons.mediahub.example":
                case "ma.akamai.example":
                    synchronized (beacons) {
                        beacons.add(host + ex.getRequestURI());
                    }
                    send(ex, 200, "image/gif", "");
                    break;
                default:
                    send(ex, 404, "text/plain", "unknown host " + host);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    // ---- content API ------------------------------------------------------------------------

    private static void content(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        int size = Integer.parseInt(q.getOrDefault("numberOfItems", "20"));
        int page = Integer.parseInt(q.getOrDefault("pageNumber", "1"));
        if (path.equals("/feeds/android/1.0/shows")) {
            JsonArray shows = new JsonArray();
            for (JsonElement e : json("shows.json").getAsJsonArray()) {
                JsonObject show = e.getAsJsonObject().deepCopy();
                show.remove("eps");
                show.remove("videos");
                shows.add(show);
            }
            sendJson(ex, shows);
        } else if (path.equals("/feeds/android/2.0/promotions")) {
            sendJson(ex, json("promotions.json"));
        } else if (path.equals("/feeds/android/2.0/newest")) {
            List<JsonElement> items = list(json("newest.json").getAsJsonArray());
            items.sort(Comparator.comparing((JsonElement e) -> date(e, "pubDate")).reversed());
            sendJson(ex, pageOf("items", items, page, size, "total"));
        } else if (path.equals("/feeds/android/1.0/search/results/")) {
            String term = q.getOrDefault("q", "").toLowerCase(Locale.US);
            List<JsonElement> hits = new ArrayList<JsonElement>();
            for (JsonElement e : json("newest.json").getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                String text = (o.get("title1").getAsString() + " " + o.get("title2").getAsString()).toLowerCase(Locale.US);
                if (!term.isEmpty() && text.contains(term)) {
                    JsonObject hit = o.deepCopy();
                    hit.remove("showId");
                    hits.add(hit);
                }
            }
            sendJson(ex, pageOf("items", hits, page, size, "total"));
        } else if (path.equals("/feeds/android/2.0/reviews")) {
            reviews(ex, q, page, size);
        } else if (path.startsWith("/feeds/android/1.0/show/")) {
            String id = path.substring("/feeds/android/1.0/show/".length());
            for (JsonElement e : json("shows.json").getAsJsonArray()) {
                JsonObject show = e.getAsJsonObject();
                if (show.get("id").getAsString().endsWith(":" + id)) {
                    JsonArray eps = show.getAsJsonArray("eps");
                    JsonArray videos = show.getAsJsonArray("videos");
                    JsonObject out = new JsonObject();
                    for (String key : new String[] {"id", "title", "url", "imgHeader"}) {
                        out.add(key, show.get(key));
                    }
                    out.addProperty("epsTotal", eps.size());
                    out.addProperty("videoTotal", videos.size());
                    out.add("eps", pageOf("l", list(eps), page, size, null).get("l"));
                    out.add("videos", pageOf("l", list(videos), page, size, null).get("l"));
                    sendJson(ex, out);
                    return;
                }
            }
            send(ex, 404, "text/plain", "no show " + id);
        } else {
            send(ex, 404, "text/plain", "no feed " + path);
        }
    }

    private static void reviews(HttpExchange ex, Map<String, String> q, int page, int size) throws IOException {
        String platform = q.getOrDefault("platform", "").toLowerCase(Locale.US);
        List<JsonElement> items = new ArrayList<JsonElement>();
        for (JsonElement e : json("reviews.json").getAsJsonArray()) {
            if (platform.isEmpty() || e.getAsJsonObject().getAsJsonObject("platforms").has(platform)) {
                items.add(e);
            }
        }
        String sort = q.getOrDefault("sortOrder", "newest");
        if (sort.equals("alpha")) {
            items.sort(Comparator.comparing((JsonElement e) -> e.getAsJsonObject().get("title").getAsString(),
                    String.CASE_INSENSITIVE_ORDER));
        } else if (sort.equals("score")) {
            items.sort(Comparator.comparing((JsonElement e) -> e.getAsJsonObject().get("score").getAsDouble()).reversed());
        } else {
            items.sort(Comparator.comparing((JsonElement e) -> date(e, "reviewPubDate")).reversed());
        }
        sendJson(ex, pageOf("items", items, page, size, "reviewsTotal"));
    }

    private static void suggest(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        if (!path.equals("/typeahead/suggest/")) {
            send(ex, 404, "text/plain", "no path " + path);
            return;
        }
        String prefix = q.getOrDefault("prefix", "").toLowerCase(Locale.US);
        JsonArray results = new JsonArray();
        for (JsonElement e : json("terms.json").getAsJsonArray()) {
            if (!prefix.isEmpty() && e.getAsString().toLowerCase(Locale.US).startsWith(prefix)) {
                JsonObject term = new JsonObject();
                term.add("term", e);
                results.add(term);
            }
        }
        JsonObject response = new JsonObject();
        response.add("results", results);
        JsonObject body = new JsonObject();
        body.add("response", response);
        sendJson(ex, body);
    }

    // ---- related apps -----------------------------------------------------------------------

    /** The applications of apps.xml that have the requested platform (all of them when none is asked for). */
    private static void apps(HttpExchange ex, Map<String, String> q) throws IOException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data("apps.xml").toFile());
            String platform = q.get("platform");
            NodeList apps = doc.getElementsByTagName("application");
            for (int i = apps.getLength() - 1; i >= 0; i--) {
                Element app = (Element) apps.item(i);
                boolean has = platform == null;
                NodeList platforms = app.getElementsByTagName("platform");
                for (int j = 0; j < platforms.getLength() && !has; j++) {
                    has = platform.equals(((Element) platforms.item(j)).getAttribute("name"));
                }
                if (!has) {
                    app.getParentNode().removeChild(app);
                }
            }
            StringWriter out = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
            send(ex, 200, "text/xml", out.toString());
        } catch (ParserConfigurationException | SAXException | TransformerException e) {
            throw new IOException(e);
        }
    }

    // ---- visitor id -------------------------------------------------------------------------

    /**
     * Hands out a visitor UUID as the cookie vmn_uuid: the one the client already holds, or a new
     * one.
     */
    private static void uuid(HttpExchange ex, String path) throws IOException {
        if (!path.equals("/aria/uuid.html")) {
            send(ex, 404, "text/plain", "no path " + path);
            return;
        }
        String cookies = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
        java.util.regex.Matcher held = java.util.regex.Pattern.compile("vmn_uuid=([0-9a-f-]{36})").matcher(cookies);
        String uuid = held.find() ? held.group(1) : java.util.UUID.randomUUID().toString();
        ex.getResponseHeaders().add("Set-Cookie", "vmn_uuid=" + uuid + "; Path=/; Max-Age=31536000");
        send(ex, 200, "text/html", "<html><body></body></html>");
    }

    // ---- images -----------------------------------------------------------------------------

    /**
     * A solid image whose colour follows from its path, as wide as asked (16:9).
     */
    private static void image(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        int width = Math.max(1, Math.min(1024, Integer.parseInt(q.getOrDefault("width", "160"))));
        int height = Math.max(1, width * 9 / 16);
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = (path.hashCode() & 0x7f7f7f) | 0x404040;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    // ---- helpers ----------------------------------------------------------------------------

    private static JsonObject pageOf(String key, List<JsonElement> all, int page, int size, String totalKey) {
        JsonArray items = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            items.add(all.get(i));
        }
        JsonObject out = new JsonObject();
        out.add(key, items);
        if (totalKey != null) {
            out.addProperty(totalKey, all.size());
        }
        return out;
    }

    private static List<JsonElement> list(JsonArray array) {
        List<JsonElement> out = new ArrayList<JsonElement>();
        array.forEach(out::add);
        return out;
    }

    private static Long date(JsonElement e, String key) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US)
                    .parse(e.getAsJsonObject().get(key).getAsString()).getTime();
        } catch (ParseException pe) {
            return 0L;
        }
    }

    static Path data(String name) {
        return Paths.get(System.getProperty("stubs.dir", "stubs"), "data", name);
    }

    static JsonElement json(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(data(name)), StandardCharsets.UTF_8));
    }

    static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static void sendJson(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json", GSON.toJson(body));
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }
}
