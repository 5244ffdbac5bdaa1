/*
 * Holds the ad container HTML file name and its base URL.
 */
package com.zalmedex.bento.constants;

public class DoubleClickVars {
    public static final String AD_CONTAINER_HTML = "AdContainer.html";
    public static final String AD_CONTAINER_BASE_URL = "http://www.services.example";
}
