/*
 * Turns events with untyped payloads into typed callback hooks. Each registerOn method passes one
 * or two anonymous IListener objects to the inherited registerListener, each tied to one Events
 * id. Each listener turns its Object payload into the hook's type by a cast, a numeric parse or a
 * fixed constant, then calls the matching on method. Every on method except onRemove has an empty
 * body, so a subclass overrides the hooks it needs and calls the register methods for those
 * events. onRemove detaches listeners by walking the inherited events and listeners collections.
 */
package com.zalmedex.bento.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.VideoView;

import com.zalmedex.bento.constants.TVEVars;
import com.zalmedex.bento.interfaces.IEvent;
import com.zalmedex.bento.interfaces.IListener;
import com.zalmedex.bento.pattern.AbstractSubscriber;
import com.zalmedex.bento.vo.ConfigSettings;
import com.zalmedex.bento.vo.DoubleClickParamVO;
import com.zalmedex.bento.vo.FreewheelVO;
import com.zalmedex.bento.vo.Metadata;
import com.zalmedex.bento.vo.TVEverywhereVO;

import java.util.HashMap;

/**
 * The "unchecked" warnings come from the HashMap<String, String> casts below. Those casts check
 * only that the payload is a HashMap, not its key or value types, so a map holding other types
 * fails later, where a hook reads an entry. "unused" covers the register methods, which nothing in
 * this class calls.
 */
@SuppressWarnings({
	"unused", "unchecked"
})
public class Subscriber extends AbstractSubscriber
{
	/**
	 * ===================================================================================================
	 * Register Methods
	 * ===================================================================================================
	 **/

	protected void registerOnConfig()
	{
		registerListener(Events.CONFIG, new IListener() {
			@Override
			public void execute(Object data)
			{
				// The cast throws ClassCastException if the CONFIG payload is any other type. A
				// null payload passes the cast and reaches onConfig as null.
				onConfig((ConfigSettings) data);
			}

		});
	}

	protected void registerOnMetadata()
	{
		registerListener(Events.METADATA, new IListener() {
			@Override
			public void execute(Object data)
			{
				onMetadata((Metadata) data);
			}

		});
	}

	protected void registerOnAppLaunch()
	{
		registerListener(Events.APP_LAUNCH, new IListener() {
			@Override
			public void execute(Object data)
			{
				// The APP_LAUNCH payload is ignored, so senders may pass anything, including null.
				onAppLaunch();
			}
		});
	}

	protected void registerOnPlayStart()
	{
		registerListener(Events.PLAYSTART, new IListener() {
			@Override
			public void execute(Object data)
			{
				// Going through toString accepts any payload whose text is a number. For example,
				// a Double 12.5 becomes "12.5" and then 12.5, and a String "30" becomes 30.0. A
				// null payload throws NullPointerException and text such as "abc" throws
				// NumberFormatException, so the hook is never reached.
				double playhead = Double.parseDouble(data.toString());
				onPlayStart(playhead);
			}
		});
	}

	protected void registerOnPlayResume()
	{
		registerListener(Events.PLAYRESUME, new IListener() {
			@Override
			public void execute(Object data)
			{
				// Parsed exactly as in registerOnPlayStart, with the same failures on null or
				// non-numeric payloads.
				double playhead = Double.parseDouble(data.toString());
				onPlayResume(playhead);
			}
		});
	}

	protected void registerOnPlayheadUpdate()
	{
		registerListener(Events.PLAYHEADUPDATE, new IListener() {
			@Override
			public void execute(Object data)
			{
				double playhead = Double.parseDouble(data.toString());
				onPlayheadUpdate(playhead);
			}
		});
	}

	protected void registerOnPause()
	{
		registerListener(Events.PAUSE, new IListener() {
			@Override
			public void execute(Object data)
			{
				// PAUSE carries the playhead position too, so it needs the same numeric payload as
				// the play events.
				double playhead = Double.parseDouble(data.toString());
				onPause(playhead);
			}
		});
	}

