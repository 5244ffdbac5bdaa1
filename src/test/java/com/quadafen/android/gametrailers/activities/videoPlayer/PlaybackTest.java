/*
 * Runs VideoPlayerActivity end to end under Robolectric as a watch button would launch it, and
 * checks what a viewer sees and what the player reports. Each test calls start(), which builds a
 * fresh PlayerScreen and keeps its activity and player in fields. Time moves mostly on the main
 * looper's virtual clock through PlayerScreen.idle, so positions and timeouts advance in simulated
 * seconds. untilContentPlays, slate and Net.idleUntil also wait on the wall clock for network
 * answers from other threads. Controls, seeks and sharing are only exercised once
 * untilContentPlays has got past any preroll, because positions are measured against the content.
 */
package com.quadafen.android.gametrailers.activities.videoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.quadafen.android.R;
import com.quadafen.android.gametrailers.Net;
import com.quadafen.android.gametrailers.utils.PlayerUtils;
import com.quadafen.android.model.PlayerConfig;
import com.quadafen.android.util.StringUtil;
import com.quadafen.android.widgets.ErrorSlateController;
import com.quadafen.android.widgets.PopupDialog;
import com.quadafen.android.widgets.SocialSharingController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Playback from a watch button: PlayerUtils → VideoPlayerActivity → the player library. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * The screen from the latest start() call; a test that calls start() again works only with the
     * newest one.
     */
    private PlayerScreen screen;
    private VideoPlayerActivity activity;
    private VideoPlayer player;

    /**
     * Replaces all three fields together so that later assertions never mix the player of one
     * launch with the activity of another.
     */
    private void start(String id, String contentType) {
        screen = new PlayerScreen(id, contentType);
        activity = screen.activity;
        player = screen.player;
    }

    @Test
    public void aVideoPlaysAfterItsPrerollAndTheActivityClosesAtTheEnd() {
        start(PlayerScreen.TRAILER, "Standard:Video");
        screen.untilContentPlays();
        // Taken only after the content plays, so the five-second step below is measured on the
        // content and not on a preroll.
        int start = player.getCurrentPosition();
        PlayerScreen.idle(5);
        assertTrue(player.isPlaying());
        // Allows 600 ms either way; for example, a start of 1200 passes for any position from 5600
        // to 6800.
        assertEquals(start + 5000, player.getCurrentPosition(), 600);
        // Both time labels must match StringUtil.stringForTime on the player's own duration and
        // position, so the label format and the player's values stay in step.
        assertEquals(StringUtil.stringForTime(player.getDuration()), screen.label(R.id.end_time).getText().toString());
        assertEquals(StringUtil.stringForTime(player.getCurrentPosition()), screen.label(R.id.current_time).getText().toString());
        assertTrue(((SeekBar) player.findViewById(R.id.progress_bar)).getProgress() > 0);
        // 240 virtual seconds are expected to carry the trailer to its end, after which the player
        // emits "completed" and the activity closes itself.
        PlayerScreen.idle(240);
        assertTrue(screen.saw("completed"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void controlsToggleAndDrivePlayback() {
        start(PlayerScreen.TRAILER, "Standard:Video");
        screen.untilContentPlays();
        // The lower control bar is not looked up by id; it is reached as the parent of the
        // play/pause button.
        View lowerBar = (View) player.findViewById(R.id.play_pause).getParent();
        PlayerScreen.idle(4);
        // With no touch, the controls hide by themselves within four idle seconds.
        assertEquals(View.GONE, lowerBar.getVisibility());
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) is enough to bring the controls back; no ACTION_UP is
        // sent.
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, lowerBar.getVisibility());
        PlayerScreen.idle(4);
        assertEquals(View.GONE, lowerBar.getVisibility());

        View playPause = player.findViewById(R.id.play_pause);
        playPause.performClick();
        PlayerScreen.idle(1);
        assertFalse(player.isPlaying());
        // While paused, the button's content description switches to the "play" text, and back to
        // "pause" once playback resumes.
        assertEquals(activity.getString(R.string.desc_play), playPause.getContentDescription());
        int paused = player.getCurrentPosition();
        PlayerScreen.idle(3);
        // Three idle seconds must leave the position exactly unchanged while paused.
        assertEquals(paused, player.getCurrentPosition());
        playPause.performClick();
        // Thirty seconds of play are needed so that the rewind below has more than 25 s of content
        // to jump back over.
        PlayerScreen.idle(30);
        assertTrue(player.isPlaying());
        assertEquals(activity.getString(R.string.desc_pause), playPause.getContentDescription());

        int before = player.getCurrentPosition();
        player.findViewById(R.id.rewind).performClick();
        PlayerScreen.idle(1);
        // Rewind must move back more than 25 s; for example, a position of 36000 must fall below
        // 11000.
        assertTrue(player.getCurrentPosition() < before - 25000);

        SeekBar bar = (SeekBar) player.findViewById(R.id.progress_bar);
        // The listener is taken from the bar's Robolectric shadow, so the test can call the start,
        // change and stop callbacks in the same order as a user drag.
        SeekBar.OnSeekBarChangeListener scrub = shadowOf(bar).getOnSeekBarChangeListener();
        scrub.onStartTrackingTouch(bar);
        bar.setProgress(500);
        scrub.onProgressChanged(bar, 500, true);
        scrub.onStopTrackingTouch(bar);
        PlayerScreen.idle(1);
        // Progress 500 is expected to land at half the duration, within one second.
        assertEquals(player.getDuration() / 2, player.getCurrentPosition(), 1000);

        View fullScreen = player.findViewById(R.id.full_screen);
        assertEquals(View.VISIBLE, fullScreen.getVisibility());
        fullScreen.performClick();
        // Each click on the full-screen button flips isFullscreenShowing, so two clicks return to
        // the inline view.
        assertTrue(player.isFullscreenShowing());
        fullScreen.performClick();
        assertFalse(player.isFullscreenShowing());
    }

    @Test
    public void aLiveStreamGoesBackToTheLiveEdge() {
        start(PlayerScreen.LIVE, "Standard:Video");
        screen.untilContentPlays();
        // Sixty idle seconds give the live stream a live edge near 60000 ms to return to.
        PlayerScreen.idle(60);
        assertTrue(player.isLive());
        View live = player.findViewById(R.id.live_status);
        assertEquals(View.VISIBLE, live.getVisibility());
        // A live stream shows "--" in place of a current time.
        assertEquals("--", screen.label(R.id.current_time).getText().toString());
        player.seekTo(10000);
        PlayerScreen.idle(1);
        // After a seek back to 10 s, tapping the live indicator must return playback past 55000
        // ms, close to the live edge.
        live.performClick();
        PlayerScreen.idle(1);
        assertTrue(player.getCurrentPosition() > 55000);
    }

    @Test
    public void aFullEpisodePlaysItsSegmentsAsOneTimeline() {
        start(PlayerScreen.EPISODE, PlayerUtils.EPISODE);
        screen.untilContentPlays();
        assertTrue(player.isFullEpisode());
        assertEquals(3, player.getEpisodeSegments().size());
        // Segments must tile the timeline with no gaps: each start equals the sum of the durations
        // before it. For example, durations 100, 200 and 300 need starts 0, 100 and 300 and a
        // total duration of 600.
        long total = 0;
        for (com.quadafen.android.model.EpisodeSegment segment : player.getEpisodeSegments()) {
            assertEquals(total, segment.getStartTime().longValue());
            total += segment.getDuration();
        }
        assertEquals(total, player.getDuration());

        long second = player.getEpisodeSegments().get(1).getStartTime();
        Map<String, Object> seek = new HashMap<String, Object>();
        // The seek event carries seekPosition in milliseconds on the whole episode timeline; here
        // it is 5 s into the second segment.
        seek.put("seekPosition", (int) second + 5000);
        player.getEventEmitter().emit("fullEpisodeSeekTo", seek);
        PlayerScreen.idle(2);
        assertTrue(screen.saw("didFullEpisodeSeekTo"));
        // Segment index 1 is the second segment, the one the seek position falls in.
        assertEquals(1, player.getCurrentEpisodeSegment().getIndex().intValue());
        assertTrue(player.getCurrentPosition() >= second + 5000);

        // Eight hundred virtual seconds are expected to reach the end of the last segment, and
        // only then does the activity finish.
        PlayerScreen.idle(800);
        assertTrue(screen.saw("fullEpisodeCompleted"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failuresEndInTheErrorSlate() throws Exception {
        start(PlayerScreen.BLOCKED, "Standard:Video");
        // Each start() below replaces the screen; slate() waits until a visible, non-empty text
        // child of the player shows, and the test checks its prefix.
        assertTrue(screen.slate().startsWith("100: "));
        assertFalse(activity.isFinishing());
        start(PlayerScreen.BROKEN, "Standard:Video");
        assertTrue(screen.slate().startsWith("105: "));
        // An id made only of zeros must also end on the slate, with a different prefix.
        start("00000000-0000-0000-0000-000000000000", "Standard:Video");
        assertTrue(screen.slate().startsWith("104: "));
        assertFalse(activity.isFinishing());
        // A video id from another site gets a fixed message, and the activity stays open so the
        // message can be read.
        start("mgid:arc:video:other.example:1", "Standard:Video");
        assertEquals("This video cannot be played in this app.", screen.slate());
        assertFalse(activity.isFinishing());

        // An error page that the slate list does not name shows the default message.
        new ErrorSlateController(player.getEventEmitter(), player).createErrorSlate(
                new PlayerConfig(new JSONObject("{\"config\":{\"errorSlateURL\":\"http://nowhere.example/\"}}")));
        assertEquals(activity.getString(ErrorSlateController.DEFAULT_ERROR_RESOURCE_ID), screen.slate());
    }

    @Test
    public void losingTheNetworkPausesAndItsReturnResumes() {
        start(PlayerScreen.TRAILER, "Standard:Video");
        screen.untilContentPlays();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be put back later; setting a null active network
        // below stands for no connection.
        android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The connectivity broadcast is sent by hand so that the activity's receiver sees the
        // change.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        PlayerScreen.idle(1);
        assertTrue(screen.saw("NETWORK_GONE"));
        assertFalse(player.isPlaying());
        // Losing the network pauses playback and shows a warning dialog, which must close again
        // when the activity is torn down.
        android.app.Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        shadowOf(cm).setActiveNetworkInfo(connected);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        PlayerScreen.idle(1);
        assertTrue(screen.saw("NETWORK_RESTORED"));
        assertTrue(player.isPlaying());
        // Teardown runs pause, stop and destroy in lifecycle order through the controller that
        // built the activity.
        screen.controller.pause().stop().destroy();
        assertFalse(warning.isShowing());
    }

    @Test
    public void failedLoadsReachTheCallersErrorListenerAndPreparingTheLoadedVideoEndsAtOnce() {
        start(PlayerScreen.TRAILER, "Standard:Video");
        screen.untilContentPlays();
        // Preparing the video that is already loaded, found by its referenceId, must finish at
        // once and never leave the player in a preparing state.
        player.prepareToPlay(player.getCatalogVideo().getStringProperty("referenceId"), "token");
        assertFalse(player.isPreparingToPlay());
        List<String> errors = new ArrayList<String>();
        // Each failed load must call the listener it was given; the list size counts the calls,
        // and each Net.idleUntil waits for the next one.
        player.loadVideo("mgid:arc:video:gametrailers.com:none", "token", errors::add);
        Net.idleUntil(() -> errors.size() == 1);
        player.loadPlaylist("mgid:arc:episode:gametrailers.com:none", null, "token", errors::add);
        Net.idleUntil(() -> errors.size() == 2);
    }

    @Test
    public void sharingOffersEmailAndTheWebSharingPopup() {
        start(PlayerScreen.TRAILER, "Standard:Video");
        screen.untilContentPlays();
        // Sharing needs a controller set on the player and the feature enabled before the share
        // button works.
        player.setSocialSharingController(new SocialSharingController(activity));
        player.setSocialSharingEnabled(true);
        // An account is registered before the share menu opens.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("fan@example.com", "com.google"));

        player.findViewById(R.id.share).performClick();
        // The latest popup window is the share menu that the share button just opened.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_facebook).performClick();
        PlayerScreen.idle(1);
        // The web sharing dialog pauses playback; cancelling it resumes playback.
        assertFalse(player.isPlaying());
        android.app.Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof PopupDialog && popup.isShowing());
        WebView page = (WebView) popup.findViewById(R.id.sharing_web_view);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://share.gametrailers.example/share/?uri=mgid:arc:video"));
        popup.findViewById(R.id.sharing_cancel_btn).performClick();
        PlayerScreen.idle(1);
        assertTrue(player.isPlaying());

        player.findViewById(R.id.share).performClick();
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.share_email).performClick();
        // The email option starts a chooser, and the send intent it offers is carried in the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("A video from www.gametrailers.example", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // After email sharing, playback stays paused.
        assertFalse(player.isPlaying());
    }
}
