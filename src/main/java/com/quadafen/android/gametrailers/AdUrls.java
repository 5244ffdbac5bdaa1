/*
 * String tags naming page kinds: latest, reviews, shows, search and home.
 */
package com.quadafen.android.gametrailers;

public class AdUrls {

    public static final String TYPE_LATEST = "latest";
    public static final String TYPE_REVIEWS = "reviews";
    public static final String TYPE_SHOWS = "shows";
    public static final String TYPE_SEARCH = "search";
    public static final String TYPE_HOME = "home";

}