	protected void registerOnSeekStart()
	{
		registerListener(Events.SEEKSTART, new IListener() {
			@Override
			public void execute(Object data)
			{
				double playhead = Double.parseDouble(data.toString());
				onSeekStart(playhead);
			}
		});
	}

	protected void registerOnPlayEnd()
	{
		registerListener(Events.PLAYEND, new IListener() {
			@Override
			public void execute(Object data)
			{
				double playhead = Double.parseDouble(data.toString());
				// PLAYEND uses the same parsing, so a sender that passes no position at the end of
				// playback causes an exception here.
				onPlayEnd(playhead);
			}
		});
	}

	protected void registerOnActivityCreate()
	{
		registerListener(Events.ACTIVITY_CREATE, new IListener() {
			@Override
			public void execute(Object data)
			{
				// Each activity lifecycle listener casts to Activity, so a payload that is only a
				// Context, such as an application context, throws ClassCastException.
				onActivityCreate((Activity) data);
			}
		});
	}

	protected void registerOnActivityStart()
	{
		registerListener(Events.ACTIVITY_START, new IListener() {
			@Override
			public void execute(Object data)
			{
				onActivityStart((Activity) data);
			}
		});
	}

	protected void registerOnActivityResume()
	{
		registerListener(Events.ACTIVITY_RESUME, new IListener() {
			@Override
			public void execute(Object data)
			{
				onActivityResume((Activity) data);
			}
		});
	}

	protected void registerOnActivityPause()
	{
		registerListener(Events.ACTIVITY_PAUSE, new IListener() {
			@Override
			public void execute(Object data)
			{
				onActivityPause((Activity) data);
			}
		});
	}

	protected void registerOnActivityStop()
	{
		registerListener(Events.ACTIVITY_STOP, new IListener() {
			@Override
			public void execute(Object data)
			{
				onActivityStop((Activity) data);
			}
		});
	}

	protected void registerOnActivityDestroy()
	{
		registerListener(Events.ACTIVITY_DESTROY, new IListener() {
			@Override
			public void execute(Object data)
			{
				onActivityDestroy((Activity) data);
			}
		});
	}

	protected void registerOnPageVarsLoaded()
	{
		registerListener(Events.PAGE_VARS_LOADED, new IListener() {
			@Override
			public void execute(Object data)
			{
				// The cast needs a HashMap specifically. Any other Map implementation with String
				// keys, such as a TreeMap, fails here even though its contents would fit.
				onPageVarsLoaded((HashMap<String, String>) data);
			}
		});
	}

	protected void registerOnTrackPageView()
	{
		registerListener(Events.TRACK_PAGEVIEW, new IListener() {
			@Override
			public void execute(Object data)
			{
				onTrackPageView((HashMap<String, String>) data);
			}

		});
	}

	protected void registerOnTrackLink()
	{
		registerListener(Events.TRACK_LINK, new IListener() {
			@Override
			public void execute(Object data)
			{
				onTrackLink((HashMap<String, String>) data);
			}

		});
	}

	protected void registerOnIsItTimeForAnAd()
	{
		registerListener(Events.FW_TIME_FOR_AD, new IListener() {
			@Override
			public void execute(Object data)
			{
				// The payload must be a FreewheelVO instance or null.
				onIsItTimeForAnAd((FreewheelVO) data);
			}

		});
	}

	protected void registerOnViewAvailable()
	{
		registerListener(Events.VIEW_AVAILABLE, new IListener() {
			@Override
			public void execute(Object data)
			{
				// Any SurfaceView subclass is accepted here. Android's VideoView extends
				// SurfaceView, so a VideoView sent on VIEW_AVAILABLE also reaches onViewAvailable.
				onViewAvailable((SurfaceView) data);
			}

		});
	}

	protected void registerOnPlayerAvailable()
	{
		registerListener(Events.PLAYER_AVAILABLE, new IListener() {
			@Override
			public void execute(Object data)
			{
				// Unlike VIEW_AVAILABLE, this cast needs a VideoView. A plain SurfaceView sent on
				// PLAYER_AVAILABLE throws ClassCastException.
				onPlayerAvailable((VideoView) data);
			}

		});
	}

