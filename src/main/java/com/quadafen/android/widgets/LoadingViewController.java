/*
 * Shows and hides a loading indicator view laid over the video player in response to player, ad,
 * network and buffering events. The constructor inflates the view hidden, adds it to the player,
 * and registers one shared enable listener and one shared disable listener across many event
 * types. Buffer-start and buffer-stop events are instead filtered by the reference id that the
 * didSetVideo handler records in currentVideoMGID. Every path ends in setLoadingViewEnabled, which
 * will not hide the view while the player is seeking.
 */
package com.quadafen.android.widgets;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.brightcove.player.event.Component;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.event.RegisteringEventEmitter;
import com.brightcove.player.model.Video;
import com.quadafen.android.R;
import com.quadafen.android.VideoPlayer;
import com.quadafen.android.event.ListenerManager;
import com.quadafen.android.util.StringUtil;

/**
 * Every event registered in the constructor appears in this list.
 */
@Emits(events = {})
@ListensFor(events = {
        "willChangeVideo", "didSetVideo", "didSetSource", "didPause",
        "sourceNotPlayable", "sourceNotFound", "willChangeContent", "didUnloadContent",
        "mediaGenError","mediaGenInvalid","NETWORK_GONE","NETWORK_RESTORED","videoCloudError",
        "adBufferStart", "adBufferEnd","videoStartBuff","videoStopBuff", "seamlessEvent"
})
public class LoadingViewController implements Component {

    private static final String TAG = LoadingViewController.class.getSimpleName();

    public LoadingViewController(VideoPlayer videoPlayer) {

        if (videoPlayer == null) {
            throw new IllegalArgumentException("must provide a VideoPlayer");
        }

        this.videoPlayer = videoPlayer;
        // Listeners are registered through this wrapped emitter rather than directly on the
        // player's emitter.
        this.eventEmitter = RegisteringEventEmitter.build(videoPlayer.getEventEmitter(), LoadingViewController.class);
        this.listenerManager = new ListenerManager(eventEmitter);

        LayoutInflater li = (LayoutInflater) videoPlayer.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent so that addView below can attach it to the player,
        // and it starts hidden so nothing shows until an enabling event arrives.
        this.loadingView = li.inflate(R.layout.loading, null);
        this.loadingView.setVisibility(View.GONE);
        videoPlayer.addView(loadingView);

        // didSetVideo is registered twice: here to record the reference id, and again below to
        // hide the view.
        listenerManager.addEventListener("didSetVideo", didSetVideoListener);
        listenerManager.addEventListener("willChangeVideo", enableViewIndicatorListener);
        listenerManager.addEventListener("willChangeContent", enableViewIndicatorListener);
        listenerManager.addEventListener("NETWORK_GONE", enableViewIndicatorListener);
        listenerManager.addEventListener("adBufferStart", enableViewIndicatorListener);

        // Buffer events use filtering listeners rather than the shared ones, so buffering for a
        // video other than the current one is ignored.
        listenerManager.addEventListener("videoStartBuff", bufferStartListener);
        listenerManager.addEventListener("videoStopBuff", bufferStopListener);
        listenerManager.addEventListener("seamlessEvent", seamlessEventListener);

        // Each event from here down hides the view, subject to the seeking check in
        // setLoadingViewEnabled.
        listenerManager.addEventListener("didPause", disableViewIndicatorListener);
        listenerManager.addEventListener("didSetVideo", disableViewIndicatorListener);
        listenerManager.addEventListener("sourceNotPlayable", disableViewIndicatorListener);
        listenerManager.addEventListener("sourceNotFound", disableViewIndicatorListener);
        listenerManager.addEventListener("mediaGenError", disableViewIndicatorListener);
        listenerManager.addEventListener("mediaGenInvalid", disableViewIndicatorListener);
        listenerManager.addEventListener("didUnloadContent", disableViewIndicatorListener);
        listenerManager.addEventListener("NETWORK_RESTORED", disableViewIndicatorListener);
        listenerManager.addEventListener("videoCloudError", disableViewIndicatorListener);
        listenerManager.addEventListener("adBufferEnd", disableViewIndicatorListener);
    }

