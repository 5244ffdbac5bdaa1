/*
 * Holds a fixed set of Event objects, one per kind of notification, as static fields of an enum
 * that has no constants, so the type only groups values and cannot be instantiated. Each field is
 * a distinct instance created when the class loads. Publisher dispatches through these fields with
 * a payload: an Activity for lifecycle events, a double playhead for video events, a String map
 * for tracking events, and null for most TVE requests.
 */
package com.zalmedex.bento.api;

import com.zalmedex.bento.pattern.Event;

/**
 * Events that the Publisher class will publish and the Subscribers will subscribe to. *
 */
public enum Events {;  // Empty enum - just to group these as static values only

    //Init
    public static Event CONFIG = new Event();
    /**
     * Carries the Metadata object given to Publisher.onMetadata; CONFIG above is dispatched only
     * for a non-null ConfigSettings, and only after the subscribers it enables or disables have
     * been registered or removed.
     */
    public static Event METADATA = new Event();

    //iVideo
    public static Event MEDIASTART = new Event();
    /**
     * From here through PLAYEND, each event has its own Publisher method and is dispatched with
     * the playhead as a boxed double.
     */
    public static Event PLAYSTART = new Event();
    public static Event PLAYRESUME = new Event();
    public static Event PLAYHEADUPDATE = new Event();
    public static Event PAUSE = new Event();
    public static Event SEEKSTART = new Event();
    public static Event PLAYEND = new Event();

    //Activity Lifecycle
    public static Event APP_LAUNCH = new Event();
    /**
     * Lifecycle events carry the Activity; for this one Publisher first reads the version string
     * resource, so getVersion returns an empty string until it fires.
     */
    public static Event ACTIVITY_CREATE = new Event();
    public static Event ACTIVITY_START = new Event();
    public static Event ACTIVITY_RESUME = new Event();
    public static Event ACTIVITY_PAUSE = new Event();
    public static Event ACTIVITY_STOP = new Event();
    public static Event ACTIVITY_DESTROY = new Event();

    //iEngagement
    public static Event PAGE_VARS_LOADED = new Event();
    /**
     * TRACK_PAGEVIEW, TRACK_LINK and PAGE_VARS_LOADED all carry a HashMap of String keys and
     * values.
     */
    public static Event TRACK_PAGEVIEW = new Event();
    public static Event TRACK_LINK = new Event();

    //Adobe Data Management
    public static Event ADMS_DATA_READY = new Event();
    /**
     * Dispatched with a null payload.
     */
    public static Event ADMS_CLEAR_TRACKING_QUEUE = new Event();

    //Freewheel
    public static Event FW_TIME_FOR_AD = new Event();
    public static Event FW_AD_PLAYEND = new Event();

    //View
    public static Event VIEW_AVAILABLE = new Event();
    /**
     * Carries a VideoView, while VIEW_AVAILABLE carries a SurfaceView.
     */
    public static Event PLAYER_AVAILABLE = new Event();

    //TVE
    public static Event TVE_CHECK_AUTHENTICATION = new Event();
    /**
     * Each TVE request from here through TVE_SIGNOUT is dispatched with a null payload, so the
     * event alone signals which action is wanted.
     */
    public static Event TVE_CHECK_AUTHORIZATION = new Event();
    public static Event TVE_CHECK_AUTHENTICATION_AUTHORIZATION = new Event();
    public static Event TVE_GET_AUTHORIZATION_FROM_APP = new Event();
    public static Event TVE_GET_AUTHENTICATION_FROM_APP = new Event();
    public static Event TVE_GET_AUTHORIZATION_FROM_VIDEO = new Event();
    public static Event TVE_GET_AUTHENTICATION_FROM_VIDEO = new Event();
    public static Event TVE_GET_CURRENTPROVIDER = new Event();
    public static Event TVE_GET_PROVIDERSLIST = new Event();
    public static Event TVE_SIGNOUT = new Event();

    // To IHM
    public static Event TVE_LEARMORE_BUTTONCLICKED = new Event();
    public static Event TVE_MVPDPROVIDER_LOADED = new Event();
    public static Event TVE_PROVIDERSLIST_READY = new Event();
    public static Event TVE_CURRENTPROVIDER_READY = new Event();
    public static Event TVE_AUTHORIZATION_COMPLETE = new Event();
    public static Event TVE_AUTHENTICATION_COMPLETE = new Event();
    public static Event TVE_SIGNON_COMPLETE = new Event();
    public static Event TVE_SIGNON_ERROR = new Event();
    public static Event TVE_COMP_LOADED = new Event();

    //Double click
    public static Event DISPLAY_STATIC_AD = new Event();

    //Shared Prefs
    public static Event SHARED_PREFS_READY = new Event();

    //UUID
    public static Event UUID_READY = new Event();

    //Bento
    public static Event ON_BENTO_ERROR = new Event();

    // Broadcast
    public static Event TVE_BROADCAST_COMPONENT_LOADED = new Event();
    public static Event TVE_BROADCAST_AUTHENTICATION_COMPLETED = new Event();
    public static Event TVE_BROADCAST_AUTHORIZATION_COMPLETED = new Event();
    public static Event TVE_BROADCAST_LOGIN_COMPLETED = new Event();
    public static Event TVE_BROADCAST_GET_CURR_PROVIDER_COMPLETED = new Event();
    public static Event TVE_BROADCAST_GET_PROVIDER_LIST_COMPLETED = new Event();
    public static Event TVE_BROADCAST_CHECK_AUTH_AUTHZ_COMPLETED = new Event();
    public static Event TVE_BROADCAST_ERROR_HAPPENED = new Event();
    public static Event TVE_BROADCAST_SIGN_OUT_COMPLETED = new Event();
    public static Event TVE_BROADCAST_PROVIDER_SELECTED = new Event();
    public static Event TVE_BROADCAST_PROVIDER_NOT_SELECTED = new Event();
    public static Event TVE_BROADCAST_LEARN_MORE_BTN_CLICKED = new Event();
    public static Event TVE_BROADCAST_SELECT_PROVIDER_PICKER_CLOSED = new Event();
}
