/*
 * Tests the activities the launcher starts, under Robolectric. Each test reaches its screen as a
 * user would: it taps in MainActivity, then opens the recorded intent with Screens.open, because
 * Robolectric only records started activities and does not run them. GTModel and the replacement
 * server are shared with the other tests, so faults are cleared before each one.
 */
package com.quadafen.android.gametrailers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.quadafen.android.gametrailers.Net;
import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.Screens;
import com.quadafen.android.gametrailers.activities.videoPlayer.VideoPlayerActivity;
import com.quadafen.android.gametrailers.models.GTModel;
import com.quadafen.android.gametrailers.vos.ReviewItem;
import com.quadafen.android.gametrailers.vos.ShowItemVo;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The screens reached from the launcher: search, show details, review filters and "More". */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Before
    public void setUp() throws Exception {
        Net.clearFaults();
    }

    /**
     * Selects the tab, lets the pager move for a second, then waits for rows.
     */
    private static ListView page(Activity main, int index) {
        ((MainActivity) main).getSupportActionBar().setSelectedNavigationItem(index);
        Screens.idle(1);
        return Screens.visibleList(main);
    }

    @Test
    public void searchFromTheReviewsPageOpensResultsThatOutliveARecreationAndSearchesAgainInPlace() {
        Activity main = Screens.launch();
        page(main, 2);
        SearchView box = Screens.find(main.getWindow().getDecorView(), SearchView.class);
        // Typing without submitting asks for suggestions; the wait ends once the suggestions
        // adapter holds exactly two.
        box.setQuery("Da", false);
        Net.idleUntil(() -> box.getSuggestionsAdapter().getCount() == 2);
        // Submitting starts SearchActivity. It is only recorded, so the test builds it from that
        // intent below.
        box.setQuery("gameplay", true);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("gameplay", search.getStringExtra("query"));

        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class, search).setup();
        ListView list = Screens.visibleList(screen.get());
        int count = list.getAdapter().getCount();
        assertTrue(count > 2);
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.gameDescr)).getText().toString().endsWith("gameplay."));
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.gamePubDate)).getText().toString().startsWith("Posted "));

        // Recreating destroys and rebuilds the activity; the rebuilt screen must list the same
        // number of rows.
        Activity results = screen.recreate().get();
        assertEquals(count, Screens.visibleList(results).getAdapter().getCount());

        SearchView own = Screens.find(results.getWindow().getDecorView(), SearchView.class);
        // The rebuilt screen's own search box holds the query it was opened with.
        assertEquals("gameplay", own.getQuery().toString());
        // Searching again from the results screen must end with the no-results message in its
        // error view.
        own.setQuery("no such game", true);
        TextView none = (TextView) results.findViewById(R.id.errorView);
        Net.idleUntil(none::isShown);
        assertEquals(results.getString(R.string.error_no_results), none.getText().toString());
        // The home item finishes the screen.
        shadowOf(results).clickMenuItem(android.R.id.home);
        assertTrue(results.isFinishing());
    }

    @Test
    public void showDetailsPlayTheEpisodesOrVideosTheyListAndShareTheShow() {
        Activity main = Screens.launch();
        Screens.tapRow(page(main, 3), 0);
        Activity details = Screens.open(shadowOf(main).getNextStartedActivity());
        ListView episodes = Screens.visibleList(details);
        // The count minus the footer gives twelve episodes.
        assertEquals(12, episodes.getAdapter().getCount() - 1);
        // Clicking item2 of the first row opens the info panel dialog, which shows after the idle.
        episodes.getChildAt(0).findViewById(com.quadafen.android.gametrailers.R.id.item2).performClick();
        Screens.idle(1);
        Dialog panel = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.watchBtn).performClick();
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("mgid").startsWith("mgid:arc:episode:"));
        // Episodes play as a playlist, while the other show's videos below do not.
        assertTrue(play.getBooleanExtra("is_playlist", false));
        Screens.tapRow(page(main, 3), 4); // four episodes and nine videos: the videos are listed
        // This second details screen is separate from the first, which is still used for share and
        // home below.
        Activity videos = Screens.open(shadowOf(main).getNextStartedActivity());
        Screens.visibleList(videos).getChildAt(0).findViewById(R.id.item2).performClick();
        Screens.idle(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.watchBtn).performClick();
        Intent video = shadowOf(videos).getNextStartedActivity();
        assertTrue(video.getStringExtra("mgid").startsWith("mgid:arc:video:"));
        assertFalse(video.getBooleanExtra("is_playlist", true));

        shadowOf(details).clickMenuItem(R.id.menuShare);
        // The share intent is wrapped in a chooser; EXTRA_INTENT unwraps it so the subject can be
        // read.
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("GT Time", share.getStringExtra(Intent.EXTRA_SUBJECT));
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());
    }

    @Test
    public void theShowButtonOfAnInfoPanelOpensThatShowEvenWhenShowsAreLoaded() {
        Activity main = Screens.launch();
        // Loading the shows page first is the case under test: the show button must find its show
        // in an already loaded list.
        page(main, 3);
        ListView featured = page(main, 0);
        Screens.tapRow(featured, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.showBtn).performClick();
        Screens.idle(1);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowDetailsActivity.class.getName(), details.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<ShowItemVo> shows = (List<ShowItemVo>) details.getSerializableExtra("showItemVos");
        String wanted = GTModel.getInstance().getFeaturedModel().getItems().get(0).getPromotedItem().getShowId();
        // The selected index must point at the show whose split id equals the featured item's
        // promoted show id.
        assertEquals(wanted, shows.get(details.getIntExtra("selectedIndex", -1)).getSplitShowId());
    }

    @Test
    public void reviewFiltersReturnTheirChangeAndTheReviewsReload() {
        // The controller is built before Net.start and the model reset, but setup runs after them,
        // so the activity is created with the server up and no reviews loaded.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        Net.start();
        GTModel.getInstance().setReviewModel(null);
        MainActivity main = controller.setup().get();
        page(main, 2);
        shadowOf(main).clickMenuItem(R.id.menuFilter);
        // The filters are opened for a result, which is how the change travels back to the
        // launcher.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ReviewFiltersActivity.class.getName(), open.getComponent().getClassName());

        Activity untouched = Screens.open(open);
        // Pressing done with nothing changed finishes with RESULT_CANCELED.
        untouched.findViewById(R.id.doneBtn).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(untouched).getResultCode());

        Activity filters = Screens.open(open);
        // After these two choices, the checks below expect reviews sorted by falling score, each
        // with a PS4 entry.
        filters.findViewById(R.id.sort3).performClick();
        filters.findViewById(R.id.filter9).performClick();
        filters.findViewById(R.id.doneBtn).performClick();
        assertTrue(filters.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());

        // Delivering the result by hand stands in for Android returning to the launcher; the
        // resume after it starts the reload.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
        controller.pause().resume();
        Net.idleUntil(() -> GTModel.getInstance().getReviewModel().getItemsSize() > 0);
        List<ReviewItem> reviews = GTModel.getInstance().getReviewModel().getItems();
        for (int i = 0; i < reviews.size(); i++) {
            assertNotNull(reviews.get(i).getPlatformByFilterName("PS4"));
            // Each score must be at most the one before it; the first item has no predecessor to
            // compare with.
            assertTrue(i == 0 || reviews.get(i - 1).getScore() >= reviews.get(i).getScore());
        }
    }

    @Test
    public void everywhereButtonsOpenTheSocialPages() {
        Activity main = Screens.launch();
        Screens.visibleList(main);
        shadowOf(main).clickMenuItem(R.id.menuGt);
        Activity more = Screens.open(shadowOf(main).getNextStartedActivity());
        // Buttons and expected pages are paired by index.
        int[] buttons = {R.id.facebookBtn, R.id.twitterBtn, R.id.tumblrBtn, R.id.youTubeBtn};
        String[] pages = {"https://www.facebook.com/gametrailers", "https://twitter.com/GameTrailers/",
            "http://gtofficial.tumblr.com/", "http://www.youtube.com/user/gametrailers"};
        for (int i = 0; i < buttons.length; i++) {
            more.findViewById(buttons[i]).performClick();
            Intent opened = shadowOf(more).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(pages[i], opened.getDataString());
        }
    }

    @Test
    public void relatedAppsListTheAndroidAppsAndOpenTheirStorePage() {
        Net.start();
        // GenericActivity is opened directly with whichFragment 1, the related-apps list.
        Activity apps = Screens.open(new Intent(Intent.ACTION_VIEW)
                .setClassName("com.quadafen.android.gametrailers", GenericActivity.class.getName())
                .putExtra("whichFragment", 1));
        ListView list = Screens.visibleList(apps);
        // Two apps plus a footer row.
        assertEquals(2, list.getAdapter().getCount() - 1);
        Screens.tapRow(list, 0);
        assertEquals("http://play.google.com/store/apps/details?id=com.quadafen.android.gtreviews",
                shadowOf(apps).getNextStartedActivity().getDataString());
        Screens.tapRow(list, 1);
        assertEquals("http://play.google.com/store/apps/details?id=com.quadafen.android.gtpro",
                shadowOf(apps).getNextStartedActivity().getDataString());
    }
}
