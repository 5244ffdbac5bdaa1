/*
 * STAND-IN for the Brightcove player SDK (no registry serves it), written from the callers in this
 * tree: called members only.
 */
package com.brightcove.player.model;

import java.io.Serializable;

/** One playable rendition of a video. */
public class Source implements Serializable {

    private final String url;
    private final String deliveryType;

    public Source(String url, String deliveryType) {
        this.url = url;
        this.deliveryType = deliveryType;
    }

    public String getUrl() {
        return url;
    }

    public String getDeliveryType() {
        return deliveryType;
    }
}
