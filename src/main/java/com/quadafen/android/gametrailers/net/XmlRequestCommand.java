/*
 * Each instance keeps its latest connection so that cancel() on another thread can disconnect it;
 * both fields are volatile for that handoff.
 */
package com.quadafen.android.gametrailers.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A blocking GET whose body is handed on as a stream; the caller closes it. A response other than
 * 2xx throws an IOException. cancel() may be called from another thread to drop the request.
 */
public class XmlRequestCommand {

    private static final int TIMEOUT_MS = 15000;

    private volatile HttpURLConnection connection;
    private volatile boolean cancelled;

    protected InputStream requestStream(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        // Publishing the connection before checking the flag covers both orders: a cancel before
        // this line is caught by the check, and one after it finds the connection to disconnect.
        connection = conn;
        if (cancelled) {
            conn.disconnect();
            throw new IOException("Request cancelled: " + url);
        }
        int status = conn.getResponseCode();
        // Only 200 to 299 pass; a 304 or a 404 becomes an IOException.
        if (status < 200 || status >= 300) {
            conn.disconnect();
            throw new IOException("HTTP " + status + " from " + url);
        }
        return conn.getInputStream();
    }

    public void cancel() {
        // The flag is never reset, so every later request on this instance also throws.
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
