/*
 * A show's detail page whose item list is either its episodes or its videos, chosen by whichever
 * total is larger. getTotal, getItems and setItems all make that same choice.
 */
package com.quadafen.android.gametrailers.vos;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShowDetailListResult extends ItemListResult<ShowEpisodeVo> {
    private static final long serialVersionUID = -7390775037478458870L;

    private String id;
    private String title;
    private String url;
    private String imgHeader;
    @SerializedName("epsTotal")
    private int episodesTotal = -1;
    private int videoTotal = -1;
    @SerializedName("eps")
    private List<ShowEpisodeVo> episodes;
    private List<ShowEpisodeVo> videos;
    /**
     * Returns the larger total, e.g. epsTotal 12 and videoTotal 40 gives 40.
     */
    @Override
    public int getTotal() {
        return episodesTotal > videoTotal ? episodesTotal : videoTotal;
    }
    /**
     * Stores items in whichever list the totals select at that moment, so set the totals first;
     * changing them later can make getItems return the other list.
     */
    @Override
    public void setItems(List<ShowEpisodeVo> items) {
        super.setItems(items);
        if (episodesTotal > videoTotal) {
            episodes = items;
        } else {
            videos = items;
        }
    }
    @Override
    public List<ShowEpisodeVo> getItems() {
        return episodesTotal > videoTotal ? episodes : videos;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getImgHeader() {
        return imgHeader;
    }
    public void setImgHeader(String imgHeader) {
        this.imgHeader = imgHeader;
    }

    public int getEpisodesTotal() {
        return episodesTotal;
    }
    public void setEpisodesTotal(int episodesTotal) {
        this.episodesTotal = episodesTotal;
    }
    public int getVideoTotal() {
        return videoTotal;
    }
    public void setVideoTotal(int video) {
        this.videoTotal = video;
    }
}
