/*
 * Holds one episode's id, title, description, image and link as read-only fields; it is
 * Serializable with a fixed version id, so saved copies stay readable.
 */
package com.quadafen.android.gametrailers.vos;

import java.io.Serializable;

/** One episode or video of a show. */
public class ShowEpisodeVo implements Serializable {
    private static final long serialVersionUID = 8830945011834711235L;

    private String id;
    private String title;
    private String desc;
    private String img;
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
