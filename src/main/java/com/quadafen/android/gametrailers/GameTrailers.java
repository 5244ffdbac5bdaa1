/*
 * Holds shared app constants: a default page size, a cache lifetime, and link targets for caption
 * information, legal pages and social profiles.
 */
package com.quadafen.android.gametrailers;

/**
 * GameTrailers constants and common configs.
 */
public class GameTrailers {

    public static final int DEFAULT_PAGE_SIZE = 20;
    /**
     * 15 × 60 × 1000 = 900000 milliseconds, well within the int range.
     */
    public static final int CACHE_TTL = 15 * 60 * 1000; // 15 minutes / ms

    public static final String CC_URL = "http://media.viacom.com/accessibility/";
    public static final String TERMS_OF_SERVICE_URL = "http://www.gametrailers.com/mobile/terms";
    public static final String PRIVACY_URL = "http://www.gametrailers.com/mobile/privacy";
    public static final String API_KEY = "YOUR_API_KEY";

    /**
     * Interaction URL's for Social
     */
    public static final String GT_FACBOOK_URL = "https://www.facebook.com/gametrailers";
    public static final String GT_TWITTER_URL = "https://twitter.com/GameTrailers/";
    public static final String GT_TUMBLR_URL = "http://gtofficial.tumblr.com/";
    public static final String GT_YOUTUBE_URL = "http://www.youtube.com/user/gametrailers";


}
