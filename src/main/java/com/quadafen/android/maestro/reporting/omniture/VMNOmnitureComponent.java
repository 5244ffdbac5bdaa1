package com.quadafen.android.maestro.reporting.omniture;

import android.content.Context;
import android.util.Log;

import com.adobe.adms.mediameasurement.ADMS_MediaMeasurement;
import com.brightcove.omniture.OmnitureComponent;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.event.RegisteringEventEmitter;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;
import com.quadafen.android.util.StringUtil;

/**
 * Declares an empty emitted set, so this component only reacts to the listed player events and
 * never fires its own.
 */
@Emits (events =
	{
		// No events emitted by this component
	}
)
@ListensFor (events =
	{
		"didSetVideo",
		"didPlay",
		"didPause",
		"completed",
		"willChangeVideo",
		"readyToPlay"
	}
)
public class VMNOmnitureComponent extends OmnitureComponent {

	public VMNOmnitureComponent(
		ADMS_MediaMeasurement mediaMeasurement,
		EventEmitter emitter,
		Context context,
		String reportSuiteId,
		String trackingServer,
		String playerName
	) {
		super(
			emitter,
			context,
			reportSuiteId,
			trackingServer,
			playerName
		);
		// Replaces the emitter stored by super with one registered against this class; this must
		// run after super, which cannot be reordered.
		eventEmitter = RegisteringEventEmitter.build(emitter, VMNOmnitureComponent.class);
		setMediaMeasurement(mediaMeasurement);
		// Use the custom factory to build the media name
		setMediaNameFactory(new CustomMediaNameFactory());
	}

	// Closes whatever media is currently tracked, giving outside callers access to
	// closeCurrentVideo.
	public void mediaClose() {
		closeCurrentVideo();
	}


	/**
	 * Class used to determine the name of the current media/video, based on given information
	 * from the Video and its Source.
	 *
	 * @see OmnitureComponent#setMediaNameFactory(com.brightcove.omniture.OmnitureComponent.MediaNameFactory)
	 */
	public static class CustomMediaNameFactory implements OmnitureComponent.MediaNameFactory {

		public static final String DEFAULT_MEDIA_NAME = "--video name unknown--";
		public static final String TAG = CustomMediaNameFactory.class.getSimpleName();

		@Override
		public String build(Video video) {
			// The source is never used for the name, so both overloads give the same result.
			return build(video, null);
		}

		@Override
		public String build(Video video, Source source) {
			// Builds "<name>_<videoId>". The underscore is always added for a non-null video, so
			// one with neither value yields "_". Example: name "Pilot", videoId "123" gives
			// "Pilot_123".
			String mediaName = "";

			if (video == null) {
				Log.w(TAG, "got null Video, using default media name");
				mediaName = DEFAULT_MEDIA_NAME;
			} else {
				// Get the 'name' property from the Video
				String videoName = video.getStringProperty("name");
				if ( !StringUtil.isEmpty(videoName) ) {
					mediaName += videoName;
				}
				mediaName += "_";
				// We also need to get the video name ID from the Video object's `referenceId`
				ReferenceIdManager decoded = new ReferenceIdManager(video.getStringProperty("referenceId"));
				String videoNameId = decoded.getVideoId();
				if ( !StringUtil.isEmpty(videoNameId) ) {
					mediaName += videoNameId;
				}
			}

			return mediaName;
		}
	}
}
