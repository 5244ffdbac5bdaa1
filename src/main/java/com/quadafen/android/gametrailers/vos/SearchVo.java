/*
 * Holds one search hit's id, content type, titles, description, image, link and raw date; only
 * formattedPubDate can be set, and the rest stays as it was read.
 */
package com.quadafen.android.gametrailers.vos;

import java.io.Serializable;

/** One search hit; formattedPubDate is set after parsing, from pubDate. */
public class SearchVo implements Serializable {
    private static final long serialVersionUID = -1779265830478125544L;

    private String id;
    private String contentType;
    private String title1;
    private String title2;
    private String descr;
    private String img;
    private String url;
    private String pubDate;
    /**
     * Null until setFormattedPubDate is called; as a String it is serialized with the hit, so a
     * saved hit keeps its display text.
     */
    private String formattedPubDate;

    public String getId() {
        return id;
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

    public String getFormattedPubDate() {
        return formattedPubDate;
    }

    public void setFormattedPubDate(String formattedPubDate) {
        this.formattedPubDate = formattedPubDate;
    }
}
