/*
 * Runs every content task once through Net.run and checks the parsed result it hands back: item
 * lists with their totals, page indices and page sizes for the paged feeds, and plain lists for
 * the typeahead and related-apps tasks. Results from one task feed another, since the show listing
 * supplies the split ids the detail task takes. The last test arms Net.fault before a call to
 * check that transport and parse failures come out of Net.run as exceptions.
 */
package com.quadafen.android.gametrailers.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonSyntaxException;
import com.quadafen.android.gametrailers.Net;
import com.quadafen.android.gametrailers.vos.GTAppVo;
import com.quadafen.android.gametrailers.vos.GridItemVo;
import com.quadafen.android.gametrailers.vos.ItemListResult;
import com.quadafen.android.gametrailers.vos.LatestItemVo;
import com.quadafen.android.gametrailers.vos.PredictedWordVo;
import com.quadafen.android.gametrailers.vos.ReviewItem;
import com.quadafen.android.gametrailers.vos.SearchVo;
import com.quadafen.android.gametrailers.vos.ShowEpisodeVo;
import com.quadafen.android.gametrailers.vos.ShowItemVo;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each content job through its first-commit task and command against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ContentTasksTest {

    @Test
    public void showsArriveAsOnePageWithSplitIds() throws Exception {
        ItemListResult<ShowItemVo> shows = Net.run(new GetFeatureShowTask(1));
        assertEquals(6, shows.getItems().size());
        assertEquals(6, shows.getTotal());
        ShowItemVo first = shows.getItems().get(0);
        assertEquals("GT Time", first.getTitle());
        // The id carries the split show id as its last colon-separated part, so a split id of
        // "123" means an id ending in ":123".
        assertTrue(first.getId().endsWith(":" + first.getSplitShowId()));
    }

    @Test
    public void promotionsKeepTheirPromotedItem() throws Exception {
        List<GridItemVo> grid = Net.run(new GetGridTask(1)).getItems();
        assertEquals(8, grid.size());
        // A promoted grid item takes its title from the item it promotes, and that item names a
        // show.
        assertEquals(grid.get(0).getTitle(), grid.get(0).getPromotedItem().getTitle());
        assertFalse(grid.get(0).getPromotedItem().getShowId().isEmpty());
        // The eighth and last grid entry is a plain item, so a missing promotion reads as null
        // rather than as an empty object.
        assertNull(grid.get(7).getPromotedItem());
    }

    @Test
    public void newestPagesCarryDatesAndStopAtTheTotal() throws Exception {
        ItemListResult<LatestItemVo> page1 = Net.run(new GetLatestTask(1));
        // With 45 items at 20 a page, page 1 is full, page 2 holds items 21 to 40 and page 3 holds
        // the remaining 5.
        assertEquals(20, page1.getItems().size());
        assertEquals(45, page1.getTotal());
        assertNotNull(page1.getItems().get(0).getTimeAgo());
        ItemListResult<LatestItemVo> page3 = Net.run(new GetLatestTask(3));
        assertEquals(5, page3.getItems().size());
        // the body carries no page size: the requested one is what paging counts with
        assertTrue(page1.getPageIndex() * page1.getPageSize() < page1.getTotal());
        assertTrue(page3.getPageIndex() * page3.getPageSize() >= page3.getTotal());
    }

    @Test
    public void reviewsAreFilteredByPlatformAndSorted() throws Exception {
        // Sort "score" with an empty platform filter covers every platform.
        List<ReviewItem> all = Net.run(new GetReviewsTask("score", "", 1)).getItems();
        assertEquals(20, all.size());
        // Scores must not rise from one item to the next, so ties are allowed.
        for (int i = 1; i < all.size(); i++) {
            assertTrue(all.get(i - 1).getScore() >= all.get(i).getScore());
        }
        ItemListResult<ReviewItem> xbox = Net.run(new GetReviewsTask("alpha", "Xbox 360", 1));
        // The platform filter narrows the total to between 1 and 29.
        assertTrue(xbox.getTotal() > 0 && xbox.getTotal() < 30);
        for (int i = 0; i < xbox.getItems().size(); i++) {
            ReviewItem review = xbox.getItems().get(i);
            // Every filtered review holds the chosen platform, found by its display name, with a
            // release date set.
            assertNotNull(review.getPlatformByFilterName("Xbox 360").getReleaseDateDate());
            if (i > 0) {
                // Sort "alpha" orders titles ignoring case, so "alpha" may come before "Beta".
                assertTrue(xbox.getItems().get(i - 1).getTitle().compareToIgnoreCase(review.getTitle()) <= 0);
            }
        }
    }

    @Test
    public void searchFormatsDatesAndAnEmptyMatchIsNoError() throws Exception {
        ItemListResult<SearchVo> hits = Net.run(new GetSearchTask("dark souls", 1));
        assertTrue(hits.getTotal() > 0);
        assertTrue(hits.getItems().get(0).getTitle1().startsWith("Dark Souls"));
        assertNotNull(hits.getItems().get(0).getFormattedPubDate());
        // A query without matches gives an empty result with a total of 0, not an exception.
        ItemListResult<SearchVo> none = Net.run(new GetSearchTask("no such game", 1));
        assertEquals(0, none.getTotal());
        assertTrue(none.getItems().isEmpty());
    }

    @Test
    public void showDetailsTakeTheLargerListInPagesOf24() throws Exception {
        List<ShowItemVo> shows = Net.run(new GetFeatureShowTask(1)).getItems();
        ItemListResult<ShowEpisodeVo> episodes = Net.run(new GetShowDetailTask(shows.get(0).getSplitShowId(), 2));
        // Page 2 of a 30-item listing at 24 a page holds the last 30 − 24 = 6 items.
        assertEquals(30, episodes.getTotal());
        assertEquals(6, episodes.getItems().size());
        assertTrue(episodes.getItems().get(0).getTitle().contains("Episode"));
        ItemListResult<ShowEpisodeVo> videos = Net.run(new GetShowDetailTask(shows.get(1).getSplitShowId(), 1));
        assertEquals(27, videos.getTotal());
        // The first show's listing is made of episodes and the second one's of clips, so which
        // list a detail result holds depends on the show.
        assertTrue(videos.getItems().get(0).getTitle().contains("Clip"));
    }

    @Test
    public void typeAheadGivesTheTermsWithThePrefix() throws Exception {
        // The typeahead task returns its words through getResults rather than getItems.
        List<PredictedWordVo> words = Net.run(new GetPredictiveWordsTask("D")).getResults();
        assertEquals(6, words.size());
        for (PredictedWordVo word : words) {
            // The match on the prefix "D" ignores case.
            assertTrue(word.getTerm().toLowerCase().startsWith("d"));
        }
    }

    @Test
    public void relatedAppsTakeTheirAndroidPlatform() throws Exception {
        List<GTAppVo> apps = Net.run(new GetOtherAppsTask());
        assertEquals(2, apps.size());
        assertEquals("GT Reviews", apps.get(0).getName());
        assertEquals("http://images.videoportal.example/apps/reviews.png", apps.get(0).getIconUrl());
        // Each app's store link carries that app's Android package id.
        assertTrue(apps.get(0).getAppUrl().contains("id=com.quadafen.android.gtreviews"));
        assertTrue(apps.get(1).getAppUrl().contains("id=com.quadafen.android.gtpro"));
    }

    @Test
    public void failuresReachTheExceptionListener() throws Exception {
        // Arms a fault with status 500 on this host; the following call must then fail with an
        // IOException.
        Net.fault("api.videoportal.example", 500, 1);
        try {
            Net.run(new GetLatestTask(1));
            fail();
        } catch (IOException expected) {
        }
        // With status 200 the armed fault makes the call fail in parsing instead, as a
        // JsonSyntaxException.
        Net.fault("api.videoportal.example", 200, 1);
        try {
            Net.run(new GetLatestTask(1));
            fail();
        } catch (JsonSyntaxException expected) {
        }
        try {
            // An unknown show id fails with an IOException even when no fault is armed.
            Net.run(new GetShowDetailTask("no-such-show", 1));
            fail();
        } catch (IOException expected) {
        }
    }
}
