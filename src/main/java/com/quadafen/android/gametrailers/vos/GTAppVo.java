/*
 * Holds a related app's name, icon and store links, and picks the store link to open.
 */
package com.quadafen.android.gametrailers.vos;

/**
 * A related app from the apps feed.
 */
public class GTAppVo {
    private String name;
    private String iconUrl;
    private String appFreeUrl;
    private String appPaidUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setAppFreeUrl(String appFreeUrl) {
        this.appFreeUrl = appFreeUrl;
    }

    public void setAppPaidUrl(String appPaidUrl) {
        this.appPaidUrl = appPaidUrl;
    }

    /**
     * The store page to open: the free edition's, or the paid one's when there is no free one.
     */
    public String getAppUrl() {
        // An empty free URL counts as none, so a free URL of "" with a paid one set gives the paid
        // URL; with neither set, the result is whatever appPaidUrl holds, possibly null.
        return appFreeUrl != null && appFreeUrl.length() > 0 ? appFreeUrl : appPaidUrl;
    }
}
