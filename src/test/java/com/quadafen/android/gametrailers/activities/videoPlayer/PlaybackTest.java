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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.quadafen.android.R;
import com.quadafen.android.gametrailers.Net;
import com.quadafen.android.gametrailers.activities.BaseActivity;
import com.quadafen.android.gametrailers.utils.PlayerUtils;
import com.quadafen.android.util.StringUtil;
import com.quadafen.android.widgets.PopupDialog;
import com.quadafen.android.widgets.SocialSharingController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Playback from a watch button: PlayerUtils → VideoPlayerActivity → the player library. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    static final String TRAILER = "e8c14743-7abe-c539-007d-1034d726c86b";
    static final String LIVE = "f26149ed-be4c-5ce6-66c1-494e7691b06f";
    static final String BLOCKED = "b6246771-c845-0070-6377-1407e8e72789";
    static final String BROKEN = "f8be8831-f237-e45a-cd02-c5e116353d03";
    static final String EPISODE = "d23f0824-128b-2f33-0c5c-7fd0a6a3a450";

    private final List<Event> seen = new ArrayList<Event>();
    private VideoPlayerActivity activity;
    private VideoPlayer player;

    @Before
    public void setUp() {
        Net.start();
    }

    /** Starts the player as a watch button does, and records its events. */
    static VideoPlayerActivity watch(String id, String contentType) {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        PlayerUtils.launch(screen, "GT_App_Android_Latest_Tab", id, contentType);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }

    private void start(String id, String contentType) {
        activity = watch(id, contentType);
        player = (VideoPlayer) activity.findViewById(com.quadafen.android.gametrailers.R.id.bc_video_view);
        player.getEventEmitter().on("*", new EventListener() {
            @Override
            public void processEvent(Event event) {
                seen.add(event);
            }
        });
    }

    private boolean saw(String type) {
        for (Event event : seen) {
            if (event.getType().equals(type)) {
                return true;
            }
        }
        return false;
    }

    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits (through a preroll, if one plays) until the content itself plays. */
    private void untilContentPlays() {
        long end = System.currentTimeMillis() + 20000;
        while (player.getCurrentPosition() <= 0 && System.currentTimeMillis() < end) {
            idle(1);
            try {
                Thread.sleep(20); // network answers arrive on other threads
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(player.isPlaying());
    }

    private TextView label(int id) {
        return (TextView) player.findViewById(id);
    }

    @Test
    public void aVideoPlaysAfterItsPrerollAndTheActivityClosesAtTheEnd() {
        start(TRAILER, "Standard:Video");
        untilContentPlays();
        int start = player.getCurrentPosition();
        idle(5);
        assertTrue(player.isPlaying());
        assertEquals(start + 5000, player.getCurrentPosition(), 600);
        assertEquals(StringUtil.stringForTime(player.getDuration()), label(R.id.end_time).getText().toString());
        assertEquals(StringUtil.stringForTime(player.getCurrentPosition()), label(R.id.current_time).getText().toString());
        assertTrue(((SeekBar) player.findViewById(R.id.progress_bar)).getProgress() > 0);
        idle(240);
        assertTrue(saw("completed"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void controlsToggleAndDrivePlayback() {
        start(TRAILER, "Standard:Video");
        untilContentPlays();
        View lowerBar = (View) player.findViewById(R.id.play_pause).getParent();
        idle(4);
        assertEquals(View.GONE, lowerBar.getVisibility());
        long now = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, lowerBar.getVisibility());
        idle(4);
        assertEquals(View.GONE, lowerBar.getVisibility());

        player.findViewById(R.id.play_pause).performClick();
        idle(1);
        assertFalse(player.isPlaying());
        int paused = player.getCurrentPosition();
        idle(3);
        assertEquals(paused, player.getCurrentPosition());
        player.findViewById(R.id.play_pause).performClick();
        idle(30);
        assertTrue(player.isPlaying());

        int before = player.getCurrentPosition();
        player.findViewById(R.id.rewind).performClick();
        idle(1);
        assertTrue(player.getCurrentPosition() < before - 25000);

        SeekBar bar = (SeekBar) player.findViewById(R.id.progress_bar);
        SeekBar.OnSeekBarChangeListener scrub = shadowOf(bar).getOnSeekBarChangeListener();
        scrub.onStartTrackingTouch(bar);
        bar.setProgress(500);
        scrub.onProgressChanged(bar, 500, true);
        scrub.onStopTrackingTouch(bar);
        idle(1);
        assertEquals(player.getDuration() / 2, player.getCurrentPosition(), 1000);

        View fullScreen = player.findViewById(R.id.full_screen);
        assertEquals(View.VISIBLE, fullScreen.getVisibility());
        fullScreen.performClick();
        assertTrue(player.isFullscreenShowing());
        fullScreen.performClick();
        assertFalse(player.isFullscreenShowing());
    }

    @Test
    public void aLiveStreamGoesBackToTheLiveEdge() {
        start(LIVE, "Standard:Video");
        untilContentPlays();
        idle(60);
        assertTrue(player.isLive());
        View live = player.findViewById(R.id.live_status);
        assertEquals(View.VISIBLE, live.getVisibility());
        assertEquals("--", label(R.id.current_time).getText().toString());
        player.seekTo(10000);
        idle(1);
        live.performClick();
        idle(1);
        assertTrue(player.getCurrentPosition() > 55000);
    }

    @Test
    public void aFullEpisodePlaysItsSegmentsAsOneTimeline() {
        start(EPISODE, PlayerUtils.EPISODE);
        untilContentPlays();
        assertTrue(player.isFullEpisode());
        assertEquals(3, player.getEpisodeSegments().size());
        long total = 0;
        for (com.quadafen.android.model.EpisodeSegment segment : player.getEpisodeSegments()) {
            assertEquals(total, segment.getStartTime().longValue());
            total += segment.getDuration();
        }
        assertEquals(total, player.getDuration());

        long second = player.getEpisodeSegments().get(1).getStartTime();
        Map<String, Object> seek = new HashMap<String, Object>();
        seek.put("seekPosition", (int) second + 5000);
        player.getEventEmitter().emit("fullEpisodeSeekTo", seek);
        idle(2);
        assertTrue(saw("didFullEpisodeSeekTo"));
        assertEquals(1, player.getCurrentEpisodeSegment().getIndex().intValue());
        assertTrue(player.getCurrentPosition() >= second + 5000);

        idle(800);
        assertTrue(saw("fullEpisodeCompleted"));
        assertTrue(activity.isFinishing());
    }

    /** The text of the error slate once it shows. */
    private String slate() {
        final String[] text = new String[1];
        Net.idleUntil(() -> {
            for (int i = 0; i < player.getChildCount(); i++) {
                View child = player.getChildAt(i);
                if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                    text[0] = ((TextView) child).getText().toString();
                }
            }
            return text[0] != null && !text[0].isEmpty();
        });
        return text[0];
    }

    @Test
    public void failuresEndInTheErrorSlate() {
        start(BLOCKED, "Standard:Video");
        assertTrue(slate().startsWith("100: "));
        assertFalse(activity.isFinishing());
        start(BROKEN, "Standard:Video");
        assertTrue(slate().startsWith("105: "));
        start("00000000-0000-0000-0000-000000000000", "Standard:Video");
        assertTrue(slate().startsWith("104: "));
        start("mgid:arc:video:other.example:1", "Standard:Video");
        assertEquals("This video cannot be played in this app.", slate());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void losingTheNetworkPausesAndItsReturnResumes() {
        start(TRAILER, "Standard:Video");
        untilContentPlays();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(1);
        assertTrue(saw("NETWORK_GONE"));
        assertFalse(player.isPlaying());
        shadowOf(cm).setActiveNetworkInfo(connected);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(1);
        assertTrue(saw("NETWORK_RESTORED"));
        assertTrue(player.isPlaying());
    }

    @Test
    public void sharingOffersEmailAndTheWebSharingPopup() {
        start(TRAILER, "Standard:Video");
        untilContentPlays();
        player.setSocialSharingController(new SocialSharingController(activity));
        player.setSocialSharingEnabled(true);
        shadowOf(AccountManager.get(activity)).addAccount(new Account("fan@example.com", "com.google"));

        player.findViewById(R.id.share).performClick();
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_facebook).performClick();
        idle(1);
        assertFalse(player.isPlaying());
        android.app.Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof PopupDialog && popup.isShowing());
        WebView page = (WebView) popup.findViewById(R.id.sharing_web_view);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://share.gametrailers.example/share/?uri=mgid:arc:video"));
        popup.findViewById(R.id.sharing_cancel_btn).performClick();
        idle(1);
        assertTrue(player.isPlaying());

        player.findViewById(R.id.share).performClick();
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.share_email).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("A video from www.gametrailers.example", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(player.isPlaying());
    }
}
