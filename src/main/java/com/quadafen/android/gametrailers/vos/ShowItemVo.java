/*
 * Holds a show's id, title, description and two images, and derives the short show id from the
 * full one.
 */
package com.quadafen.android.gametrailers.vos;

import java.io.Serializable;

/**
 * One show. Its id is the show's full colon-separated id (mgid:...:<show id>); the show id that
 * other items carry as showId and that the show feed takes is its last field.
 */
public class ShowItemVo implements Serializable {
    private static final long serialVersionUID = 3380157240932251647L;

    private String id;
    private String title;
    private String desc;
    private String imgMain;
    private String imgHeader;

    public String getId() {
        return id;
    }

    /**
     * Returns null when the id is missing or has nothing after its last colon.
     */
    public String getSplitShowId() {
        if (id == null) {
            return null;
        }
        // Example: "a:b:42" gives "42"; an id with no colon is returned whole, since lastIndexOf
        // gives -1 and the cut starts at 0; "a:b:" leaves an empty string, so the result is null.
        String split = id.substring(id.lastIndexOf(':') + 1);
        return split.length() == 0 ? null : split;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgMain() {
        return imgMain;
    }

    public String getImgHeader() {
        return imgHeader;
    }
}
