/*
 * Parses small JSON bodies with the number-safe Gson from GsonBuilderUtil and checks the value
 * objects' rules: numbers sent as strings, review platforms looked up by name, dates read from
 * strings and the list a show detail result keeps.
 */
package com.quadafen.android.gametrailers.vos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.quadafen.android.gametrailers.parsers.GsonBuilderUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsing and selection rules the content jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class VoRulesTest {

    private final Gson gson = GsonBuilderUtil.getNumberSafeBuilder().create();

    @Test
    public void numbersSentAsEmptyOrQuotedStringsAreRead() {
        // An empty string reads as 0 and a quoted "8.5" as the number 8.5, rather than failing the
        // parse.
        assertEquals(0f, gson.fromJson("{\"score\":\"\"}", ReviewItem.class).getScore(), 0f);
        assertEquals(8.5f, gson.fromJson("{\"score\":\"8.5\"}", ReviewItem.class).getScore(), 0f);
        // The unreadable "x" in videoTotal doesn't stop the parse, and the total comes out as the
        // 12 of epsTotal.
        assertEquals(12, gson.fromJson("{\"epsTotal\":\"12\",\"videoTotal\":\"x\"}", ShowDetailListResult.class).getTotal());
    }

    @Test
    public void reviewPlatformIsFoundByFilterNameIgnoringCase() {
        ReviewItem review = gson.fromJson("{\"defaultPlatform\":\"wii\",\"platforms\":{"
                + "\"wii\":{\"img\":\"w\"},\"wii u\":{\"img\":\"wu\",\"releaseDate\":\"2014-02-21 00:00:00 -0800\"}}}",
                ReviewItem.class);
        // The lookup of "Wii U" finds the lower-case key "wii u", so the case of the filter name
        // doesn't matter.
        assertEquals("wu", review.getPlatformByFilterName("Wii U").getImg());
        assertEquals("w", review.getDefaultPlatformVo().getImg());
        // The -0800 offset puts that local midnight at 08:00 UTC, and 1392969600000 ms is that
        // instant counted from the epoch.
        assertEquals(1392969600000L, review.getPlatformByFilterName("Wii U").getReleaseDateDate().getTime());
        // A platform without a releaseDate gives a null date rather than throwing.
        assertNull(review.getPlatformByFilterName("Wii").getReleaseDateDate());
        assertNull(review.getReviewPubDateDate());
        assertNull(review.getPlatformByFilterName("PS4"));
    }

    @Test
    public void showDetailItemsAreReadFromTheListTheyWereWrittenTo() {
        ShowDetailListResult withEpisodes = gson.fromJson("{\"epsTotal\":3,\"videoTotal\":1}", ShowDetailListResult.class);
        List<ShowEpisodeVo> items = new ArrayList<ShowEpisodeVo>();
        withEpisodes.setItems(items);
        // With 3 episodes against 1 video, and again with 0 against 4, the list that was set is
        // the very list returned.
        assertSame(items, withEpisodes.getItems());
        ShowDetailListResult withVideos = gson.fromJson("{\"epsTotal\":0,\"videoTotal\":4}", ShowDetailListResult.class);
        withVideos.setItems(items);
        assertSame(items, withVideos.getItems());
    }
}
