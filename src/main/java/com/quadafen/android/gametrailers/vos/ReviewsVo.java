/*
 * Holds one page of review items; reviewsTotal counts every review, so it can be larger than the
 * size of items.
 */
package com.quadafen.android.gametrailers.vos;

import java.util.List;

/** The reviews body: one page of reviews and the total count. */
public class ReviewsVo {
    private List<ReviewItem> items;
    private int reviewsTotal;

    public List<ReviewItem> getItems() {
        return items;
    }

    public int getReviewsTotal() {
        return reviewsTotal;
    }
}
