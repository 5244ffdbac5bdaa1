/*
 * Describes the promoted item's id, show, titles, description, link and content type; with getters
 * only, code outside the class can only read it.
 */
package com.quadafen.android.gametrailers.vos;

import java.io.Serializable;

/** The item a featured grid entry promotes; showId is empty when it belongs to no show. */
public class PromotedItem implements Serializable {
    private static final long serialVersionUID = -3140658424011922390L;

    private String id;
    /**
     * Test it with isEmpty as well as for null, since an item that belongs to no show has it
     * empty.
     */
    private String showId;
    private String showTitle;
    private String title;
    private String descr;
    private String url;
    private String contentType;

    public String getId() {
        return id;
    }

    public String getShowId() {
        return showId;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getDescr() {
        return descr;
    }

    public String getUrl() {
        return url;
    }

    public String getContentType() {
        return contentType;
    }
}
