package com.quadafen.android.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.brightcove.player.event.Component;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.event.RegisteringEventEmitter;
import com.quadafen.android.model.MediaGenVideo;
import com.quadafen.android.model.MediaGenXmlParser;
import com.quadafen.android.services.MediaGenService;
import com.quadafen.android.util.HttpService;
import com.quadafen.android.util.StringUtil;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * AsyncTask that retrieves and parses a MediaGen XML response from a URL.
 */
@Emits(events = {
    MediaGenTask.DID_LOAD_VIDEO,
    MediaGenTask.ERROR,
    MediaGenTask.INVALID
})
@ListensFor(events = {
    MediaGenTask.SOURCE_NOT_PLAYABLE
})
public class MediaGenTask extends AsyncTask<String,Void,MediaGenVideo> implements Component {

    /**
     * Event emitted when a MediaGen response has been downloaded and parsed without errors and contains valid media
     * data. Listeners can retrieve the {@link MediaGenVideo} instance from the event properties using key "mediaGenVideo".
     */
    public static final String DID_LOAD_VIDEO = "didLoadMediaGenVideo";
    /**
     * Event emitted when an error occurred loading or parsing the MediaGen response. Listeners can retrieve the error
     * message from the event properties using key "errorMessage", as well as an {@link Exception} for certain
     * error types using key "exception".
     */
    public static final String ERROR = "mediaGenError";
    /**
     * Event emitted when the MediaGen response was parsed, but was marked as invalid. Listeners can retrieve the
     * invalid {@link MediaGenVideo} instance from the event properties using key "mediaGenVideo".
     */
    public static final String INVALID = "mediaGenInvalid";
    /**
     * Event this component declares it listens for.
     */
    public static final String SOURCE_NOT_PLAYABLE = "sourceNotPlayable";

    protected static final String TAG = MediaGenTask.class.getSimpleName();

    protected EventEmitter eventEmitter;
    protected MediaGenService.MediaGenVideoListener listener;
    protected HttpService httpService;

    protected String url;
    protected String lastError;
    protected Exception lastException;

    /**
     * Construct a new {@link MediaGenTask} with the given {@link EventEmitter} that will receive events from the
     * receiver.
     *
     * @param emitter the EventEmitter
     */
    public MediaGenTask(EventEmitter emitter) {
        this.initialize(emitter);
    }

    // The listener is optional; when it is null, only events are emitted.
    public MediaGenTask(EventEmitter emitter, MediaGenService.MediaGenVideoListener listener) {
        this.initialize(emitter);
        this.listener = listener;
    }

    // Shared by both constructors, so each rejects a null emitter. The two-argument constructor
    // sets the listener afterwards.
    protected void initialize(EventEmitter emitter) {
        if (emitter == null) throw new IllegalArgumentException("must provide an EventEmitter");
        // default registration is just the MediaGenTask class name
        this.eventEmitter = RegisteringEventEmitter.build(emitter, MediaGenTask.class);
        httpService = new HttpService();
    }

    // params[0] is the MediaGen URL and must be non-empty. If params[1] is present and non-empty,
    // it is passed to the parser as an mgid; otherwise the parser gets null. Further arguments are
    // ignored.
    @Override
    protected MediaGenVideo doInBackground(String... params) {

        if (params.length < 1 || StringUtil.isEmpty(params[0])) {
            throw new IllegalArgumentException("must provide at least a  single String argument for the URL");
        }

        MediaGenVideo vi = null;
        this.lastError = null;
        this.url = params[0];

        // Each failure below cancels the task, so onPostExecute does not run and onCancelled emits
        // ERROR instead. Exceptions other than these three are not caught here.
        try {
            URI uri = new URI(params[0]);
            String response = httpService.doGetRequest(uri);
            // An empty body is an error with no exception attached, so its ERROR event carries
            // only "errorMessage".
            if (StringUtil.isEmpty(response)) {
                this.lastError = "got empty response from MediaGen";
                this.cancel(true);
            } else {
                Log.d(TAG, "got MediaGen XML:\n" + response);
                String mgid = null;
                if (params.length >= 2 && !StringUtil.isEmpty(params[1])) {
                    mgid = params[1];
                }

                // parse the response into a MediaGenVideo object
                StringReader reader = new StringReader(response);
                vi = MediaGenXmlParser.parseXml(reader, mgid);
            }
        }
        catch (URISyntaxException use) {
            this.lastError = "got invalid URI string: " + params[0];
            this.lastException = use;
            this.cancel(true);
        }
        catch (IOException ioe) {
            this.lastError = "exception while issuing HTTP request";
            this.lastException = ioe;
            this.cancel(true);
        }
        catch (XmlPullParserException xppe) {
            this.lastError = "exception parsing MediaGen XML response";
            this.lastException = xppe;
            this.cancel(true);
        }

        // On every failure path vi is still null. The task is cancelled then, so this result never
        // reaches onPostExecute.
        return vi;
    }

    @Override
    protected void onPostExecute(MediaGenVideo vi) {

        // Reached only when the parser returned null without throwing.
        if (vi == null) {
            emitErrorMessage("got null MediaGenVideo");
        }
        else if (vi.isError()) {
            // emit an ERROR with the MediaGen error details
            Map<String,Object> properties = new HashMap<String,Object>();
            // isError is checked before isValid, so a response carrying MediaGen error details is
            // reported as ERROR and never as INVALID. This ERROR uses the key "mediaGenError"
            // instead of "errorMessage", so ERROR listeners have to handle both property shapes.
            properties.put("mediaGenError", vi.getError());
            // In every branch the event goes out before the listener callback.
            this.eventEmitter.emit(ERROR, properties);
            if(this.listener != null) this.listener.onMediaGenError(vi.getError());
        }
        else if (!vi.isValid()) {
            // missing or invalid data, emit an INVALID with the invalid MediaGenVideo
            Map<String,Object> properties = new HashMap<String,Object>();
            properties.put("mediaGenVideo", vi);
            this.eventEmitter.emit(INVALID, properties);
            if(this.listener != null) this.listener.onMediaGenInvalid(vi);
        }
        else {
            // return the created model object to the UI thread
            Map<String,Object> properties = new HashMap<String,Object>();
            properties.put("mediaGenVideo", vi);
            this.eventEmitter.emit(DID_LOAD_VIDEO, properties);
            if(this.listener != null) this.listener.onMediaGenVideoReady(vi);
        }

    }

    @Override
    protected void onCancelled() {
        // Only the failure paths in doInBackground set lastError, so a cancel from outside emits
        // nothing.
        if (this.lastError != null) this.emitErrorMessage(this.lastError);
    }

    /**
     * Emit an {@link #ERROR} with the given {@code errorMessage}.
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

}
