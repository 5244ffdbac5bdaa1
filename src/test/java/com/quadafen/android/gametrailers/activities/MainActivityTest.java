/*
 * Tests the launcher screen under Robolectric. Each test launches through Screens, waits with
 * Net.idleUntil for the replacement server's answers, and checks what the user sees and which
 * intents leave. The GTModel singleton holds each page's loaded data across activities, so tests
 * read it to know what a page should show and when a load has finished. setUp clears server faults
 * left by earlier tests, since the server's fault state outlives a test.
 */
package com.quadafen.android.gametrailers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.Screens;
import com.quadafen.android.gametrailers.activities.videoPlayer.VideoPlayerActivity;
import com.quadafen.android.gametrailers.Net;
import com.quadafen.android.gametrailers.daos.FiltersPrefDao;
import com.quadafen.android.gametrailers.listAdapters.LatestAdapter;
import com.quadafen.android.gametrailers.loading.cache.ImageFetcher;
import com.quadafen.android.gametrailers.models.GTModel;
import com.quadafen.android.gametrailers.utils.ImageResizerUtil;
import com.quadafen.android.gametrailers.views.ReviewBoxedItem;
import com.quadafen.android.gametrailers.views.RotatedTextView;
import com.quadafen.android.gametrailers.vos.ItemListResult;
import com.quadafen.android.gametrailers.vos.ReviewItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The launcher's pages as a user meets them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Net.clearFaults();
    }

    @Test
    public void startShowsTheFourPagesAndMovesBetweenThem() {
        Activity main = Screens.launch();
        // The image fetcher singleton must already exist by the time setup() returns.
        assertNotNull(ImageFetcher.getInstance());
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((MainActivity) main).getSupportActionBar().getTabCount());
        ((MainActivity) main).getSupportActionBar().setSelectedNavigationItem(2);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        assertEquals(3, ((MainActivity) main).getSupportActionBar().getSelectedNavigationIndex());
    }

    @Test
    public void featuredRowOpensTheInfoPanelAndWatchStartsThePlayer() {
        Activity main = Screens.launch();
        ListView featured = Screens.visibleList(main);
        Screens.tapRow(featured, 0);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        assertEquals(android.view.View.VISIBLE, panel.findViewById(R.id.showBtn).getVisibility());
        panel.findViewById(R.id.watchBtn).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // Only the prefix is checked, so the test does not depend on which item the server lists
        // first.
        assertTrue(play.getStringExtra("mgid").startsWith("mgid:arc:video:gametrailers.com:"));
    }

    private static ListView page(Activity main, int index) {
        ((MainActivity) main).getSupportActionBar().setSelectedNavigationItem(index);
        Screens.idle(1);
        return Screens.visibleList(main);
    }

    @Test
    public void latestPagesInAtTheEndOfTheListUntilTheTotal() {
        Activity main = Screens.launch();
        ListView latest = page(main, 1);
        // The adapter count includes one footer row, so 20 rows plus the footer gives 21.
        assertEquals(20, latest.getAdapter().getCount() - 1);
        // Each pass scrolls to the end to ask for the next page: 20 grows to 40, then to 45. A
        // third scroll leaves 45, and the final page index of 3 shows that it fetched nothing
        // more.
        for (int expected : new int[] {40, 45, 45}) {
            // Selects count − 2, the last data row, because the last adapter position is the
            // footer.
            latest.setSelection(latest.getAdapter().getCount() - 2); // the last row; the footer follows
            Screens.idle(1);
            // Waits on the model rather than on the list; the idle afterwards lets the adapter and
            // list catch up before counting.
            Net.idleUntil(() -> GTModel.getInstance().getLatestModel().getItemsSize() >= expected);
            Screens.idle(1);
            assertEquals(expected, latest.getAdapter().getCount() - 1);
        }
        assertEquals(3, GTModel.getInstance().getLatestModel().getLastResult().getPageIndex());
    }

    @Test
    public void latestRowsReportTheirControlsToTheAdaptersListener() {
        ListView latest = page(Screens.launch(), 1);
        // The list wraps the adapter in a HeaderViewListAdapter because of its footer. The wrapped
        // LatestAdapter is the one that holds the click listener.
        LatestAdapter adapter = (LatestAdapter) ((HeaderViewListAdapter) latest.getAdapter()).getWrappedAdapter();
        final List<String> clicks = new ArrayList<String>();
        adapter.setOnItemClickListener(new LatestAdapter.OnItemClickListener() {
            @Override
            public void onVideoClick(int position) {
                clicks.add("video " + position);
            }

            @Override
            public void onInfoClick(int position) {
                clicks.add("info " + position);
            }
        });
        adapter.getItem(1).setTimeAgo(null); // a date that did not parse
        // Building the row directly with no convert view gives a fresh row bound to position 1,
        // independent of what the list has laid out.
        View row = adapter.getView(1, null, latest);
        row.findViewById(R.id.image).performClick();
        row.performClick();
        // The image reports a video click and the rest of the row an info click, each with the
        // row's position, in click order.
        assertEquals(Arrays.asList("video 1", "info 1"), clicks);
        assertEquals("", ((TextView) row.findViewById(R.id.gamePubDate)).getText().toString());
    }

    @Test
    public void reviewCellsFollowTheScoreAndPlatformPreferences() {
        Activity main = Screens.launch();
        // The preferences are written before the reviews page is first shown, so its cells are
        // built with them.
        FiltersPrefDao prefs = new FiltersPrefDao(main);
        prefs.showGTScore(true);
        prefs.setPlatform("PS4");
        ListView reviews = page(main, 2);
        // Each list row holds several cells, so the first child of the first row is the first
        // review.
        ReviewBoxedItem cell = (ReviewBoxedItem) ((ViewGroup) reviews.getChildAt(0)).getChildAt(0);
        ReviewItem review = GTModel.getInstance().getReviewModel().getItems().get(0);
        assertSame(review.getPlatformByFilterName("PS4"), cell.getSelectedPlatform());
        // Takes the cell's third child to be the rotated score view; a change to the cell's child
        // order changes this index.
        TextView score = (RotatedTextView) cell.getChildAt(2);
        assertEquals(View.VISIBLE, score.getVisibility());
        // The score text is Float.toString of the score, so 8.5f shows as "8.5" and 9f as "9.0".
        assertEquals(Float.toString(review.getScore()), score.getText().toString());

        cell.performClick();
        Screens.idle(1);
        Dialog panel = ShadowDialog.getLatestDialog();
        String message = ((TextView) panel.findViewById(R.id.descr)).getText().toString();
        assertTrue(message.startsWith(review.getDescr()));
        // The release-date line appears only when the PS4 platform entry has a parsed date, so
        // either case passes.
        assertEquals(review.getPlatformByFilterName("PS4").getReleaseDateDate() != null, message.contains("Release date: "));
    }

    @Test
    public void showsRowOpensTheShowDetailsWithTheWholeList() {
        Activity main = Screens.launch();
        ListView shows = page(main, 3);
        Screens.tapRow(shows, 2);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2, details.getIntExtra("selectedIndex", -1));
        // The details intent carries the whole list of six shows plus the tapped index 2, not just
        // the tapped show.
        assertEquals(6, ((java.util.List<?>) details.getSerializableExtra("showItemVos")).size());
    }

    @Test
    public void aFailedPageShowsItsErrorAndReloadsOnTapAndOnNetworkReturn() throws Exception {
        // Only the next two answers of that host fail, so the reload started by the tap further
        // down can succeed.
        Net.fault("api.videoportal.example", 500, 2);
        Activity main = Screens.launch();
        TextView error = (TextView) Screens.page(main).findViewById(R.id.errorView);
        Net.idleUntil(error::isShown);
        assertEquals(main.getString(R.string.error_server), error.getText().toString());
        // Index 1 is the top compound drawable, an icon shown above the error text.
        assertNotNull(error.getCompoundDrawables()[1]);
        error.performClick();
        Net.idleUntil(() -> GTModel.getInstance().getFeaturedModel().getItemsSize() > 0);
        Screens.idle(1);
        assertEquals(View.GONE, error.getVisibility());

        // A fresh fault for the reviews page, whose error is cleared this time by the connectivity
        // broadcast instead of a tap.
        Net.fault("api.videoportal.example", 500, 2);
        ((MainActivity) main).getSupportActionBar().setSelectedNavigationItem(2);
        Screens.idle(1);
        TextView reviewsError = (TextView) Screens.page(main).findViewById(R.id.errorView);
        Net.idleUntil(reviewsError::isShown);
        // Resending the connectivity action that Net.start sent as a sticky broadcast stands for
        // the network coming back.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Net.idleUntil(() -> GTModel.getInstance().getReviewModel().getItemsSize() > 0);
        Screens.idle(1);
        assertEquals(View.GONE, reviewsError.getVisibility());
    }

    @Test
    public void aPageReloadsOnResumeOnlyOnceItsDataIsAQuarterHourOld() {
        // Builds the activity directly instead of through Screens.launch, to keep its controller
        // for pause and resume. Only the featured model is cleared because only that page is
        // checked.
        Net.start();
        GTModel.getInstance().setFeaturedModel(null);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.visibleList(screen.get());
        ItemListResult<?> first = GTModel.getInstance().getFeaturedModel().getFirstResult();
        // At 14 minutes old the data is under the quarter-hour limit, so resume must keep the same
        // result object.
        first.setDataSetTime(System.currentTimeMillis() - 14 * 60 * 1000);
        screen.pause().resume();
        Screens.idle(1);
        assertSame(first, GTModel.getInstance().getFeaturedModel().getFirstResult());
        // At 16 minutes the data is past the limit, so resume must replace the first result with a
        // newly loaded one.
        first.setDataSetTime(System.currentTimeMillis() - 16 * 60 * 1000);
        screen.pause().resume();
        Net.idleUntil(() -> GTModel.getInstance().getFeaturedModel().getFirstResult() != null
                && GTModel.getInstance().getFeaturedModel().getFirstResult() != first);
    }

    @Test
    public void rowImagesComeThroughTheFetcherAndItsMemoryCache() {
        Activity main = Screens.launch();
        ListView featured = Screens.visibleList(main);
        ImageView image = (ImageView) featured.getChildAt(0).findViewById(R.id.image);
        Net.idleUntil(() -> image.getDrawable() instanceof TransitionDrawable);
        String url = GTModel.getInstance().getFeaturedModel().getItems().get(0).getImg();
        ImageView again = new ImageView(main);
        // Asking for the same resized URL at the list's width must set a transition drawable at
        // once, with no idling, which only the memory cache can do.
        ImageFetcher.getInstance().loadImage(ImageResizerUtil.getResizedUrlScaled(url, featured.getMeasuredWidth()), again);
        assertTrue(again.getDrawable() instanceof TransitionDrawable);
    }

    @Test
    public void theMenuSharesRatesAndOpensTheOtherScreens() {
        Activity main = Screens.launch();
        Screens.visibleList(main);
        // The search box is found only if it is actually on screen.
        assertNotNull(Screens.find(main.getWindow().getDecorView(), com.actionbarsherlock.widget.SearchView.class));
        shadowOf(main).clickMenuItem(R.id.menuShare);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(main).clickMenuItem(R.id.menuGt);
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(GenericActivity.class.getName(), more.getComponent().getClassName());
        // The menu item asks for fragment 0; OtherScreensTest opens the same activity with 1 to
        // reach the related-apps list.
        assertEquals(0, more.getIntExtra("whichFragment", -1));
        shadowOf(main).clickMenuItem(R.id.menuReview);
        assertEquals("http://play.google.com/store/apps/details?id=com.quadafen.android.gametrailers",
                shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main).clickMenuItem(R.id.menuTerms);
        assertEquals("http://www.gametrailers.com/mobile/terms", shadowOf(main).getNextStartedActivity().getDataString());
        shadowOf(main).clickMenuItem(R.id.menuPrivacy);
        assertEquals("http://www.gametrailers.com/mobile/privacy", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
