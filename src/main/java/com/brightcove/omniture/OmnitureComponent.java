package com.brightcove.omniture;

import android.content.Context;
import android.util.Log;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.adobe.adms.mediameasurement.ADMS_MediaMeasurement;
import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Component;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;

import java.util.HashMap;
import java.util.Map;

/**
 * Integrates with Omniture Measurement and Media Libraries for Android to report media related events.
 */
@Emits (events={
	"registerPlugin"
})
@ListensFor (events={
	"didSelectSource",
	"didSetVideo",
	"didPlay",
	"didPause",
	"didSeekTo",
	"progress",
	"completed"
})
public class OmnitureComponent
	extends AbstractComponent
	implements Component {

	public static final String TAG = OmnitureComponent.class.getSimpleName();

	// Defaults that are not overridable
	public static final String DEFAULT_PLAYER_NAME = "Default Player";

	/**
	 * Internal enumeration of tracking state, as Omniture does not expose what methods it should be called from what state
	 */
	public enum TrackingState { CLOSED, OPEN, PLAYING, STOPPED };
	// Moves CLOSED to OPEN to PLAYING, then between PLAYING and STOPPED, and back to CLOSED on
	// close. Each Omniture call is guarded by the state it expects.
	private TrackingState state;

	private String reportSuiteId;
	private String trackingServer;
	private String playerName;
	private MediaNameFactory mediaNameFactory;
	private ADMS_Measurement measurement;
	private ADMS_MediaMeasurement mediaMeasurement;

	// helper fields
	private Video currentVideo;
	private String currentMediaName;
	private Source currentSource;

	// Whenever progress events come in, cache them here; -1 means not set
	private int currentPlaybackPosition = -1;

	// standard Brightcove event listeners
	OnSelectedSourceListener onSelectedSourceListener;
	OnDidSetVideoListener onDidSetVideoListener;
	OnPlayListener onPlayListener;
	OnPauseListener onPauseListener;
	OnProgressListener onProgressListener;
	OnVideoCompletedListener onVideoCompletedListener;
	@SuppressWarnings("unused")
	OnDidSeekToListener onDidSeekToListener;

	public String getPlayerName() {
		return playerName;
	}

	/**
	 * A video must be identified by a unique String.
	 * <p>
	 * By default the MediaNameFactory uses the video ID, falling back to the current source URL.
	 * But, since in some cases this may be inappropriate, you can pick what String is used.
	 * @param mediaNameFactory - A nonnull factory that builds unique Strings from Video and Source objects
	 */
	public void setMediaNameFactory(MediaNameFactory mediaNameFactory) {
		if (mediaNameFactory == null) {
			throw new IllegalArgumentException("must provide a valid MediaNameFactory");
		}
		this.mediaNameFactory = mediaNameFactory;
	}

	public ADMS_Measurement getMeasurement() {
		return measurement;
	}

	/**
	 * VERY USEFUL FOR MOCK TESTING
	 * <p>
	 * Use the Measurement object to send non-Media calls to the Omniture library.
	 * There is no need to manually create/save the Measurement object!
	 * @param measurement - A mocked or real Measurement object
	 */
	public void setMeasurement(ADMS_Measurement measurement) {
		if (measurement == null) {
			throw new IllegalArgumentException("must provide a valid ADMS_Measurement instance");
		}
		this.measurement = measurement;
		// A replacement instance is configured with the same report suite and server as the
		// constructor used.
		this.measurement.configureMeasurement(reportSuiteId, trackingServer);
	}

	public ADMS_MediaMeasurement getMediaMeasurement() {
		return mediaMeasurement;
	}

	/**
	 * VERY USEFUL FOR MOCK TESTING
	 * <p>
	 * Use this to send Media tracking events to Omniture.
	 * @param mediaMeasurement - A mocked or real MediaMeasurement object
	 */
	public void setMediaMeasurement(ADMS_MediaMeasurement mediaMeasurement) {
		if (mediaMeasurement == null) {
			throw new IllegalArgumentException("must provide a valid ADMS_MediaMeasurement instance");
		}
		this.mediaMeasurement = mediaMeasurement;
	}

	/**
	 * @param emitter - required
	 * @param context - required
	 * @param reportSuiteId - required
	 * @param trackingServer - required
	 * @param playerName - optional
	 * 
	 * @throws IllegalArgumentException for missing required arguments
	 */
	public OmnitureComponent(EventEmitter emitter, Context context, String reportSuiteId, String trackingServer, String playerName) {
		super(emitter, OmnitureComponent.class);

		Log.d(TAG, "Initializing OmnitureComponent");

		if (context == null) {
			throw new IllegalArgumentException("a valid Context is required for Omniture");
		}
		// Blank strings are rejected as well as null, and nothing is configured before all checks
		// pass.
		if ( (reportSuiteId == null) || (reportSuiteId.trim().length() == 0) ) {
			throw new IllegalArgumentException("must provide a valid report suite ID");
		}
		if ( (trackingServer == null) || (trackingServer.trim().length() == 0) ) {
			throw new IllegalArgumentException("must provide a valid tracking server");
		}

		this.state = TrackingState.CLOSED;
		this.reportSuiteId = reportSuiteId;
		this.trackingServer = trackingServer;
		// Only null falls back to the default name. An empty string is passed through unchanged.
		this.playerName = playerName == null ? DEFAULT_PLAYER_NAME : playerName;
		this.mediaNameFactory = new DefaultMediaNameFactory();

		// Initialize Omniture libraries.
		// Use the singleton. Also set Report Suite IDs here.
		measurement = ADMS_Measurement.sharedInstance(context);
		measurement.configureMeasurement(reportSuiteId, trackingServer);

		// Use the singleton. Do not set Report Suite IDs here.
		mediaMeasurement = ADMS_MediaMeasurement.sharedInstance();

		// Listeners are registered before the plugin is announced, so events that follow
		// registration are not missed.
		initializeListeners();

		// Announce this plugin through the event emitter
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put("pluginName", "omniture");
		this.eventEmitter.emit("registerPlugin", properties);
	}

	protected void initializeListeners() {
		// Allocate a listener for each event
		onSelectedSourceListener = new OnSelectedSourceListener();
		onDidSetVideoListener = new OnDidSetVideoListener();
		onPlayListener = new OnPlayListener();
		onPauseListener = new OnPauseListener();
		onDidSeekToListener = new OnDidSeekToListener();
		onProgressListener = new OnProgressListener();
		onVideoCompletedListener = new OnVideoCompletedListener();

		// Each event must be registered
		this.addListener("didSelectSource", onSelectedSourceListener);
		this.addListener("didSetVideo", onDidSetVideoListener);
		this.addListener("didPlay", onPlayListener);
		this.addListener("didPause", onPauseListener);
		this.addListener("didSeekTo", onDidSeekToListener);
		this.addListener("progress", onProgressListener);
		this.addListener("completed", onVideoCompletedListener);
	}

	/**
	 * All tracking methods are sent via open() and are stopped via stop() and close().
	 * @param video
	 */
	protected void openVideo(Video video) {
		// The video and media name are stored even when the open below is refused, so a later play
		// can retry with this video.
		this.currentVideo = video;
		this.currentMediaName = this.mediaNameFactory.build(this.currentVideo, this.currentSource);
		// Omniture expects duration in SECONDS, Brightcove uses MILLISECONDS
		Integer duration = currentVideo.getIntegerProperty("duration");
		// if duration is not in this field, then its not in a "defined" Source so... we use a "known" value
		final int NULL_DURATION = -1;
		// Brightcove gives milliseconds and Omniture takes seconds: 90500 becomes 90. Anything
		// under 1000 ms becomes 0, which is not the -1 sentinel, so the session still opens with a
		// zero duration.
		int duration_sec = (duration != null) ? (duration / 1000) : NULL_DURATION;
		Log.v(TAG, "openVideo()" +
				". TrackingState=" + this.state +
				", currentMediaName=" + ((this.currentMediaName == null) ? "null" : this.currentMediaName) +
				", duration=" + duration_sec +
				", video=" + video);
		// A session opens only from CLOSED. A custom factory returning null blocks it, but the
		// default factory never returns null.
		if ( (this.state == TrackingState.CLOSED) && (this.currentMediaName != null) && (duration_sec != NULL_DURATION) ) {
			Log.d(TAG, "Opening Omniture session: state=" + this.state + " name=" + this.currentMediaName + " duration=" + duration_sec + " player=" + this.playerName);
			this.mediaMeasurement.open(this.currentMediaName, duration_sec, this.playerName);
			this.state = TrackingState.OPEN;
		}
		else {
			if (this.state != TrackingState.CLOSED) {
				Log.e(TAG, "could not open Omniture session as incorrect state encountered: state=" + this.state);
			}
			else {
				Log.e(TAG, "could not open Omniture session as the Video was missing some required fields: name=" + this.currentMediaName + " duration=" + duration_sec);
			}
		}
	}

	protected void play(Integer playbackOffset_sec) {
		this.play(playbackOffset_sec, false);
	}

	/**
	 * Cannot forcefully resume without knowing the current tracking position.
	 * <p>
	 * Unless silent, this does nothing if the video is already playing.
	 * @param playbackOffset_sec
	 * @param silent
	 */
	protected void play(Integer playbackOffset_sec, boolean silent) {
		Log.v(TAG, "play()" +
			". TrackingState=" + this.state +
			", currentMediaName=" + ((this.currentMediaName == null) ? "null" : this.currentMediaName) +
			", position=" + playbackOffset_sec);
		// Play is only tracked after a session is open (OPEN) or after a stop (STOPPED). A second
		// play while PLAYING is ignored unless silent.
		boolean shouldPlay = ( (this.state == TrackingState.OPEN) || (this.state == TrackingState.STOPPED) ) && (this.currentMediaName != null);
		// A silent call skips the state and name checks but still needs an offset. It never
		// changes the state, so seek handling can leave the state untouched.
		if ( (silent || shouldPlay) && (playbackOffset_sec != null) ) {
			Log.d(TAG, "Tracking play: state=" + this.state + " name=" + this.currentMediaName + " offset=" + playbackOffset_sec);
			this.mediaMeasurement.play(this.currentMediaName, playbackOffset_sec.doubleValue());
			if (!silent) {
				this.state = TrackingState.PLAYING;
			}
		}
	}

	protected void stopPlayback(Integer playbackOffset_sec) {
		this.stopPlayback(playbackOffset_sec, false);
	}

	protected void stopPlayback(Integer playbackOffset_sec, boolean silent) {
		Log.v(TAG, "stopPlayback()" +
			". TrackingState=" + this.state +
			", currentMediaName=" + ((this.currentMediaName == null) ? "null" : this.currentMediaName) +
			", position=" + playbackOffset_sec);
		// A stop is only tracked from PLAYING. A pause before the first play, or a repeated pause,
		// sends nothing.
		boolean shouldStop = (this.state == TrackingState.PLAYING) && (this.currentMediaName != null);
		if ( (silent || shouldStop) && (playbackOffset_sec != null) ) {
			Log.d(TAG, "Tracking stop event: state=" + this.state + " name=" + this.currentMediaName + " offset=" + playbackOffset_sec);
			this.mediaMeasurement.stop(this.currentMediaName, playbackOffset_sec.doubleValue());
			if (!silent) {
				this.state = TrackingState.STOPPED;
			}
		}
	}

	protected void closeCurrentVideo() {
		Log.v(TAG, "closeCurrentVideo()" +
			". TrackingState=" + this.state +
			", currentMediaName=" + ((this.currentMediaName == null) ? "null" : this.currentMediaName));
		// Closing does nothing while CLOSED. It also clears the cached position so a seek on the
		// next video cannot report a stale stop.
		if ( (this.state != TrackingState.CLOSED) && (this.currentMediaName != null) ) {
			Log.d(TAG, "Closing Omniture session: state=" + this.state + " name=" + this.currentMediaName);
			this.mediaMeasurement.close(this.currentMediaName);
			this.state = TrackingState.CLOSED;
			// -1 is the "no position yet" marker that the seek listener checks for.
			this.currentPlaybackPosition = -1;
		}
	}

	/**
	 * How to uniquely identify the current video.
	 *
	 */
	public interface MediaNameFactory {
		public String build(Video video);
		public String build(Video video, Source source);
	}

	public static class DefaultMediaNameFactory
		implements MediaNameFactory {

		public static final String TAG = DefaultMediaNameFactory.class.getSimpleName();
		public static final String DEFAULT_MEDIA_NAME = "--video name unknown--";

		@Override
		public String build(Video video) {
			return build(video, null);
		}

		@Override
		public String build(Video video, Source currentSource) {
			String mediaName;
			if (video == null) {
				Log.w(TAG, "got null Video, using default media name");
				mediaName = DEFAULT_MEDIA_NAME;
			}
			else {
				Map<String, Object> videoProperties = video.getProperties();
				video.getSourceCollections();
				// The video "id" property is preferred over the source URL, which is used only
				// when there is no id.
				if ( (videoProperties != null) && (videoProperties.size() > 0) ) {
					Object videoId = videoProperties.get("id");
					if (videoId != null) {
						return videoId.toString();
					}
				}
				if ( (currentSource != null) && (currentSource.getUrl() != null) ) {
					String sourceUrl = currentSource.getUrl();
					mediaName = sourceUrl;
				}
				else {
					// Every path returns a non-null name, so with this factory openVideo is never
					// blocked by a missing name.
					mediaName = DEFAULT_MEDIA_NAME;
				}
			}
			return mediaName;
		}
	}

	/**
	 * Handles cases where a new video is selected in the middle of playing another.
	 * <p>
	 * Closes the current video and then opens a brand new one in Omniture land.
	 *
	 */
	protected class OnDidSetVideoListener
		implements EventListener {

		@Override 
		public void processEvent(Event bcEvent) {
			Video video = (Video) bcEvent.properties.get("video");
			Log.v(TAG, "OnDidSetVideoListener." +
					" " + ((video == null) ? "null" : video));

			if (video == null) {
				// Nothing to play!
				Log.e(TAG, "got a null Video on DID_SET_VIDEO, cannot track with Omniture");
			}
			else {
				// The same video set again while a session is open is not closed. The following
				// openVideo then refuses to reopen and only logs.
				if ( (OmnitureComponent.this.state != TrackingState.CLOSED) &&
					 (OmnitureComponent.this.currentVideo != null) &&
					 !video.equals(OmnitureComponent.this.currentVideo) ) {
					// gotta close out the current video before opening a new one
					OmnitureComponent.this.closeCurrentVideo();
				}
				openVideo(video);
			}
		}
	}

	/**
	 * Caches the current playhead position in seconds.
	 *
	 */
	protected class OnProgressListener
		implements EventListener {

		@Override 
		public void processEvent(Event bcEvent) {
			// Progress positions arrive in milliseconds and are cached as seconds. Negative values
			// are dropped, so -1 keeps meaning "not set".
			Integer playheadPosition = bcEvent.getIntegerProperty("playheadPosition");
			if (playheadPosition != null) {
				playheadPosition = playheadPosition / 1000;
			}
			if ( (playheadPosition != null) && (playheadPosition >= 0) ) {
				OmnitureComponent.this.currentPlaybackPosition = playheadPosition;
			}
		}
	}

	protected class OnDidSeekToListener
		implements EventListener {

		@Override 
		public void processEvent(Event bcEvent) {
			Log.d(TAG, "Tracking Seek Event: state=" + OmnitureComponent.this.state + " previous position=" + OmnitureComponent.this.currentPlaybackPosition);

			// A seek is reported as a silent stop at the old position followed by a silent play at
			// the new one, so the state stays PLAYING. Seeks while OPEN, STOPPED or CLOSED send
			// nothing.
			if (OmnitureComponent.this.state == TrackingState.PLAYING) {
				// Report the stop at the last known position before seeking
				if (OmnitureComponent.this.currentPlaybackPosition >= 0) {
					OmnitureComponent.this.stopPlayback(OmnitureComponent.this.currentPlaybackPosition, true);
				}

				Integer seekToPosition = (Integer) bcEvent.properties.get("seekPosition");
				if (seekToPosition != null) {
					// Milliseconds to whole seconds with truncation, so 61999 becomes 61.
					seekToPosition = seekToPosition / 1000;
				}
				if ( (seekToPosition != null) && (seekToPosition >= 0) ) {
					// If the seek position is missing or negative, only the stop is sent, and the
					// state still reads PLAYING.
					OmnitureComponent.this.play(seekToPosition, true);
				}

				Log.d(TAG, "End Tracking Seek Event: state=" + OmnitureComponent.this.state + " currentPlaybackPosition=" + OmnitureComponent.this.currentPlaybackPosition + " seekToPosition=" + seekToPosition);
			}
		}
	}

	/**
	 * Stops tracking at the current playhead position.
	 *
	 */
	protected class OnPauseListener
		implements EventListener {

		@Override 
		public void processEvent(Event bcEvent) {
			// Converted to seconds the same way as in the other listeners, truncating toward zero. A
			// missing position stays null, so stopPlayback sends nothing.
			Integer playheadPosition = (Integer) bcEvent.properties.get("playheadPosition");
			if (playheadPosition != null) {
				playheadPosition = playheadPosition / 1000;
			}
			OmnitureComponent.this.stopPlayback(playheadPosition);
		}
	}

	/**
	 * Handles impartial video opening as well as resuming.
	 *
	 */
	protected class OnPlayListener
		implements EventListener {

		@Override 
		public void processEvent(Event bcEvent) {
			Integer playheadPosition = (Integer) bcEvent.properties.get("playheadPosition");
			if (playheadPosition != null) {
				playheadPosition = playheadPosition / 1000;
			}
			// After completion the state is CLOSED, so a replay reopens the session here before
			// tracking the play.
			if (OmnitureComponent.this.state.equals(TrackingState.CLOSED) && (OmnitureComponent.this.currentVideo != null)) {
				// This may happen if DID_SET_VIDEO is missed
				OmnitureComponent.this.openVideo(OmnitureComponent.this.currentVideo);
			}
			// If the open failed, the state is still CLOSED and this play sends nothing.
			OmnitureComponent.this.play(playheadPosition);
		}
	}

	protected class OnVideoCompletedListener
	implements EventListener {

		@Override
		public void processEvent(Event event) {
			// Stopping at the full duration reports the end of the video, because the last
			// progress event may come before the true end.
			if (OmnitureComponent.this.state == TrackingState.PLAYING) {
				// This ensures the final video playhead position will be reported
				Integer duration = OmnitureComponent.this.currentVideo.getDuration() / 1000;
				OmnitureComponent.this.stopPlayback(duration);
			}
			// Runs even when not PLAYING, so a video that completed while stopped is still closed.
			OmnitureComponent.this.closeCurrentVideo();
		}
	}

	/**
	 * Sets the current source.
	 * <p>
	 * This is (mis)used to get Video URLs for the media name string.
	 *
	 */
	protected class OnSelectedSourceListener
		implements EventListener {

		@SuppressWarnings("unused")
		@Override 
		public void processEvent(Event bcEvent) {
			Source source = (Source) bcEvent.properties.get("source");
			// A null source keeps the previous one. The source only affects the media name if it
			// arrives before the video is opened, because the name is built in openVideo.
			if (source != null) {
				OmnitureComponent.this.currentSource = source;
			}
		}
	}

}