	protected void registerOnTVECheckAuthentication()
	{
		registerListener(Events.TVE_CHECK_AUTHENTICATION, new IListener() {
			@Override
			public void execute(Object data)
			{
				// The check-style TVE requests carry no payload to the hook. Whatever the sender
				// passes is dropped.
				onTVECheckAuthentication();
			}
		});
	}

	protected void registerOnTVECheckAuthorization()
	{
		registerListener(Events.TVE_CHECK_AUTHORIZATION, new IListener() {
			@Override
			public void execute(Object data)
			{
				onTVECheckAuthorization();
			}
		});
	}

	protected void registerOnTVECheckAuthenticationAndAuthorization()
	{
		registerListener(Events.TVE_CHECK_AUTHENTICATION_AUTHORIZATION, new IListener() {
			@Override
			public void execute(Object data)
			{
				onTVECheckAuthenticationAndAuthorization();
			}
		});
	}

	// Two listeners on two event ids feed one hook. The event that fired decides which TVEVars
	// source constant is passed, so the hook can tell an app request from a video request without
	// reading the payload.
	protected void registerOnTVEGetAuthorization()
	{
		registerListener(Events.TVE_GET_AUTHORIZATION_FROM_APP, new IListener() {
			@Override
			public void execute(Object data)
			{
				// The payload is ignored. The source comes only from which event was raised.
				onTVEGetAuthorization(TVEVars.SOURCE_APP);
			}
		});

		registerListener(Events.TVE_GET_AUTHORIZATION_FROM_VIDEO, new IListener() {
			@Override
			public void execute(Object data)
			{
				onTVEGetAuthorization(TVEVars.SOURCE_VIDEO);
			}
		});
	}

	protected void registerOnTVEGetAuthentication()
	{
		registerListener(Events.TVE_GET_AUTHENTICATION_FROM_APP, new IListener() {
			@Override
			public void execute(Object data)
			{
				onTVEGetAuthentication(TVEVars.SOURCE_APP);
			}
		});

		// The same two-event pattern as registerOnTVEGetAuthorization, for authentication
		// requests.
		registerListener(Events.TVE_GET_AUTHENTICATION_FROM_VIDEO, new IListener() {
			@Override
			public void execute(Object data)
			{
				onTVEGetAuthentication(TVEVars.SOURCE_VIDEO);
			}
		});
	}

	protected void registerOnTVEGetCurrentProvider()
	{
		registerListener(Events.TVE_GET_CURRENTPROVIDER, new IListener() {
			@Override
			public void execute(Object data)
			{
				onTVEGetCurrentProvider();
			}
		});
	}

	protected void registerOnTVEGetProvidersList()
	{
		registerListener(Events.TVE_GET_PROVIDERSLIST, new IListener() {
			@Override
			public void execute(Object data)
			{
				onTVEGetProvidersList();
			}
		});
	}

	protected void registerOnTVESignOut()
	{
		registerListener(Events.TVE_SIGNOUT, new IListener() {
			@Override
			public void execute(Object data)
			{
				onTVESignOut();
			}
		});
	}

	protected void registerOnTVELearnMoreBtnClicked()
	{
		registerListener(Events.TVE_LEARMORE_BUTTONCLICKED, new IListener() {
			@Override
			public void execute(Object data)
			{
				onTVELearnMoreBtnClicked();
			}
		});
	}

	protected void registerOnTVEMVPDProviderLoaded()
	{
		registerListener(Events.TVE_MVPDPROVIDER_LOADED, new IListener() {
			@Override
			public void execute(Object data)
			{
				// This is a plain cast, not a toString conversion as with the playhead events. A
				// non-String payload such as an Integer throws ClassCastException.
				onTVEMVPDProviderLoaded((String) data);
			}
		});
	}
	
