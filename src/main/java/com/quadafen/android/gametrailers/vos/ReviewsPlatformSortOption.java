/*
 * Three string keys naming the review sort orders: score, newest, alphabetical.
 */
package com.quadafen.android.gametrailers.vos;

public class ReviewsPlatformSortOption {
    public static final String GT_SCORE = "score";
    public static final String NEWEST   = "newest";
    public static final String ALPHA    = "alpha";
}
