/*
 * Holds a newest-feed item: its ids, content type, two titles, description, image, link and raw
 * publication date, plus the parsed date and relative-time text. Only those two derived values
 * have setters, so the feed values stay as they were read.
 */
package com.quadafen.android.gametrailers.vos;

import java.io.Serializable;
import java.util.Date;

/**
 * One newest item. pubDateDate and timeAgo are derived from pubDate when the item is parsed.
 */
public class LatestItemVo implements Serializable {
    private static final long serialVersionUID = -2566135404936016432L;

    private String id;
    private String showId;
    private String contentType;
    private String title1;
    private String title2;
    private String descr;
    private String img;
    private String url;
    private String pubDate;
    /**
     * Has a setter only here; Date is Serializable, so it is saved along with the item.
     */
    private Date pubDateDate;
    /**
     * Kept as a String: the relative-time text may be a non-Serializable CharSequence.
     */
    private String timeAgo;

    public String getId() {
        return id;
    }

    public String getShowId() {
        return showId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }

    public String getDescr() {
        return descr;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDateDate(Date pubDateDate) {
        this.pubDateDate = pubDateDate;
    }

    public CharSequence getTimeAgo() {
        return timeAgo;
    }

    public void setTimeAgo(CharSequence timeAgo) {
        // A null stays null, and any other CharSequence is reduced to its text, so a styled
        // Spanned loses its spans.
        this.timeAgo = timeAgo == null ? null : timeAgo.toString();
    }
}
