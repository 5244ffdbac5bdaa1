/*
 * Forwards app events to an ADMSMeasurementInstance for analytics. onRegister subscribes to
 * config, activity lifecycle, playback, page tracking and TVE events. onConfig must come before
 * onActivityCreate, because creation builds the measurement instance from the stored config, and
 * every forwarding handler does nothing until that instance exists. The TVE handlers write
 * tracking variables into the page variables map from onPageVarsLoaded, send it as a link or page
 * view, and then null its user and page-name keys.
 */
package com.zalmedex.bento.subscriber;

import android.app.Activity;
import android.util.Log;

import com.zalmedex.bento.api.Subscriber;
import com.zalmedex.bento.constants.TVEVars;
import com.zalmedex.bento.interfaces.ISubscriber;
import com.zalmedex.bento.lib.ADMSMeasurementInstance;
import com.zalmedex.bento.util.StringUtil;
import com.zalmedex.bento.vo.ConfigSettings;
import com.zalmedex.bento.vo.Metadata;
import com.zalmedex.bento.vo.TVEverywhereVO;

import java.util.HashMap;

public class AppMeasure extends Subscriber implements ISubscriber {
	private static final String NAME = "AppMeasure";
	/**
	 * Null until onActivityCreate runs; events that arrive before that are dropped by the null
	 * checks.
	 */
	private ADMSMeasurementInstance adms;
	private ConfigSettings config;
	/**
	 * Replaced by reference in onPageVarsLoaded. The TVE handlers then change this same map in
	 * place, so their values carry into later calls and are seen by whoever supplied the map.
	 */
	private HashMap<String, String> pageVars = new HashMap<String, String>();
	/**
	 * Set only in onTVEGetAuthentication and read by getPageNameValue to prefix page names.
	 */
	private String tveSettingsSource;
	
	public AppMeasure () {}
	
	public void onRegister() {
		registerOnConfig();
		registerOnMetadata();
		registerOnPlayStart();
		registerOnPlayResume();
		registerOnPlayheadUpdate();
		registerOnPause();
		registerOnSeekStart();
		registerOnPlayEnd();
		registerOnActivityCreate();
		registerOnPageVarsLoaded();
		registerOnTrackPageView();
		registerOnTrackLink();
		registerOnTVEGetAuthorization();
		registerOnTVEGetAuthentication();
		registerOnTVELearnMoreBtnClicked();
		registerOnTVEMVPDProviderLoaded();
		registerOnTVESignOnComplete();
		registerOnTVESignOnError();
		registerOnTVEAuthenticationComplete();
		registerOnActivityStart();
		registerOnActivityStop();
		registerOnActivityPause();
		registerOnActivityResume();
		registerOnADMSClearTrackingQueue();
	}
	
	public void onConfig(ConfigSettings configVO) {
		config = configVO;
	}
	
	public void onActivityCreate(Activity activity) {
		Log.d(NAME,"onActivityCreate");
		// Each activity creation builds a new instance that replaces the old one; if no config
		// event came first, config is still null here.
		adms = new ADMSMeasurementInstance(activity, config);
	}
	
	public void onActivityStart(Activity activity) {
		Log.d(NAME,"onActivityStart");
		if (adms != null) {
			adms.startActivity(activity);
		}
	}
	
	public void onActivityStop(Activity activity) {
		Log.d(NAME,"onActivityStop");
		if (adms != null) {
			adms.stopActivity();
		}
	}
	
	public void onActivityResume(Activity activity) {
		Log.d(NAME,"onActivityStart");
		if (adms != null) {
			adms.resumeActivity();
		}
	}
	
	public void onActivityPause(Activity activity) {
		Log.d(NAME,"onActivityPause");
		if (adms != null) {
			adms.pauseActivity();
		}
	}
	
	public void onMetadata(Metadata metadata) {
		Log.d(NAME,"onMetadata");
		if (adms != null) {
			adms.onMetadata(metadata);
		}
	}
	
	public void onPlayStart(double playhead) {
		Log.d(NAME,"onPlayStart " + playhead);
		if (adms != null) {
			adms.onPlayStart(playhead);
		}
	}
	
