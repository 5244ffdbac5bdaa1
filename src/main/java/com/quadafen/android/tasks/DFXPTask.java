package com.quadafen.android.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.brightcove.player.event.Component;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.event.RegisteringEventEmitter;
import com.quadafen.android.model.TTMLDocument;
import com.quadafen.android.model.TTMLParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * AsyncTask that retrieves and parses a DFXP TTML file from a URL.
 */
@Emits(events = {
    DFXPTask.DID_LOAD_CAPTIONS,
    DFXPTask.ERROR
})
@ListensFor(events = { })
public class DFXPTask extends AsyncTask<URI,Void,Void> implements Component {

    /**
     * Event emitted when the DFXP TTML document has been downloaded and parsed. Listeners should retrieve the
     * {@link TTMLDocument} from the event properties using key "ttmlDocument".
     */
    public static final String DID_LOAD_CAPTIONS = "didLoadCaptions";
    /**
     * Event emitted when an error occurred loading or parsing the DFXP TTML document. Listeners can retrieve the
     * error message from the event properties using key "errorMessage", as well as an {@link Exception}
     * for certain error types using key "exception".
     */
    public static final String ERROR = "captionsError";

    protected static final String TAG = DFXPTask.class.getSimpleName();

    protected EventEmitter eventEmitter;

    protected TTMLDocument currentTTMLDocument;

    protected String lastError;
    protected Exception lastException;

    /**
     * Construct a new {@link DFXPTask} with the given {@link EventEmitter} that will receive events from the
     * receiver.
     * @param emitter the EventEmitter
     */
    public DFXPTask(EventEmitter emitter) {
        if (emitter == null) throw new IllegalArgumentException("must provide an EventEmitter");
        // default registration is just the DFXPTask class name
        this.eventEmitter = RegisteringEventEmitter.build(emitter, DFXPTask.class);
    }

    // Runs on a worker thread. The parsed document is stored in currentTTMLDocument rather than
    // returned, and onPostExecute reads that field, so the return value is always null.
    @Override
    protected Void doInBackground(URI... params) {

        // A bad argument is thrown out of the task instead of becoming an ERROR event.
        if (params.length != 1 || params[0] == null) {
            throw new IllegalArgumentException("must provide a single URI argument");
        }

        lastError = null;

        // Failures go through cancel(true). AsyncTask then calls onCancelled instead of
        // onPostExecute on the UI thread, and onCancelled emits ERROR from lastError. The catches
        // run from specific to general, and XmlPullParserException is not an IOException, so each
        // keeps its own message.
        try {
            doGetRequestAsStream(params[0], new ResponseStreamListener() {
                @Override
                public void onStreamReady(InputStream inputStream) throws Exception {
                    // Parsing has to finish inside this callback, because the connection is
                    // disconnected as soon as it returns.
                    currentTTMLDocument = TTMLParser.parseXml(inputStream, null);
                }
            });
        }
        catch (IOException ioe) {
            lastError = "exception while issuing HTTP request";
            lastException = ioe;
            cancel(true);
        }
        catch (XmlPullParserException xppe) {
            lastError = "exception parsing DFXP TTML response";
            lastException = xppe;
            cancel(true);
        }
        catch (Exception e) {
            lastError = "unexpected exception parsing DFXP TTML response";
            lastException = e;
            cancel(true);
        }

        return null;

    }

    // Opens a plain GET and hands the response body stream to the listener. Anything the listener
    // throws reaches the caller unchanged. HttpURLConnection throws from getInputStream for error
    // status codes, so an HTTP error surfaces as an IOException.
    protected void doGetRequestAsStream(URI url, ResponseStreamListener responseStreamListener) throws Exception {

        if (url == null) throw new IllegalArgumentException("must provide a valid URI");
        if (responseStreamListener == null) throw new IllegalArgumentException("must provide a listener to process the InputStream");

        // A relative URI makes toURL throw IllegalArgumentException, which doInBackground reports
        // under its general catch.
        URL requestUrl = url.toURL();

        HttpURLConnection urlConnection = null;
        Log.d(TAG, "issuing GET request: " + requestUrl.toString());
        try {
            urlConnection = (HttpURLConnection)requestUrl.openConnection();
            InputStream inputStream = urlConnection.getInputStream();
            responseStreamListener.onStreamReady(inputStream);
        }
        finally {
            if (urlConnection != null) urlConnection.disconnect();
        }

    }

    @Override
    protected void onPostExecute(Void param) {

        // If the parser returns null without throwing, no event is emitted at all.
        if (currentTTMLDocument != null) {
            // return the created model object to the UI thread
            Map<String,Object> properties = new HashMap<String,Object>();
            properties.put("ttmlDocument", currentTTMLDocument);
            this.eventEmitter.emit(DID_LOAD_CAPTIONS, properties);
        }

    }

    @Override
    protected void onCancelled() {
        // A cancel from outside leaves lastError null, so no ERROR is emitted for it.
        if (this.lastError != null) this.emitErrorMessage(this.lastError);
    }

    /**
     * Emit a {@link #ERROR} event with the given {@code errorMessage}.
     *
     * @param errorMessage the error message
     */
    protected void emitErrorMessage(String errorMessage) {
        Log.e(TAG, errorMessage, this.lastException);

        Map<String,Object> properties = new HashMap<String,Object>();
        properties.put("errorMessage", errorMessage);
        if (this.lastException != null) properties.put("exception", this.lastException);

        this.eventEmitter.emit(ERROR, properties);
    }

    public interface ResponseStreamListener {

        public void onStreamReady(InputStream inputStream) throws Exception;

    }

}