	protected void registerOnTVESignOnComplete()
	{
		registerListener(Events.TVE_SIGNON_COMPLETE, new IListener() {
			@Override
			public void execute(Object data)
			{
				onTVESignOnComplete((String) data);
			}
		});
	}
	
	protected void registerOnTVESignOnError()
	{
		registerListener(Events.TVE_SIGNON_ERROR, new IListener() {
			@Override
			public void execute(Object data)
			{
				// Error details arrive as a String. A null payload reaches the hook as null.
				onTVESignOnError((String) data);
			}
		});
	}

	protected void registerOnDisplayStaticAd()
	{
		registerListener(Events.DISPLAY_STATIC_AD, new IListener() {
			@Override
			public void execute(Object data)
			{
				// The payload must be a DoubleClickParamVO instance or null.
				onDisplayStaticAd((DoubleClickParamVO) data);
			}

		});
	}

	protected void registerOnADMSDataReady()
	{
		registerListener(Events.ADMS_DATA_READY, new IListener() {
			@Override
			public void execute(Object data)
			{
				// The same HashMap-only cast as the page and link tracking events.
				onADMSDataReady((HashMap<String, String>) data);
			}
		});
	}

	protected void registerOnADMSClearTrackingQueue()
	{
		registerListener(Events.ADMS_CLEAR_TRACKING_QUEUE, new IListener() {
			@Override
			public void execute(Object data)
			{
				onADMSClearTrackingQueue();
			}
		});
	}

	protected void registerOnSharedPrefsReady()
	{
		registerListener(Events.SHARED_PREFS_READY, new IListener() {
			@Override
			public void execute(Object activity)
			{
				// The parameter is named activity but is declared Object like every other execute.
				// The cast to Activity is what enforces the type.
				onSharedPrefsReady((Activity) activity);
			}
		});
	}

	protected void registerOnTVEComponentLoadComplete()
	{
		registerListener(Events.TVE_COMP_LOADED, new IListener() {

			@Override
			public void execute(Object obj)
			{
				// The TVE_COMP_LOADED payload is ignored.
				onTVEComponentLoadComplete();
			}
		});
	}

	protected void registerOnTVEAuthenticationComplete()
	{
		registerListener(Events.TVE_AUTHENTICATION_COMPLETE, new IListener() {
			@Override
			public void execute(Object data)
			{
				// This event delivers a TVEverywhereVO, while the broadcast-style authentication
				// event below delivers a Bundle to a different hook.
				onTVEAuthenticationComplete((TVEverywhereVO) data);
			}
		});
	}

	// This listens on the broadcast event and calls onTVEComponentLoaded. That is a separate hook
	// from onTVEComponentLoadComplete, which TVE_COMP_LOADED drives, so overriding one does not
	// catch the other event.
	protected void registerOnTVEComponentLoaded()
	{
		registerListener(Events.TVE_BROADCAST_COMPONENT_LOADED, new IListener() {
			@Override
			public void execute(Object data)
			{
				onTVEComponentLoaded();
			}
		});
	}

	protected void registerOnTVEAuthenticationCompleted()
	{
		registerListener(Events.TVE_BROADCAST_AUTHENTICATION_COMPLETED, new IListener() {
			@Override
			public void execute(Object data)
			{
				// Every broadcast-style TVE result except sign-out, provider-not-listed,
				// learn-more and picker-closed carries a Bundle, and each is cast here the same
				// way.
				onTVEAuthenticationCompleted((Bundle) data);
			}
		});
	}

	protected void registerOnTVEAuthorizationCompleted()
	{
		registerListener(Events.TVE_BROADCAST_AUTHORIZATION_COMPLETED, new IListener() {
			@Override
			public void execute(Object data)
			{
				onTVEAuthorizationCompleted((Bundle) data);
			}
		});
	}

	protected void registerOnTVELoginCompleted()
	{
		registerListener(Events.TVE_BROADCAST_LOGIN_COMPLETED, new IListener() {
			@Override
			public void execute(Object data)
			{
				onTVELoginCompleted((Bundle) data);
			}
		});
	}