	public void onPlayResume(double playhead) {
		Log.d(NAME,"onPlayResume " + playhead);
		if (adms != null) {
			adms.onPlayResume(playhead);
		}
	}
	
	public void onPlayheadUpdate(double playhead) {
		// Playhead updates are only logged, never forwarded.
		Log.d(NAME,"onPlayheadUpdate " + playhead);
	}
	
	public void onPause(double playhead) {
		Log.d(NAME,"onPause " + playhead);
		if (adms != null) {
			// Pause and seek start are both reported as a play stop at the current playhead.
			adms.onPlayStop(playhead);
		}
	}
	
	public void onSeekStart(double playhead) {
		Log.d(NAME,"onSeekStart " + playhead);
		if (adms != null) {
			adms.onPlayStop(playhead);
		}
	}
	
	public void onPlayEnd(double playhead)  {
		Log.d(NAME,"onPlayEnd " + playhead);
		if (adms != null) {
			adms.onPlayEnd(playhead);
		}
	}
	
	public void onTrackPageView(HashMap<String, String> data) {
		if (adms != null) {
			adms.onTrackPageView(data);
		}
	}
	
	public void onTrackLink(HashMap<String, String> data) {
		if (adms != null) {
			adms.onTrackLink(data);
		}
	}
	
	public void onPageVarsLoaded(HashMap<String, String> data) {
		pageVars = data;
	}
	
	public void onTVEGetAuthorization(String settingsSource) {
		Log.d(NAME,"onTVEGetAuthorization " + TVEVars.SIGNIN_ACTION);
		// Authorization reuses the authentication tracking, so both send the same link data.
		onTVEGetAuthentication(settingsSource);
	}
	
	public void onTVEGetAuthentication(String settingsSource) {
		Log.d(NAME,"onTVEGetAuthentication " + TVEVars.SIGNIN_ACTION);
		// An alias of pageVars, not a copy, so every put below changes pageVars itself.
		HashMap<String, String> data = pageVars;
		tveSettingsSource = settingsSource;
		
		// tveSettingsSource was assigned just above, so this page name already gets the source
		// prefix.
		data.put("pageName", this.getPageNameValue(TVEVars.SIGN_IN_NAME));
		data.put(TVEVars.PROVIDER_EVAR, TVEVars.PROVIDER_NONE);
		data.put(TVEVars.PROVIDER_PROP, TVEVars.PROVIDER_NONE);
		data.put(TVEVars.ACTION_PROP, TVEVars.SIGNIN_ACTION);
		data.put("channel", this.config.omnitureChannel);
		data.put("events", TVEVars.SIGNIN_EVENTS);
		this.onTrackLink(data);
		// Only the user and page-name keys are nulled; provider, action, channel and events stay
		// in pageVars until another handler overwrites them.
		this.clearData(data);
	}
	
	public void onTVELearnMoreBtnClicked() {
		Log.d(NAME,"onTVELearnMoreBtnClicked " + TVEVars.NOMVPD_ACTION);
		HashMap<String, String> data = pageVars;
		
		data.put("pageName", this.getPageNameValue(TVEVars.LEARN_MORE_NAME));
		data.put(TVEVars.PROVIDER_EVAR, TVEVars.PROVIDER_NONE);
		data.put(TVEVars.PROVIDER_PROP, TVEVars.PROVIDER_NONE);
		data.put(TVEVars.ACTION_PROP, TVEVars.NOMVPD_ACTION);
		data.put("channel", this.config.omnitureChannel);
		data.put("events", TVEVars.CLICK_EVENTS);
		// Unlike sign-in, this is sent as a page view rather than a link.
		this.onTrackPageView(data);
		this.clearData(data);
	}
	
	public void onTVEMVPDProviderLoaded(String providerName) {
		Log.d(NAME,"onTVEMVPDProviderLoaded providerName: " + providerName);
		HashMap<String, String> data = pageVars;
		
		data.put("pageName", this.getPageNameValue(TVEVars.MVPD_SELECTED_NAME));
		data.put(TVEVars.PROVIDER_EVAR, providerName);
		data.put(TVEVars.PROVIDER_PROP, providerName);
		data.put(TVEVars.ACTION_PROP, TVEVars.MVPD_ACTION);
		data.put("channel", this.config.omnitureChannel);
		data.put("events", TVEVars.MVPD_EVENTS);
		this.onTrackPageView(data);
		this.clearData(data);
	}
	
