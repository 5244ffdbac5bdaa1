/*
 * Runs synchronous GET requests over HttpURLConnection and returns the body as text or as a parsed
 * JSON object. Both public fetches share one private path that applies the timeouts and headers,
 * rejects non-2xx status codes and always disconnects. A separate static helper builds the URI
 * with its query string for callers to pass in. The calls block, so on Android they belong off the
 * main thread.
 */
package com.quadafen.android.util;

import com.quadafen.android.tasks.ReportingTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blocking HTTP GETs of the player's services. A response other than 2xx throws an IOException.
 */
public class HttpService {

    /**
     * Applied separately to connecting and to reading, 15 seconds each.
     */
    private static final int TIMEOUT_MS = 15000;

    public String doGetRequest(URI uri) throws IOException {
        return get(uri, null);
    }

    /**
     * A body that is not valid JSON makes the JSONObject constructor throw JSONException, after
     * the connection has already been closed.
     */
    public JSONObject doJSONGetRequest(URI uri, Map<String, String> headers) throws IOException, JSONException {
        return new JSONObject(get(uri, headers));
    }

    private String get(URI uri, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // A null map means no extra headers; doGetRequest always passes null.
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // getResponseCode sends the request, so every header must be set before this line.
            int status = connection.getResponseCode();
            // A 404 or a 500, for example, becomes an IOException naming the status and the URI,
            // so callers never parse an error page.
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " from " + uri);
            }
            InputStream in = connection.getInputStream();
            return ReportingTask.inputStreamToString(in);
        } finally {
            // Runs on every path, including the status exception above.
            connection.disconnect();
        }
    }

    /**
     * Appends the parameters, URL-encoded, to the base URL (which may already end in "?" or hold a
     * query). Null values are left out.
     */
    public static URI buildURIWithQueryParameters(String baseUrl, Map<String, Object> params) throws URISyntaxException {
        StringBuilder url = new StringBuilder(baseUrl);
        // Picks the first separator: '?' when the base has no query, none (0) when it already ends
        // in "?" or "&", else '&'. For a base "/v" with a=1 and b=2 the result is "/v?a=1&b=2",
        // for "/v?x=1" it is "/v?x=1&a=1&b=2", and for "/v?" it is "/v?a=1&b=2".
        char separator = baseUrl.indexOf('?') < 0 ? '?' : baseUrl.endsWith("?") || baseUrl.endsWith("&") ? 0 : '&';
        try {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                // A skipped entry leaves the separator unchanged, so a null first value does not
                // put a stray "&" in front.
                if (param.getValue() == null) {
                    continue;
                }
                if (separator != 0) {
                    url.append(separator);
                }
                url.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                // After the first appended pair, every later pair is joined with '&'.
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
        // URLEncoder leaves only characters that are valid in a query, so a URISyntaxException
        // here comes from the base URL text.
        return new URI(url.toString());
    }
}
