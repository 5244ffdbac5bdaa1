/*
 * Turns TV Everywhere callbacks, most of which arrive as a Bundle, into Events dispatches. A
 * missing provider becomes TVEVars.PROVIDER_NONE, and statuses are packed into TVEverywhereVO
 * objects in the order provider, authentication, authorization. The combined check sends one VO
 * and then sends the same Bundle twice, rewriting its status between the two sends. The
 * hasAppLaunchCallMade flag is copied onto the next authentication result and then cleared.
 * Several callbacks only log.
 */
package com.zalmedex.bento.subscriber;

import android.os.Bundle;
import android.util.Log;

import com.zalmedex.bento.api.Events;
import com.zalmedex.bento.api.Subscriber;
import com.zalmedex.bento.constants.TVEVars;
import com.zalmedex.bento.interfaces.ISubscriber;
import com.zalmedex.bento.vo.TVEverywhereVO;

import java.util.ArrayList;

public class TVEverywhere extends Subscriber implements ISubscriber {
	private static final String NAME = "TVEverywhere";
	/**
	 * One-shot marker: when it is true, the next authentication result carries it and the flag
	 * goes back to false.
	 */
	private boolean hasAppLaunchCallMade = false;
	
	@Override
	public void onRegister()
	{
		registerOnTVEComponentLoaded();
		registerOnTVEAuthenticationCompleted();
		registerOnTVEAuthorizationCompleted();
		registerOnTVELoginCompleted();
		registerOnTVEGetCurrentProviderCompleted();
		registerOnTVEGetProvidersListCompleted();
		registerOnTVECheckAuthNAndAuthZCompleted();
		registerOnTVEErrorHappened();
		registerOnTVESignOutCompleted();
		registerOnTVEProviderSelected();
		registerOnTVEProviderNotListedButtonSelected();
		registerOnTVELearnMoreButtonWasClicked();
		registerOnTVESelectProviderPickerClosed();
	}

	@Override
	public void onTVEComponentLoaded()
	{
		Log.d(NAME, "componentLoaded fires");
		Events.TVE_COMP_LOADED.dispatch(null);
	}

	@Override
	public void onTVEAuthenticationCompleted(Bundle data) {
		// Bundle.getInt returns 0 for an absent key, so a Bundle without a status reads as status
		// 0.
		int status = data.getInt("status");
		String provider = data.getString("provider");
		String p = TVEVars.PROVIDER_NONE;
		
		if (provider != null) {
			p = provider;
		}
		
		// -1 fills the authorization slot, which this result does not carry. For example, a null
		// provider with status 1 gives a VO of (PROVIDER_NONE, 1, -1).
		TVEverywhereVO tveVO = new TVEverywhereVO(p, status, -1);
		
		// Copying the flag and clearing it at once marks only the first authentication result
		// after the flag was set.
		if(hasAppLaunchCallMade){
			hasAppLaunchCallMade = false;
			tveVO.hasAppLaunchCallMade = true;
		}
		
		// This is dispatched before the switch, so listeners get every status, including values
		// other than 0 and 1, which are not logged.
		Events.TVE_AUTHENTICATION_COMPLETE.dispatch(tveVO);
		
		switch (status) {
			case 0:
				Log.d(NAME, "authenticationCompleted not authorized");
				break;
			case 1:
				Log.d(NAME, "authenticationCompleted " + p);
				break;
		}
	}
	
	@Override
	public void onTVEAuthorizationCompleted(Bundle data) {
		int status = data.getInt("status");
		String provider = data.getString("provider");
		String p = TVEVars.PROVIDER_NONE;
		
		if (provider != null) {
			p = provider;
		}
		
		// This VO goes out for every status. A second event, TVE_AUTHORIZATION_COMPLETE, carrying
		// just the provider string, follows only when the status is 1.
		Events.TVE_CHECK_AUTHORIZATION.dispatch(new TVEverywhereVO(p, -1, status));
		
		switch (status) {
			case 0:
				Log.d(NAME, "authorizationCompleted not authorized");
				break;
			case 1:
				Log.d(NAME, "authorizationCompleted " + p);
				
				Events.TVE_AUTHORIZATION_COMPLETE.dispatch(p);
				break;
		}
	}
	
