/*
 * A plain field holder for the current media item and its playlist, filled in by the caller.
 */
package com.zalmedex.bento.vo;

/**
 * The media item being played, as the reporting subscribers read it.
 */
public class Metadata {
    /**
     * Text fields without an initializer start as null, unlike appName and section.
     */
    public String videoTitle;
    public String videoId;
    public String guid;
    public String franchise;
    public String mtvnOwner;
    public String mediaCategory;
    public String artistName;
    public String playlistTitle;
    public String playlistId;
    public String vmnUUID;
    public String userSegment;
    public String mediaPlayerName;
    /**
     * Compared with the "" literal by identity, so both default to it.
     */
    public String appName = "";
    public String section = "";

    /**
     * These flags start at false until the caller sets them.
     */
    public boolean hasPlayList;
    public boolean isAd;
    public boolean isLiveEvent;
    /**
     * Zero-based position in the playlist; negative when there is none.
     */
    public int itemIndex = -1;
    public int playItemCount;
    /**
     * Seconds.
     */
    public int duration;
    public double bufferingTime;
    public double playlistDuration;
    public int playlistLength;
}