    // Showing always takes effect and brings the view above the player's other children. Hiding is
    // skipped while the player is seeking, so a disabling event during a seek leaves the view
    // visible until another disabling event arrives afterwards.
    public void setLoadingViewEnabled(boolean enabled) {

        if (enabled) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.bringToFront();
            Log.d(TAG, "Loading View Enabled");
        } else if(!videoPlayer.isSeeking()){
            loadingView.setVisibility(View.GONE);
            Log.d(TAG, "Loading View Disabled");
        }
    }

    public Boolean isLoadingViewEnabled()
    {
        // Reads the view's actual visibility rather than a stored flag, so the result reflects any
        // hide that was skipped during a seek.
        if(this.loadingView != null && this.loadingView.getVisibility() == View.VISIBLE){
            return true;
        }
        return false;
    }

    /* Listeners */

    /**
     * Handle event that should enable the play/load indicator.
     */
    class BufferStartListener implements EventListener {

        @Override
        public void processEvent(Event event) {

            // The event's video must be the one last set through didSetVideo, and the player must
            // also be playing; otherwise nothing happens, so a buffer start while paused never
            // shows the indicator.
            Video eventVideo = (Video) event.properties.get("video");

            // videos without a reference id never match the current video
            if(eventVideo != null && currentVideoMGID != null && currentVideoMGID.equals(eventVideo.getStringProperty("referenceId")) && videoPlayer.isPlaying()){
                Log.d(TAG, "Enabling Loading View for Event: " + event.getType());
                setLoadingViewEnabled(true);
            }

        }
    }

    /**
     * Handle event that should disable the play/load indicator.
     */
    class BufferStopListener implements EventListener {

        @Override
        public void processEvent(Event event) {

            // Unlike buffer start there is no playing check, so a matching stop hides the view
            // even while paused, seeking aside.
            Video eventVideo = (Video) event.properties.get("video");

            // videos without a reference id never match the current video
            if(eventVideo != null && currentVideoMGID != null && currentVideoMGID.equals(eventVideo.getStringProperty("referenceId"))){
                Log.d(TAG, "Disabling Loading View for Event: "+ event.getType());
                setLoadingViewEnabled(false);
            }
        }
    }

    class DidSetVideoListener  implements EventListener{

        @Override
        public void processEvent(Event event) {

            Video video = (Video)event.properties.get("video");
            // A missing or empty reference id sets currentVideoMGID to null, after which every
            // buffer start and stop event is ignored until a video that has a reference id is set.
            if(video != null && !StringUtil.isEmpty(video.getStringProperty("referenceId"))) {
                currentVideoMGID =  video.getStringProperty("referenceId");
            }else{
                currentVideoMGID = null;
            }
        }
    }

    /**
     * Handle event that should enable the play/load indicator.
     */
    class EnableViewIndicatorListener implements EventListener {

        @Override
        public void processEvent(Event event) {
            Log.d(TAG, "Enabling Loading View for Event: "+event.getType());
            setLoadingViewEnabled(true);
        }
    }

    /**
     * Handle event that should disable the play/load indicator.
     */
    class DisableViewIndicatorListener implements EventListener {

        @Override
        public void processEvent(Event event) {
            Log.d(TAG, "Disabling Loading View for Event: "+event.getType());
            setLoadingViewEnabled(false);
        }
    }

    class SeamlessEventListener implements EventListener{
        @Override
        public void processEvent(Event event){
            // only the seamless event with id 13 hides the loading view
            if(event.getIntegerProperty("id") == 13){
                Log.d(TAG, "Disabling Loading View for Event: "+event.getType());
                setLoadingViewEnabled(false);
            }
        }
    }

    /* Member Variables */

    protected String currentVideoMGID;
    // These field initializers run before the constructor body, so the listeners are already
    // non-null when the constructor registers them.
    protected EnableViewIndicatorListener enableViewIndicatorListener = new EnableViewIndicatorListener();
    protected DisableViewIndicatorListener disableViewIndicatorListener = new DisableViewIndicatorListener();
    protected DidSetVideoListener didSetVideoListener = new DidSetVideoListener();
    protected BufferStartListener bufferStartListener = new BufferStartListener();
    protected BufferStopListener bufferStopListener = new BufferStopListener();
    protected SeamlessEventListener seamlessEventListener = new SeamlessEventListener();

    protected VideoPlayer videoPlayer;
    protected EventEmitter eventEmitter;
    protected ListenerManager listenerManager;
    protected View loadingView;
}
