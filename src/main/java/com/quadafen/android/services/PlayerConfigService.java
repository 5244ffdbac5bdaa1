package com.quadafen.android.services;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.brightcove.player.event.EventEmitter;
import com.quadafen.android.PlayerException;
import com.quadafen.android.R;
import com.quadafen.android.tasks.PlayerConfigTask;
import com.quadafen.android.util.HttpService;
import com.quadafen.android.util.StringUtil;
import com.quadafen.android.util.TestUtils;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * This service is meant to do the necessary work for downloading Brightcove
 * PlayerConfigurations from PMT. The {@link PlayerConfigTask} reports the
 * results through the event emitter.
 * 
 */
public class PlayerConfigService {

	// Constants
	public static final String URI_PARAM = "uri";
	public static final String REFERER_HEADER = "Referer";

	protected static final String TAG = PlayerConfigService.class.getSimpleName();
	/** Test tenant prefixes stripped from URI domains. **/
	public static final String[] PMT_TEST_PREFIXES = new String[] { "stage.bc.", "bc." };

	// Members
	protected Context context;
	protected EventEmitter eventEmitter;
	/**
	 * Read once from resources at construction.
	 */
	protected String pmtServiceUrl;

	// Constructors
	public PlayerConfigService(Context context, EventEmitter eventEmitter) {
		if (context == null)
			throw new IllegalArgumentException("must provide a valid Android Context");

		if (eventEmitter == null)
			throw new IllegalArgumentException("must provide an EventEmitter");

		this.context = context;
		this.eventEmitter = eventEmitter;
		pmtServiceUrl = this.context.getResources().getString(R.string.pmt_service_url);
	}

	/**
	 * Converts the URI to a string that will use the Brightcove tenant of PMT
	 * by prefixing the domain with "bc.". Returns the input string if not a
	 * URI or a conversion couldn't be performed.
	 * 
	 * @param uiString
	 *            the uri to be converted
	 * @return THe converted URI
	 */
	public static String convertToBrightcoveURI(String uiString) {

		// If not empty, continue
		if (!StringUtil.isEmpty(uiString)) {
			// Fields are separated by ':', and the fourth field (index 3) is treated as the
			// domain. E.g. "x:y:z:example.com:1" becomes "x:y:z:bc.example.com:1". Input with
			// fewer than four fields, or with an empty fourth field, is returned unchanged.
			String[] splitUri = uiString.split(":");
			String domain;

			// Is this a valid URI? Defined as having at least 4 sections,
			// seperated by ':'.
			if (splitUri.length >= 4) {

				domain = splitUri[3];

				if (!StringUtil.isEmpty(domain)) {
					domain = "bc." + domain;
					splitUri[3] = domain;
					// Rejoining with ':' leaves the other fields as they were.
					uiString = StringUtil.join(splitUri, ":");
				}
			}
		}
		return uiString;
	}

	/**
	 * Converts the URI passed in, so the scheme used to access PMT is
	 * nonspecific to any tenant, by removing the first matching test prefix
	 * from the domain.
	 * 
	 * @param uri
	 *            the URI to convert
	 * @return the converted URI
	 */
	public static String convertFromBrightcoveURI(String uri) {

		// If not empty, continue
		if (!StringUtil.isEmpty(uri)) {
			String[] splitUri = uri.split(":");
			String domain;

			// Is this a valid URI? Defined as having at least 4 sections,
			// seperated by ':'.
			if (splitUri.length >= 4) {

				if (!StringUtil.isEmpty(splitUri[3])) {
					domain = splitUri[3];
					// Order matters: "stage.bc." must be tried before "bc.", or
					// "stage.bc.example.com" would become "stage.example.com" instead of
					// "example.com". Only a prefix at the start of the domain is removed.
					for (String subDomain : PMT_TEST_PREFIXES) {
						if (domain.startsWith(subDomain)) {
							domain = domain.substring(subDomain.length());
							splitUri[3] = domain;
							uri = StringUtil.join(splitUri, ":");
							break;
						}
					}
				}
			}
		}
		return uri;
	}

	/**
	 * Construct the App Name URL from the device information and the player
	 * version, storing it into a single String.
	 * 
	 * @param appName
	 * @return the builder string
	 */
	public String buildAppNameURL(String appName) {
		String appNameUrl = null;

		// Retrieve system information
		String deviceOsVersion = Build.VERSION.RELEASE;
		String deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
		String vmnVersion = context.getResources().getString(R.string.vmn_player_version);

		// Perform a build
		if (vmnVersion == null) {
			vmnVersion = context.getResources().getString(R.string.package_version_unavailable);
		}
		// The format resource receives appName, "manufacturer model", OS release and player
		// version, in that order. A null appName is formatted as "null".
		appNameUrl = context.getResources().getString(R.string.base_appName_url, appName,
				deviceModel, deviceOsVersion, vmnVersion);

		return appNameUrl;
	}

	/**
	 * This method issues an Asynchronous task to retrieve a player config by
	 * performing a GET request to PMT. The results are passed on by the
	 * {@link PlayerConfigTask}.
	 * 
	 * @param playerInfoURI
	 *            The MGID to request a player config for.
	 * @param appName
	 *            A string to be used to build the player info url.
	 * @throws PlayerException
	 */
	public void getPlayerConfigWithURI(String playerInfoURI, String appName) throws PlayerException {
		if (StringUtil.isEmpty(playerInfoURI)) {
			throw new IllegalArgumentException("must provide a valid mgid (not null or empty)");
		}

		// Generate headers from app information.
		String refererUrl = buildAppNameURL(appName);
		Log.i(TAG, "generated an App ID URL: " + refererUrl);

		Log.d(TAG, "using converted URI for PMT: " + playerInfoURI);

		// The player URI is sent as the "uri" query parameter. HttpService builds the final URL on
		// top of pmtServiceUrl.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(URI_PARAM, playerInfoURI);

		try {
			// Build a new payerConfig task and execute.
			PlayerConfigTask task = new PlayerConfigTask(eventEmitter);

			URI pmtUrl = HttpService.buildURIWithQueryParameters(pmtServiceUrl, params);
			Log.i(TAG, "Using PMT URL: " + pmtUrl.toString());

			Map<String, String> headers = new HashMap<String, String>();
			headers.put(REFERER_HEADER, refererUrl);

			task.execute(pmtUrl, headers);
		}
		catch (Exception e) {
			String detail = "PlayerConfigTask threw an exception: " + e.getMessage();
			TestUtils.dteLog(detail, Log.INFO, true);

			throw new PlayerException(e);
		}

	}
}
