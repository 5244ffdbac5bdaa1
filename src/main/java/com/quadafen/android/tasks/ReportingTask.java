/*
 * Sends one map of parameters to baseUrl as an HTTP request on a background thread. The parameters
 * are encoded into a URI by HttpService. A GET goes through HttpService, and a POST is built here
 * on an HttpURLConnection. The response is read only to log a warning when it is empty, failures
 * are logged and cancel the task, and no events are emitted. The method must be set before
 * execute() for it to apply.
 */
package com.quadafen.android.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.brightcove.player.event.Component;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.ListensFor;
import com.quadafen.android.util.HttpService;
import com.quadafen.android.util.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

/**
 * Task that sends the given parameters to a base URL as a GET or POST request.
 */
@Emits(events = { })
@ListensFor(events = { })
public class ReportingTask extends AsyncTask<Map<String,Object>,Void,Void> implements Component {

    protected static final String TAG = ReportingTask.class.getSimpleName();

    protected String baseUrl;
    // Only the exact string "POST" selects a POST; null or any other value, "post" included, falls
    // through to a GET.
    protected String method;
    protected HttpService httpService;

    public ReportingTask(String baseUrl) {
        this.baseUrl = baseUrl;
        initialize();
    }

    public void setMethod(String method) {
        this.method = method;
    }

    protected void initialize() {
        this.httpService = new HttpService();
    }

    @Override
    protected Void doInBackground(Map<String, Object>... params) {

        // Only the count is checked; the single map is passed to the URI builder as given.
        if (params.length != 1) {
            throw new IllegalArgumentException("must provide a single String argument");
        }

        Map<String,Object> urlParameters = params[0];
        String lastError;

        try {
            URI uri = HttpService.buildURIWithQueryParameters(baseUrl, urlParameters);
            String response;

            // For POST, the encoded query string is written as the UTF-8 body. The same URI, query
            // included, is also the request URL, so the parameters travel in both.
            if (method != null && method.equals("POST")) {
                URL url = uri.toURL();
                HttpURLConnection urlConnection = null;
                Log.d(TAG, "issuing POST request: " + url.toString());
                try {
                    urlConnection = (HttpURLConnection)url.openConnection();
                    urlConnection.setRequestMethod("POST");
                    // Each timeout is 15000 ms (15 s). Both are set before getOutputStream(),
                    // which opens the connection, because the connection rejects these settings
                    // once it is open.
                    urlConnection.setReadTimeout(15000);
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    OutputStream os = urlConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    // getRawQuery() keeps the percent-encoding, so the body is in the same
                    // form-encoded shape as the query string.
                    writer.write(uri.getRawQuery());
                    // Closing the writer flushes the buffered body onto the stream; it has to be
                    // complete before the response is requested.
                    writer.close();
                    os.close();
                    urlConnection.connect();
                    InputStream is = urlConnection.getInputStream();
                    response = inputStreamToString(is);
                } catch (Exception e) {
                    // Any POST failure becomes an empty response, so it only produces the warning
                    // below and does not cancel the task.
                    response = "";
                    Log.e(TAG, "error issuing POST request: ", e);
                    if (urlConnection != null) {
                        Log.e(TAG, "HTTP Response Code: " + urlConnection.getResponseCode() + "  Response Message: " + urlConnection.getResponseMessage());
                    }
                } finally {
                    if(urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            } else {
                response = httpService.doGetRequest(uri);
            }

            // An empty response is only logged; the task still completes normally.
            if (StringUtil.isEmpty(response)) {
                Log.w(TAG, "got empty response from MediaGen");
            }
        }
        catch (URISyntaxException use) {
            // params[0] is the parameter map, so the message holds the map's toString(), not a URI
            // string.
            lastError = "got invalid URI string: " + params[0];
            Log.e(TAG, lastError, use);
            // cancel(true) makes AsyncTask call onCancelled() instead of onPostExecute(). This
            // class does not override it, so the failure is reported only through the log.
            this.cancel(true);
        }
        catch (Exception e) {
            lastError = "exception while issuing HTTP request";
            Log.e(TAG, lastError, e);
            this.cancel(true);
        }

        return null;

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        //Do Nothing
    }

    /**
     * Convert an {@link InputStream} into its String representation.
     *
     * @param inputStream the InputStream to convert
     * @return the String representation of the InputStream
     */
    public static String inputStreamToString(InputStream inputStream) throws IOException {
        // InputStreamReader is built without a charset here, so the platform default decodes the
        // bytes.
        return readerToString(new InputStreamReader(inputStream));
    }

    /**
     * Convert a {@link Reader} into its String representation.
     *
     * @param reader the Reader to convert
     * @return the String representation of the Reader
     */
    protected static String readerToString(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader rd = new BufferedReader(reader);

        String line;
        try {
            // readLine() drops the line terminators, so the lines are joined with no separator:
            // "a\nb" becomes "ab".
            while ((line = rd.readLine()) != null) {
                sb.append(line);
            }
        }
        finally {
            // Closing the BufferedReader also closes the wrapped reader and its stream, even when
            // reading throws.
            rd.close();
        }

        return sb.toString();
    }

}
