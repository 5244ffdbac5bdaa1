/*
 * Holds one platform's box-art image and release date string, and parses the date when it is asked
 * for.
 */
package com.quadafen.android.gametrailers.vos;

import com.quadafen.android.gametrailers.utils.DateParserUtil;

import java.io.Serializable;
import java.util.Date;

/**
 * One platform's box art and release date of a reviewed game.
 */
public class PlatformVo implements Serializable {
    private static final long serialVersionUID = -6180254312345806120L;

    private String img;
    /**
     * Same pattern as the other dates of the feeds, e.g. "2014-02-27 15:04:05 -0800".
     */
    private String releaseDate;

    public String getImg() {
        return img;
    }

    /**
     * Returns null when the date is missing or cannot be read.
     */
    public Date getReleaseDateDate() {
        // Parses on every call and caches nothing, so callers that need the date often should keep
        // the result.
        return DateParserUtil.toDate(releaseDate);
    }
}
