/*
 * Holds a featured grid entry's image and title with its promoted item; with getters only, code
 * outside the class can only read them.
 */
package com.quadafen.android.gametrailers.vos;

import java.io.Serializable;

/** A featured grid entry and the item it promotes (which may be absent). */
public class GridItemVo implements Serializable {
    /**
     * Fixed, so serialized entries stay readable after the class changes.
     */
    private static final long serialVersionUID = 5027342771926343812L;

    private String img;
    private String title;
    private PromotedItem promotedItem;

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public PromotedItem getPromotedItem() {
        return promotedItem;
    }
}
