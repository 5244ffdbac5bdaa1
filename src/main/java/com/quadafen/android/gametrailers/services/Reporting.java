/*
 * Every tracking call starts from the same base map, with the page name, the section as channel
 * and link type "o". It adds its own keys and hands the map to the Bento singleton: trackPage
 * sends it as a page view, and the other calls send it as a link.
 */
package com.quadafen.android.gametrailers.services;

import android.content.Context;

import com.zalmedex.bento.Bento;
import com.zalmedex.bento.vo.ConfigSettings;

import java.util.HashMap;

/**
 * The app's analytics calls, handed to Bento as page views and links. Bento's measurement reads
 * the keys by identity, so every key here is a string literal.
 */
public class Reporting {

    /**
     * Turns on each subscriber the app feeds: page views and links, the audience manager, the ad
     * frames, the UUID service and comScore. No screen signs in, so TV-everywhere stays off.
     */
    public static ConfigSettings getDefaultSettings() {
        // A new object on every call, so the caller may change it without touching anyone else's
        // settings.
        ConfigSettings settings = new ConfigSettings();
        settings.debugMode = false;
        settings.ariaEnabled = true;
        settings.omnitureEnabled = true;
        settings.demdexEnabled = true;
        settings.doubleClickStaticAdEnabled = true;
        settings.comScoreEnabled = true;
        settings.TVEEnabled = false;
        settings.omnitureSuite = "gametrailers-android";
        settings.omnitureTrackingServer = "metrics.videoportal.example";
        settings.omnitureChannel = "GameTrailers";
        settings.omnitureCharSet = "UTF-8";
        settings.omnitureCurrencyCode = "USD";
        settings.omnitureTimeSpentTrackingEnabled = true;
        settings.omnitureLifecycleSessionTimeout = 300;
        settings.applicationName = "GameTrailers";
        settings.comScorePrimaryID = "gametrailers";
        settings.doubleClickStaticAdAppId = "gametrailers_android";
        return settings;
    }

    public static void trackPage(Context context, String section, String page) {
        Bento.getInstance().onTrackPageView(pageVars(section, page));
    }

    public static void trackShare(Context context, String section, String page, String shareTarget, String url) {
        HashMap<String, String> data = pageVars(section, page);
        // A share to the target "twitter" becomes linkName "share:twitter"; a null target becomes
        // "share:null" through string concatenation.
        data.put("linkName", "share:" + shareTarget);
        data.put("linkURL", url);
        data.put("prop11", shareTarget);
        Bento.getInstance().onTrackLink(data);
    }

    public static void trackButtonPress(Context context, String section, String page, String button, String label) {
        HashMap<String, String> data = pageVars(section, page);
        data.put("linkName", button);
        data.put("prop12", label);
        Bento.getInstance().onTrackLink(data);
    }

    public static void trackSearch(Context context, String section, String page, String query, int count) {
        HashMap<String, String> data = pageVars(section, page);
        data.put("linkName", "search");
        data.put("prop13", query);
        // The query goes under both a prop key and an eVar key, and the count goes in as decimal
        // text, so zero results are sent as "0".
        data.put("eVar13", query);
        data.put("prop14", String.valueOf(count));
        Bento.getInstance().onTrackLink(data);
    }

    /**
     * A new map on every call, so keys added by one tracking call never leak into another; HashMap
     * accepts null values, so a null page or section is passed through.
     */
    private static HashMap<String, String> pageVars(String section, String page) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("pageName", page);
        data.put("channel", section);
        data.put("linkType", "o");
        return data;
    }
}
