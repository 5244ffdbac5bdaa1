package com.quadafen.android.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.brightcove.player.event.Component;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.event.RegisteringEventEmitter;
import com.quadafen.android.model.PlayerConfig;
import com.quadafen.android.util.HttpService;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask that retrieves and parses a player config JSON response from a URL.
 */
@Emits(events = {
    PlayerConfigTask.DID_LOAD_CONFIG,
    PlayerConfigTask.ERROR
})
@ListensFor(events = { })
public class PlayerConfigTask extends AsyncTask<Object,Void,PlayerConfig> implements Component {

    /**
     * Event emitted when the player config response has been downloaded and parsed. Listeners can retrieve the
     * {@link PlayerConfig} instance from the event properties using key "playerConfig".
     */
    public static final String DID_LOAD_CONFIG = "didLoadConfig";
    /**
     * Event emitted when an error occurred loading or parsing the player config JSON. Listeners can retrieve the
     * error message from the event properties using key "errorMessage", as well as an {@link Exception}
     * for certain error types using key "exception".
     */
    public static final String ERROR = "playerConfigError";

    protected static final String TAG = PlayerConfigTask.class.getSimpleName();

    protected EventEmitter eventEmitter;

    protected HttpService httpService;

    protected String lastError;
    protected Exception lastException;

    /**
     * Construct a new {@link PlayerConfigTask} with the given {@link EventEmitter} that will receive events from the
     * receiver.
     * @param emitter the EventEmitter
     */
    public PlayerConfigTask(EventEmitter emitter) {
        if (emitter == null) throw new IllegalArgumentException("must provide an EventEmitter");
        this.httpService = new HttpService();
        // default registration is just the PlayerConfigTask class name
        this.eventEmitter = RegisteringEventEmitter.build(emitter, PlayerConfigTask.class);
    }

    // Expects exactly two non-null arguments: a URI, then a Map of request headers.
    @Override
    protected PlayerConfig doInBackground(Object... params) {

        if (params.length != 2 || params[0] == null || params[1] == null) {
            throw new IllegalArgumentException("must provide a URI and Map of header values");
        }
        if (!(params[0] instanceof URI)) {
            throw new IllegalArgumentException("first argument must be a URI");
        }
        URI url = (URI)params[0];
        if (!(params[1] instanceof Map)) {
            throw new IllegalArgumentException("second argument must be a Map<String,String>");
        }
        // The instanceof check sees only the raw Map type. Key and value types are not checked, so
        // this cast is unchecked.
        Map<String, String> headers = (Map<String, String>)params[1];

        PlayerConfig config = null;
        // Every exception, including runtime ones from the PlayerConfig constructor, becomes a
        // cancel, so a failure reaches onCancelled and ERROR rather than onPostExecute.
        // IOException and JSONException come before the general catch so each keeps its own
        // message.
        try {
            JSONObject json = this.httpService.doJSONGetRequest(url, headers);
            config = new PlayerConfig(json);
        }
        catch (IOException ioe) {
            this.lastError = "exception while issuing HTTP request";
            this.lastException = ioe;
            this.cancel(true);
        }
        catch (JSONException je) {
            this.lastError = "error parsing PMT response JSON";
            this.lastException = je;
            this.cancel(true);
        }
        catch (Exception e) {
            this.lastError = "unknown error retrieving PMT response JSON";
            this.lastException = e;
            this.cancel(true);
        }

        return config;

    }

    @Override
    protected void onPostExecute(PlayerConfig config) {
        // A null config is logged, but DID_LOAD_CONFIG is still emitted, so listeners must accept
        // a null "playerConfig".
        if (config == null) {
            Log.e(TAG, "got a null PlayerConfig in PlayerConfigTask");
        }
        // return the created model object to the UI thread
        Map<String,Object> properties = new HashMap<String,Object>();
        properties.put("playerConfig", config);
        this.eventEmitter.emit(DID_LOAD_CONFIG, properties);
    }

    @Override
    protected void onCancelled() {
        // Only the failure paths set lastError, so a cancel from outside emits nothing.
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

}