	protected void registerOnTVEGetCurrentProviderCompleted()
	{
		registerListener(Events.TVE_BROADCAST_GET_CURR_PROVIDER_COMPLETED, new IListener() {
			@Override
			public void execute(Object data)
			{
				onTVEGetCurrentProviderCompleted((Bundle) data);
			}
		});
	}

	protected void registerOnTVEGetProvidersListCompleted()
	{
		registerListener(Events.TVE_BROADCAST_GET_PROVIDER_LIST_COMPLETED, new IListener() {
			@Override
			public void execute(Object data)
			{
				onTVEGetProvidersListCompleted((Bundle) data);
			}
		});
	}

	protected void registerOnTVECheckAuthNAndAuthZCompleted()
	{
		registerListener(Events.TVE_BROADCAST_CHECK_AUTH_AUTHZ_COMPLETED, new IListener() {
			@Override
			public void execute(Object data)
			{
				onTVECheckAuthNAndAuthZCompleted((Bundle) data);
			}
		});
	}

	protected void registerOnTVEErrorHappened()
	{
		registerListener(Events.TVE_BROADCAST_ERROR_HAPPENED, new IListener() {
			@Override
			public void execute(Object data)
			{
				onTVEErrorHappened((Bundle) data);
			}
		});
	}

	protected void registerOnTVESignOutCompleted()
	{
		registerListener(Events.TVE_BROADCAST_SIGN_OUT_COMPLETED, new IListener() {
			@Override
			public void execute(Object data)
			{
				// Sign-out completion passes nothing on to the hook.
				onTVESignOutCompleted();
			}
		});
	}

	protected void registerOnTVEProviderSelected()
	{
		registerListener(Events.TVE_BROADCAST_PROVIDER_SELECTED, new IListener() {
			@Override
			public void execute(Object data)
			{
				onTVEProviderSelected((Bundle) data);
			}
		});
	}

	protected void registerOnTVEProviderNotListedButtonSelected()
	{
		// The event id is TVE_BROADCAST_PROVIDER_NOT_SELECTED, but the hook it drives is
		// onTVEProviderNotListedButtonSelected.
		registerListener(Events.TVE_BROADCAST_PROVIDER_NOT_SELECTED, new IListener() {
			@Override
			public void execute(Object data)
			{
				onTVEProviderNotListedButtonSelected();
			}
		});
	}

	protected void registerOnTVELearnMoreButtonWasClicked()
	{
		registerListener(Events.TVE_BROADCAST_LEARN_MORE_BTN_CLICKED, new IListener() {
			@Override
			public void execute(Object data)
			{
				onTVELearnMoreButtonWasClicked();
			}
		});
	}

	protected void registerOnTVESelectProviderPickerClosed()
	{
		registerListener(Events.TVE_BROADCAST_SELECT_PROVIDER_PICKER_CLOSED, new IListener() {
			@Override
			public void execute(Object data)
			{
				onTVESelectProviderPickerClosed();
			}
		});
	}

	/**
	 * ===================================================================================================
	 * Events Methods
	 * ===================================================================================================
	 **/
	public void onConfig(ConfigSettings config)
	{
	}

	public void onMetadata(Metadata metadata)
	{
	}

	public void onAppLaunch()
	{
	}

	// Each playhead hook gets the position already parsed to a double, so overrides do no
	// conversion. A bad payload fails before the hook runs.
	public void onPlayStart(double playhead)
	{
	}

	public void onPlayResume(double playhead)
	{
	}

	public void onPlayheadUpdate(double playhead)
	{
	}

	public void onPause(double playhead)
	{
	}

	public void onSeekStart(double playhead)
	{
	}

	public void onPlayEnd(double playhead)
	{
	}

	// Called only for TVE_COMP_LOADED. Compare onTVEComponentLoaded, which the broadcast
	// component-loaded event drives.
	public void onTVEComponentLoadComplete()
	{
	}

