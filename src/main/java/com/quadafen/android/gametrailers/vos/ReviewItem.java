/*
 * Carries one review as parsed by Gson: the raw publish-date string, the score, the default
 * platform name and per-platform data. The date is parsed on demand with one static formatter
 * shared by all instances. The platform helpers look names up through PlatformsVo, and a missing
 * platforms object gives null instead of an exception.
 */
package com.quadafen.android.gametrailers.vos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReviewItem implements Serializable {
    private static final long serialVersionUID = -4612994890264858511L;

    /**
     * Expects a date, a 24-hour time and a numeric zone offset such as +0000, separated by single
     * spaces. Because it is static, it is not part of the serialized form.
     */
    private static DateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss Z");

    private String                reviewVideoId;
    private String                reviewPubDate;
    private String                gameId;
    private String                image;
    @SerializedName("reviewDesc")
    private String                descr;
    /**
     * A primitive, so it stays 0 when the JSON has no score.
     */
    private float                 score;
    private String                defaultPlatform;
    private PlatformsVo           platforms;
    private String                title;
    private String                url;

    /**
     * This parses the raw date string. If it is absent or the whole pattern cannot be read, it
     * returns null.
     */
    public Date getReviewPubDateDate() {
        Date out = null;
        try {
            out = reviewPubDate == null ? null : format.parse(reviewPubDate);
        } catch (ParseException e) {
            // an unparseable date yields null
        }
        return out;
    }

    public String getReviewPubDate() {
        return reviewPubDate;
    }

    public void setReviewPubDate(String reviewPubDate) {
        this.reviewPubDate = reviewPubDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReviewVideoId() {
        return reviewVideoId;
    }

    public void setReviewVideoId(String reviewVideoId) {
        this.reviewVideoId = reviewVideoId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getDefaultPlatform() {
        return defaultPlatform;
    }

    public void setDefaultPlatform(String defaultPlatform) {
        this.defaultPlatform = defaultPlatform;
    }

    public PlatformsVo getPlatforms() {
        return platforms;
    }

    public void setPlatforms(PlatformsVo platforms) {
        this.platforms = platforms;
    }

    /**
     * Resolves defaultPlatform ignoring case, e.g. "Xbox 360" gives the xbox360 entry; a null or
     * unknown name also gives null.
     */
    public PlatformVo getDefaultPlatformVo() {
        return (platforms == null) ? null : platforms
                .getPlatformByType(getDefaultPlatform());
    }

    /**
     * Goes through the filter lookup, so the empty ALL option returns null even when platforms is
     * set.
     */
    public PlatformVo getPlatformByFilterName(String platformFilterName) {
        return (platforms == null) ? null : platforms
                .getPlatformByFilterName(platformFilterName);
    }
}
