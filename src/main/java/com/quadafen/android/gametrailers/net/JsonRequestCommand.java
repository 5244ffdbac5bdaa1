/*
 * Builds on the parent's status-checked stream: requestString reads the whole body into memory and
 * decodes it as UTF-8.
 */
package com.quadafen.android.gametrailers.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A GET whose whole body is read as UTF-8 text for Gson.
 */
public class JsonRequestCommand extends XmlRequestCommand {

    protected String requestString(String url) throws IOException {
        InputStream in = requestStream(url);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // An empty body gives an empty string.
            return out.toString("UTF-8");
        } finally {
            // Closing in finally releases the stream even when a read fails.
            in.close();
        }
    }
}
