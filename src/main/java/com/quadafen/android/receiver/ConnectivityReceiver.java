package com.quadafen.android.receiver;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import com.brightcove.player.event.Component;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.event.RegisteringEventEmitter;
import com.quadafen.android.VideoApplication;
import com.quadafen.android.VideoPlayer;
import com.pritavel.core.utils.NetworkUtil;

/**
 * This class represents the {@link BroadcastReceiver} that listens for
 * {@link Application} connection changes. When either the activity is paused or
 * the device's wireless is changed, the BroadcastReceiver is notified and the
 * connection information is processed. If the connection changes, the
 * {@link VideoPlayer} is then notified to pause/resume based on the connection.
 * 
 */
@Emits(events = { "NETWORK_GONE", "NETWORK_RESTORED" })
@ListensFor(events = {})
public class ConnectivityReceiver
		extends BroadcastReceiver
		implements Component, Application.ActivityLifecycleCallbacks {

	// Tag
	private static final String TAG = ConnectivityReceiver.class.getSimpleName();

	// Class members
	/** The VideoPlayer reference. */
	protected VideoPlayer videoPlayer;
	/** Flag to note if we previously had network or not. */
	protected Boolean hasNetworkConnection;
	/** The emitter to send events to */
	protected EventEmitter eventEmitter;
	/** The activity we are listening. */
	protected Activity activity;
	/** Did we stop the video? */
	protected Boolean wasPlayingBeforeNetworkLoss = false;

	/**
	 * Construct a new {@link ConnectivityReceiver}.
	 * 
	 * @param eventEmitter
	 *            an emitter to pass connectivity events on to
	 * @param activity
	 *            the activity to track
	 * @param player
	 *            a reference to the VideoPlayer whose video should pause/play
	 *            upon network state change
	 */
	public ConnectivityReceiver(EventEmitter eventEmitter, Activity activity, VideoPlayer player) {

		// Starts as "no connection", so the first broadcast that reports connectivity counts as a
		// change and emits NETWORK_RESTORED.
		hasNetworkConnection = false;

		if (eventEmitter == null)
			throw new IllegalArgumentException("must provide an EventEmitter");
		if (activity == null)
			throw new IllegalArgumentException("must provide an Activity");
		if (player == null)
			throw new IllegalArgumentException("must provide a VideoPlayer");

		this.videoPlayer = player;
		this.activity = activity;
		// Built for this class, whose @Emits annotation lists the two events emitted below.
		this.eventEmitter = RegisteringEventEmitter.build(eventEmitter,
				ConnectivityReceiver.class);

		// The cast requires the application to be a VideoApplication; any other Application type
		// throws ClassCastException here.
		VideoApplication videoApp = (VideoApplication) activity.getApplication();
		if (videoApp != null) {
			videoApp.registerActivityLifecycleCallbacks(this);
		}
	}

	/**
	 * Build the intent filter to identify network changes.
	 * 
	 * @return a new IntentFilter
	 */
	public static IntentFilter buildIntentFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		return filter;
	}

	/**
	 * Handle network changes. Fires when the state changes between Connected
	 * and the opposite.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		// Acts only on transitions. Repeated broadcasts with the same state do nothing, so pause,
		// resume and events fire once per change.
		Boolean haveConnection = NetworkUtil.hasInternetAccess(context);

		// Have we changed state?
		if (this.hasNetworkConnection != haveConnection) {
			this.hasNetworkConnection = haveConnection;

			if (this.hasNetworkConnection)
				setNetworkAvailable();
			else
				setNetworkUnavailable();
		}
	}

	protected void setNetworkAvailable() {
		Log.w(TAG, "Network available");
		// Resumes only playback that this receiver paused itself. Content that was already paused
		// before the loss stays paused.
		if (wasPlayingBeforeNetworkLoss) {
			videoPlayer.universalPlay();
			wasPlayingBeforeNetworkLoss = false;
		}

		// Handle subscriptions.
		eventEmitter.emit("NETWORK_RESTORED");
	}

	protected void setNetworkUnavailable() {
		Log.w(TAG, "Network is now unavailable");

		// Ad slots count as playing too, so an ad interrupted by the loss is resumed when the
		// network returns.
		if (videoPlayer.isPlaying() || videoPlayer.isPlayingAdSlot()) {
			wasPlayingBeforeNetworkLoss = true;
			videoPlayer.universalPause();
		}

		// Handle subscriptions.
		eventEmitter.emit("NETWORK_GONE");
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {
		Log.i(TAG, "Tracking Activity Resumed");
		// Callbacks arrive for every activity in the application, so only the tracked activity
		// registers or unregisters the receiver.
		if (this.activity != null && this.activity.equals(activity)) {
			// Paired with unregistering on pause, this keeps the receiver active only while the
			// activity is resumed. The pair must stay balanced, because unregistering a receiver
			// that is not registered throws IllegalArgumentException.
			activity.registerReceiver(this, buildIntentFilter());
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		Log.i(TAG, "Tracking Activity Paused");
		if (this.activity != null && this.activity.equals(activity)) {
			activity.unregisterReceiver(this);
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Stops lifecycle callbacks once the tracked activity is destroyed, so the application no
		// longer holds this receiver.
		if (this.activity != null && this.activity.equals(activity)) {
			VideoApplication videoApp = (VideoApplication) activity.getApplication();
			if (videoApp != null) {
				videoApp.unregisterActivityLifecycleCallbacks(this);
			}
		}
	}
}
