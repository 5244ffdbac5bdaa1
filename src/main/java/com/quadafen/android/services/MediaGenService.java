package com.quadafen.android.services;

import android.os.Build;
import android.util.Log;

import com.brightcove.player.event.EventEmitter;
import com.quadafen.android.model.MediaGenVideo;
import com.quadafen.android.model.MediaGenVideoError;
import com.quadafen.android.tasks.MediaGenTask;
import com.quadafen.android.util.AndroidUtil;
import com.quadafen.android.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Issue a MediaGen request and get back the results.
 * 
 */
public class MediaGenService {
	
	// Class members
	protected static final String TAG = MediaGenService.class.getSimpleName();
	protected EventEmitter eventEmitter;
	
	public static class CDN {
		public static final String AKAMAI = "akamai";
	}
	
	public static class TYPE {
		public static final String HLS = "application/x-mpegURL";
		public static final String[] ALL = new String[] {HLS};
	}
	
	/**
	 * Sent as deviceOsVersion in place of Build.VERSION.RELEASE when AndroidUtil.isKindle() is
	 * true.
	 */
	public static final String KINDLE_OS_VERSION = "4.0.3";
	public static final String DEVICE_OS_VERSION = "deviceOsVersion";

	/**
	 * Invoke the listener which will be notified upon completion of the media
	 * request.
	 * 
	 * @see {@link MediaGenVideo}
	 */
	public static interface MediaGenVideoListener {
		
		/**
		 * Called upon a successful MediaGen request
		 * 
		 * @param result
		 */
		public void onMediaGenVideoReady(MediaGenVideo result);

		/**
		 * Called when the specified video was invalid
		 * 
		 * @param video
		 */
		public void onMediaGenInvalid(MediaGenVideo video);

		/**
		 * Called whenever a MediaGen error has occurred
		 * 
		 * @param error
		 */
		public void onMediaGenError(MediaGenVideoError error);
	}

	/**
	 * Constructor for {@link MediaGenService}.
	 * 
	 * @param eventEmitter
	 *            The {@link EventEmitter} to forward events to.
	 */
	public MediaGenService(EventEmitter eventEmitter) {
		if (eventEmitter == null)
			throw new IllegalArgumentException("must provide an EventEmitter");
		this.eventEmitter = eventEmitter;
	}

	/**
	 * Invoke a media gen request. Results will be notified in the
	 * {@link VideoPlayer}.
	 * 
	 * @see VideoPlayer
	 * @see MediaGenVideo
	 * @see #getVideoForID(String, String, String, MediaGenVideoListener)
	 * 
	 * @param baseURL
	 *            the base URL for the request
	 * @param mgID
	 *            a string of characters to identify the request
	 * @param deviceFormat
	 */
	public void getVideoForID(String baseURL, String mgID, String deviceFormat) {
		this.getVideoForID(baseURL, mgID, deviceFormat, null);
	}

	/**
	 * Invoke a media gen request. Results will be notified in either your
	 * listener, or the {@link VideoPlayer}
	 * 
	 * @see VideoPlayer
	 * @see MediaGenVideo
	 * 
	 * @param baseURL
	 *            the base URL for the request
	 * @param mgID
	 *            a string of characters to identify the request
	 * @param deviceFormat
	 * @param listener
	 *            a listener to be invoked upon completion
	 */
	public void getVideoForID(String baseURL, String mgID, String deviceFormat,
			MediaGenVideoListener listener) {
		// All three must be non-empty. buildMediaGenURL checks again, but failing here gives a
		// message specific to the bad argument.
		if (StringUtil.isEmpty(baseURL))
			throw new IllegalArgumentException("must provide a valid URL format");
		if (StringUtil.isEmpty(mgID))
			throw new IllegalArgumentException("must provide a valid MGID URI");
		if (StringUtil.isEmpty(deviceFormat))
			throw new IllegalArgumentException("must provide a device identifier");

		// Build the URL and query the service
		String url = buildMediaGenURL(baseURL, mgID, deviceFormat);
		Log.i(TAG, "Issuing MediaGen request with generated URL: " + url);

		// Send it
		MediaGenTask task = new MediaGenTask(eventEmitter, listener);
		task.execute(url, mgID);
	}

	/**
	 * Invoke a media gen request by passing in a URL. Results will be notified
	 * in the {@link VideoPlayer}
	 * 
	 * @see VideoPlayer
	 * @see MediaGenVideo
	 * @see #getVideoFromURL(String, String, MediaGenVideoListener)
	 * 
	 * @param mediaGenURL
	 *            a URL to the entire request.
	 * @param mgID
	 *            an ID to identify this request
	 */
	public void getVideoFromURL(String mediaGenURL, String mgID) {
		this.getVideoFromURL(mediaGenURL, mgID, null);
	}

	/**
	 * Invoke a media gen request by passing in a URL. Results will be notified
	 * in either your listener, or the {@link VideoPlayer}
	 * 
	 * @see VideoPlayer
	 * @see MediaGenVideo
	 * 
	 * @param mediaGenURL
	 *            a URL to the entire request.
	 * @param mgID
	 *            an ID to identify this request
	 * @param listener
	 *            a listener to invoke upon completion
	 */
	public void getVideoFromURL(String mediaGenURL, String mgID, MediaGenVideoListener listener) {
		// Only the URL is checked here, so mgID may be null or empty, unlike in getVideoForID.
		if (StringUtil.isEmpty(mediaGenURL))
			throw new IllegalArgumentException("must provide a url");

		Log.i(TAG, "Issuing MediaGen request with provided URL: " + mediaGenURL);
		MediaGenTask task = new MediaGenTask(eventEmitter, listener);
		task.execute(mediaGenURL, mgID);
	}

	/**
	 * Build the MediaGen URL to get the HLS url
	 * 
	 * @param serviceURLFormat
	 * @param uri
	 * @param deviceFormat
	 * @return the build URL.
	 */
	public String buildMediaGenURL(String serviceURLFormat, String uri, String deviceFormat) {
		if (StringUtil.isEmpty(serviceURLFormat) || StringUtil.isEmpty(uri)
				|| StringUtil.isEmpty(deviceFormat)) {
			throw new IllegalArgumentException("must provide a valid URL format, URI, and device");
		}
		// Encode the uri parameter
		String encodedUri = null;
		try {
			// Form-encoded because the URI is placed inside a URL, e.g. "a:b c" becomes "a%3Ab+c".
			encodedUri = URLEncoder.encode(uri, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this fallback to the raw URI is not expected to run.
			encodedUri = uri;
		}
		// Format the service URL string
		String formattedString = serviceURLFormat.replace("{uri}", encodedUri);
		
		formattedString = formattedString.replace("{device}", deviceFormat);
		// Add the question mark if not already present
		if (!formattedString.contains("?")) {
			formattedString = formattedString + "?";
		}
		else {
			// A '?' anywhere in the result, including one from deviceFormat, means the version is
			// appended with '&'.
			formattedString = formattedString + "&";
		}
		
		// Add the OS Version; Kindle devices report a fixed version
		if(AndroidUtil.isKindle()){
			formattedString = formattedString + DEVICE_OS_VERSION + "=" + KINDLE_OS_VERSION;
		} else {
			formattedString = formattedString + DEVICE_OS_VERSION + "=" + Build.VERSION.RELEASE;
		}
		
		// Return the URL
		return formattedString;
	}
}
