/*
 * Turns broadcast intents carrying the TVE event action into in-app events. It reads the event
 * name and the payload bundle from the extras and dispatches the payload on the matching Events
 * constant. Intents with any other action are ignored, and unknown event names are dropped without
 * notice.
 */
package com.zalmedex.bento.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalmedex.bento.api.Events;

public class TVEBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Exact, case-sensitive match on the action string; every other broadcast this receiver
		// gets is left untouched.
		if (intent.getAction().equals("com.quadafen.tveauthcomponent.TVE_EVENT")) {
			String eventName = intent.getStringExtra("TVE_INTENT_NAME");
			// When the payload extra is missing, getBundleExtra returns null and that null is
			// dispatched unchanged.
			Bundle eventPayload = intent.getBundleExtra("TVE_INTENT_PAYLOAD");
			// Names come in two styles, two of them bare and the rest wrapped with a TVE_ prefix
			// and a _MESSAGE suffix, so each must match the sender's string exactly.
			if (eventName.equals("COMPONENT_LOADED")) {
				Events.TVE_BROADCAST_COMPONENT_LOADED.dispatch(eventPayload);
			} else if (eventName.equals("AUTHENTICATION_COMPLETED")) {
				Events.TVE_BROADCAST_AUTHENTICATION_COMPLETED.dispatch(eventPayload);
			} else if (eventName.equals("TVE_AUTHORIZATION_COMPLETED_MESSAGE")) {
				Events.TVE_BROADCAST_AUTHORIZATION_COMPLETED.dispatch(eventPayload);
			} else if (eventName.equals("TVE_GET_CURRENT_PROVIDER_MESSAGE")) {
				Events.TVE_BROADCAST_GET_CURR_PROVIDER_COMPLETED.dispatch(eventPayload);
			} else if (eventName.equals("TVE_LOGOUT_COMPLETED_MESSAGE")) {
				Events.TVE_BROADCAST_SIGN_OUT_COMPLETED.dispatch(eventPayload);
			} else if (eventName.equals("TVE_GET_PROVIDERS_MESSAGE")) {
				Events.TVE_BROADCAST_GET_PROVIDER_LIST_COMPLETED.dispatch(eventPayload);
			} else if (eventName.equals("TVE_CHECK_AUTHN_AND_AUTHZ_COMPLETED_MESSAGE")) {
				Events.TVE_BROADCAST_CHECK_AUTH_AUTHZ_COMPLETED.dispatch(eventPayload);
			} else if (eventName.equals("TVE_HANDLE_LOGIN_COMPLETED_MESSAGE")) {
				Events.TVE_BROADCAST_LOGIN_COMPLETED.dispatch(eventPayload);
			} else if (eventName.equals("TVE_HANDLE_PROVIDER_SELECTED_MESSAGE")) {
				Events.TVE_BROADCAST_PROVIDER_SELECTED.dispatch(eventPayload);
			} else if (eventName.equals("TVE_HANDLE_PROVIDER_NOT_SELECTED_MESSAGE")) {
				Events.TVE_BROADCAST_PROVIDER_NOT_SELECTED.dispatch(eventPayload);
			} else if (eventName.equals("TVE_HANDLE_LEARN_MORE_BUTTON_PRESSED_MESSAGE")) {
				Events.TVE_BROADCAST_LEARN_MORE_BTN_CLICKED.dispatch(eventPayload);
			} else if (eventName.equals("TVE_HANDLE_SELECT_PROVIDER_PICKER_CLOSED_MESSAGE")) {
				Events.TVE_BROADCAST_SELECT_PROVIDER_PICKER_CLOSED.dispatch(eventPayload);
			} else if (eventName.equals("TVE_HANDLE_ERROR_HAPPENED_MESSAGE")) {
				// Errors reach subscribers only through this event; the receiver itself does
				// nothing else with them.
				Events.TVE_BROADCAST_ERROR_HAPPENED.dispatch(eventPayload);
			}
		}
	}
}