	public void onTVESignOnComplete(String providerName) {
		HashMap<String, String> data = pageVars;
		
		data.put("pageName", this.getPageNameValue(TVEVars.SUCCESSFUL_LOGIN_NAME));
		data.put(TVEVars.PROVIDER_EVAR, providerName);
		data.put(TVEVars.PROVIDER_PROP, providerName);
		data.put(TVEVars.ACTION_PROP, TVEVars.AUTH_ACTION);
		// The user keys are set here only so this page view carries them; clearData nulls them
		// again right after.
		data.put(TVEVars.USER_EVAR, TVEVars.USER_AUTH);
		data.put(TVEVars.USER_PROP, TVEVars.USER_AUTH);
		data.put("channel", this.config.omnitureChannel);
		data.put("events", TVEVars.AUTH_EVENTS);
		this.onTrackPageView(data);
		this.clearData(data);
	}
	
	public void onTVESignOnError(String providerName) {
		HashMap<String, String> data = pageVars;
		
		data.put("pageName", this.getPageNameValue(TVEVars.ERROR_NAME));
		data.put(TVEVars.PROVIDER_EVAR, providerName);
		data.put(TVEVars.PROVIDER_PROP, providerName);
		data.put(TVEVars.ACTION_PROP, TVEVars.ERROR_ACTION);
		data.put("channel", this.config.omnitureChannel);
		data.put("events", TVEVars.ERROR_EVENTS);
		this.onTrackPageView(data);
		this.clearData(data);
	}
	
	public void onTVEAuthenticationComplete(TVEverywhereVO tveData) {
		// Reported only after the app launch call has been made, and built in a fresh map, so
		// pageVars is left untouched.
		if (tveData != null && tveData.hasAppLaunchCallMade) {
			// A missing provider falls back to PROVIDER_NONE.
			String providerName = tveData.provider != null ? tveData.provider : TVEVars.PROVIDER_NONE;
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("linkName", TVEVars.LAUNCH_LINK_NAME);
			
			// if authenticated
			if (tveData.authNStatus == 1) {
				data.put(TVEVars.USER_EVAR, TVEVars.USER_AUTH);
				data.put(TVEVars.USER_PROP, TVEVars.USER_AUTH);
				data.put(TVEVars.PROVIDER_EVAR, providerName);
				data.put(TVEVars.PROVIDER_PROP, providerName);
			} else {
				// Any status other than 1 counts as guest, and then no provider keys are sent.
				data.put(TVEVars.USER_EVAR, TVEVars.USER_GUEST);
				data.put(TVEVars.USER_PROP, TVEVars.USER_GUEST);
			}
			
			this.onTrackLink(data);
			this.clearData(data);
		}
	}
	
	public void onADMSClearTrackingQueue() {
		if (adms != null) {
			adms.clearTrackingQueue();
		}
	}
	
	/**
	 * The keys are set to null rather than removed, so they stay in the map with null values; the
	 * same map is returned.
	 */
	private HashMap<String, String> clearData(HashMap<String, String> data) {
		data.put(TVEVars.USER_EVAR, null);
		data.put(TVEVars.USER_PROP, null);
		data.put("pageName", null);
		return data;
	}
	
	private String getPageNameValue(String pageName) {
		String retVal = pageName;
		if (StringUtil.isDefined(tveSettingsSource)) {
			// The source is compared with ==, that is by object identity, against the two
			// constants. For example, with the source equal to SOURCE_APP and page name P the
			// result is SOURCE_APP + "/" + P; any other defined source leaves P unchanged.
			if (tveSettingsSource == TVEVars.SOURCE_APP || tveSettingsSource == TVEVars.SOURCE_VIDEO) {
				retVal = tveSettingsSource + "/" + pageName;
			}
		}
		return retVal;
	}
}