	@Override
	public void onTVELoginCompleted(Bundle data) {
		String provider = data.getString("provider");
		
		Log.d(NAME, "loginCompleted");
		
		String s = TVEVars.PROVIDER_NONE;
		
		if (provider != null) {
			s = provider;
		}
		
		// Listeners get the provider id or PROVIDER_NONE, never null.
		Events.TVE_SIGNON_COMPLETE.dispatch(s);
	}
	
	@Override
	public void onTVEGetCurrentProviderCompleted(Bundle data) {
		String provider = data.getString("provider");
		 
		if (provider != null) {
			Log.d(NAME, "getCurrentProviderCompleted provider id:" + provider);
		} else {
			Log.d(NAME, "getCurrentProviderCompleted no provider selected");
		}

		// The provider is dispatched with no PROVIDER_NONE fallback, so listeners get null when no
		// provider is selected.
		Events.TVE_CURRENTPROVIDER_READY.dispatch(provider);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onTVEGetProvidersListCompleted(Bundle data) {
		Log.d(NAME, "getProvidersListCompleted");

		// This is null when the Bundle holds no mvpd_data list, and it is dispatched unchanged.
		ArrayList<String> providers = data.getStringArrayList("mvpd_data");
		
		Events.TVE_PROVIDERSLIST_READY.dispatch(providers);
	}

	@Override
	public void onTVECheckAuthNAndAuthZCompleted(Bundle data) {
		int authNStatus = data.getInt("authNStatus");
		int authZStatus = data.getInt("authZStatus");
		String provider = data.getString("provider");

		Log.d(NAME, "checkAuthNAndAuthZCompleted. provider: " + provider);
		
		String s = TVEVars.PROVIDER_NONE;
		
		if (provider != null) {
			s = provider;
		}
		
		// Dispatch TVE_CHECK_AUTHENTICATION_AUTHORIZATION
		Events.TVE_CHECK_AUTHENTICATION_AUTHORIZATION.dispatch(new TVEverywhereVO(s, authNStatus, authZStatus));
		
	
		// The same Bundle object is changed and dispatched twice. Authentication goes out first
		// with authNStatus, and after the second put its status is authZStatus, which is what any
		// listener holding the reference will see.
		data.putInt("status", authNStatus);
		Events.TVE_BROADCAST_AUTHENTICATION_COMPLETED.dispatch(data);
		
		data.putInt("status", authZStatus);
		Events.TVE_BROADCAST_AUTHORIZATION_COMPLETED.dispatch(data);
	}
	
	@Override
	public void onTVEErrorHappened(Bundle data) {
		String errorCode = data.getString("errorCode");
		
		Log.d(NAME, "errorHappened: " + errorCode);
		// The error code is only logged; the event itself carries null.
		Events.TVE_SIGNON_ERROR.dispatch(null);
	}
	
	public void onTVESignOutCompleted() {
		Log.d(NAME, "signOutCompleted");
	}

	@Override
	public void onTVEProviderSelected(Bundle data) {
		String provider = data.getString("provider");

		Log.d(NAME, "providerSelected " + provider);
		
		// The provider is passed through as it is and may be null.
		Events.TVE_MVPDPROVIDER_LOADED.dispatch(provider);
	}

	public void onTVEProviderNotListedButtonSelected() {
		Log.d(NAME, "providerNotListedButtonSelected");
	}

	public void onTVELearnMoreButtonWasClicked() {
		Log.d(NAME, "learnMoreButtonWasClicked");
		
		Events.TVE_LEARMORE_BUTTONCLICKED.dispatch(null);
	}

	public void onTVESelectProviderPickerClosed() {
		Log.d(NAME, "selectProviderPickerClosed");
	}
}