	// No register method in this class calls this hook or onAppContextReady, so they get nothing
	// through the listeners set up here.
	public void onActivityReady(Activity activity)
	{
	}

	public void onAppContextReady(Context context)
	{
	}

	public void onActivityCreate(Activity activity)
	{
	}

	public void onActivityStart(Activity activity)
	{
	}

	public void onActivityResume(Activity activity)
	{
	}

	public void onActivityPause(Activity activity)
	{
	}

	public void onActivityStop(Activity activity)
	{
	}

	public void onActivityDestroy(Activity activity)
	{
	}

	public void onPageVarsLoaded(HashMap<String, String> map)
	{
	}

	public void onTrackPageView(HashMap<String, String> map)
	{
	}

	public void onTrackLink(HashMap<String, String> map)
	{
	}

	public void onIsItTimeForAnAd(FreewheelVO data)
	{
	}

	public void onViewAvailable(SurfaceView sView)
	{
	}

	public void onPlayerAvailable(VideoView vView)
	{
	}

	public void onTVECheckAuthentication()
	{
	}

	public void onTVECheckAuthorization()
	{
	}

	public void onTVECheckAuthenticationAndAuthorization()
	{
	}

	// Source is TVEVars.SOURCE_APP or TVEVars.SOURCE_VIDEO, depending on which of the two events
	// fired.
	public void onTVEGetAuthorization(String Source)
	{
	}

	// Source follows the same app-or-video rule as onTVEGetAuthorization.
	public void onTVEGetAuthentication(String Source)
	{
	}

	public void onTVEGetCurrentProvider()
	{
	}

	public void onTVEGetProvidersList()
	{
	}

	public void onTVESignOut()
	{
	}

	public void onTVELearnMoreBtnClicked()
	{
	}

	// nickName is the raw String payload of TVE_MVPDPROVIDER_LOADED and may be null.
	public void onTVEMVPDProviderLoaded(String nickName)
	{
	}
	
	public void onTVESignOnComplete(String status)
	{
	}
	
	public void onTVESignOnError(String errorInfo)
	{
	}
	
	// tveVariables is the payload cast to TVEverywhereVO and may be null.
	public void onTVEAuthenticationComplete(TVEverywhereVO tveVariables)
	{
	}

	public void onDisplayStaticAd(DoubleClickParamVO data)
	{
	}

	public void onADMSDataReady(HashMap<String, String> map)
	{
	}

	public void onADMSClearTrackingQueue()
	{
	}

	public void onSharedPrefsReady(Activity activity)
	{
	}

	public void onTVEComponentLoaded()
	{
	}

	// data is the broadcast payload cast to Bundle and may be null if the sender passed none.
	public void onTVEAuthenticationCompleted(Bundle data)
	{
	}

	public void onTVEAuthorizationCompleted(Bundle data)
	{
	}

	public void onTVELoginCompleted(Bundle data)
	{
	}

	public void onTVEGetCurrentProviderCompleted(Bundle data)
	{
	}

	public void onTVEGetProvidersListCompleted(Bundle data)
	{
	}

	public void onTVECheckAuthNAndAuthZCompleted(Bundle data)
	{
	}

	public void onTVEErrorHappened(Bundle data)
	{
	}

	public void onTVESignOutCompleted()
	{
	}

	public void onTVEProviderSelected(Bundle data)
	{
	}

	public void onTVEProviderNotListedButtonSelected()
	{
	}

	public void onTVELearnMoreButtonWasClicked()
	{
	}

	public void onTVESelectProviderPickerClosed()
	{
	}

	// Removes every listener in listeners from every event in events. The listener is removed even
	// when it was registered for a different event. For example, 3 events and 4 listeners make 12
	// removeListener calls.
	public void onRemove()
	{
		for (IEvent e : events)
		{
			// The inner loop is not filtered by event, so this pairing covers each listener
			// against each event.
			for (IListener l : listeners)
			{
				e.removeListener(l);
			}
		}
	}

}
