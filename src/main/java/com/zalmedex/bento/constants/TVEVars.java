/*
 * Holds analytics event lists, variable names, user and provider labels, and click-action names as
 * static strings. The enum has no constants, and the fields are not final, so any code can
 * reassign them.
 */
package com.zalmedex.bento.constants;

public enum TVEVars {
	;
	
	/**
	 * Each of the first three lists pairs its own event with event16, the same value as
	 * CLICK_EVENTS; ERROR_EVENTS does not.
	 */
	public static String SIGNIN_EVENTS 	= "event63,event16";
	public static String MVPD_EVENTS 	= "event64,event16";
	public static String AUTH_EVENTS 	= "event66,event16";
	public static String CLICK_EVENTS 	= "event16";
	public static String ERROR_EVENTS 	= "event67";
	/**
	 * Provider and user each use an eVar and a prop with the same number, 63 and 62.
	 */
	public static String PROVIDER_EVAR 	= "eVar63";
	public static String PROVIDER_PROP 	= "prop63";
	public static String ACTION_PROP	= "prop64";
	public static String USER_EVAR		= "eVar62";
	public static String USER_PROP		= "prop62"; 
	public static String PROVIDER_NONE 	= "none selected";
	public static String USER_AUTH	   	= "TVE Authenticated-user";
	public static String USER_GUEST		= "guest user";
	public static String LAUNCH_LINK_NAME = "TVE User Authentication check";
	
	//Omniture ClickTracking Actions 
	public static String SIGNIN_ACTION  = "tve:settings:mvpd selector: sign-start";
	public static String NOMVPD_ACTION = "tve:settings:unavailable mvpd";
	public static String MVPD_ACTION   = "tve:settings:mvpd selected"; 
	public static String AUTH_ACTION   = "tve:settings:sign-in successful";
	public static String ERROR_ACTION  = "tve:settings:error occured";	
	
	//source 
	public static String SOURCE_APP = "APP";
    public static String SOURCE_VIDEO  = "VIDEO";
    
    public static String SIGN_IN_NAME = "mvpd selector";
    public static String LEARN_MORE_NAME = "provider not listed";
    public static String MVPD_SELECTED_NAME = "tve authentication request";
    public static String SUCCESSFUL_LOGIN_NAME = "succesful login";
    public static String ERROR_NAME = "error";
}
