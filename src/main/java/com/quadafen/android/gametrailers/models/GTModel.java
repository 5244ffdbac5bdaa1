/*
 * Process-wide holder for the last loaded result sets: featured grid, latest items, shows and
 * reviews, plus an ad ordinal. A single instance is created lazily by getInstance, and every
 * caller shares its state through the plain getters and setters. Each result-set field is null and
 * the ad ordinal is 0 until someone sets them. No loading happens here; callers store whatever
 * results their commands returned.
 */
package com.quadafen.android.gametrailers.models;

import com.quadafen.android.gametrailers.vos.GridItemVo;
import com.quadafen.android.gametrailers.vos.LatestItemVo;
import com.quadafen.android.gametrailers.vos.ResultSet;
import com.quadafen.android.gametrailers.vos.ReviewItem;
import com.quadafen.android.gametrailers.vos.ShowItemVo;

public class GTModel {

    private ResultSet<GridItemVo> featuredModel;
    public ResultSet<GridItemVo> getFeaturedModel() {
        return featuredModel;
    }
    public void setFeaturedModel(ResultSet<GridItemVo> featuredModel) {
        this.featuredModel = featuredModel;
    }

    private ResultSet<LatestItemVo> latestModel;
    public ResultSet<LatestItemVo> getLatestModel() {
        return latestModel;
    }
    public void setLatestModel(ResultSet<LatestItemVo> latestModel) {
        this.latestModel = latestModel;
    }

    private ResultSet<ShowItemVo> showModel;
    public ResultSet<ShowItemVo> getShowModel(){
        return showModel;
    }
    public void setShowModel(ResultSet<ShowItemVo> showModel){
        this.showModel = showModel;
    }


    private ResultSet<ReviewItem> reviewModel;
    public ResultSet<ReviewItem> getReviewModel(){
        return reviewModel;
    }
    public void setReviewModel(ResultSet<ReviewItem> reviewModel){
        this.reviewModel = reviewModel;
    }


    /**
     * Plain int with no bounds checks. It defaults to 0.
     */
    private int adOrd;
    public int getAdOrd() {
        return adOrd;
    }
    public void setAdOrd(int adOrd) {
        this.adOrd = adOrd;
    }

    /**
     * Shared by every caller of getInstance for the life of the process.
     */
    private static GTModel instance;

    /**
     * Private, so getInstance is the only way to get the model.
     */
    private GTModel(){
    }

    public static GTModel getInstance(){
        if(instance == null){
            instance = new GTModel();
        }
        return instance;
    }
}
