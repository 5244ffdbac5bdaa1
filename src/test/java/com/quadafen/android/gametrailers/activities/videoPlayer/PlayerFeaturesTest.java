/*
 * Checks the features that run beside playback: DFXP and in-band captions, preroll and midroll ads
 * with the ad holiday that suppresses the next preroll, Omniture settings, and playback beacons.
 * Beacon tests first take the size of the local server's beacon log as a baseline, then read only
 * the lines added after it with sentUntil, which polls the log on the wall clock while it also
 * drains the main looper. Ad tests pause Robolectric's choreographer so that frame work advances
 * with the looper clock. Captions are read back from the visible child of the player's
 * CaptionsView through shownCaption.
 */
package com.quadafen.android.gametrailers.activities.videoPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.adobe.adms.mediameasurement.ADMS_MediaMeasurement;
import com.brightcove.player.event.Event;
import com.quadafen.android.R;
import com.quadafen.android.VideoApplication;
import com.quadafen.android.gametrailers.Net;
import com.quadafen.android.gametrailers.utils.PlayerUtils;
import com.quadafen.android.maestro.ads.AdHolidayTracker;
import com.quadafen.android.services.DFXPService;
import com.quadafen.android.widgets.CaptionsView;
import com.visualon.OSMPSubTitle.voSubTitleManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Captions, ads and playback reporting while a video plays from a watch button. */
@RunWith(RobolectricTestRunner.class)
public class PlayerFeaturesTest {

    /**
     * Fetches the whole beacon log on every call, one line per beacon, in the order the server
     * returns them.
     */
    private static List<String> beacons() throws Exception {
        List<String> out = new ArrayList<String>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL("http://localhost/__beacons").openStream()))) {
            for (String line; (line = in.readLine()) != null; ) {
                out.add(line);
            }
        }
        return out;
    }

    /**
     * Counts lines that contain the given text; a line that contains it twice still counts once.
     */
    private static int count(List<String> lines, String part) {
        int n = 0;
        for (String line : lines) {
            if (line.contains(part)) {
                n++;
            }
        }
        return n;
    }

    /** The beacons received after the first before, once one holding part has come (for at most 10 s). */
    private static List<String> sentUntil(int before, String part) throws Exception {
        // Starts empty, so the loop body always runs at least once.
        List<String> sent = new ArrayList<String>();
        long end = System.currentTimeMillis() + 10000;
        // Gives up after 10 s of wall time and returns what has arrived so far; the caller's
        // assertions then fail if the awaited beacon is missing.
        while (count(sent, part) == 0 && System.currentTimeMillis() < end) {
            PlayerScreen.pause(100);
            // idle(0) runs only main-looper tasks that are already due, without moving the virtual
            // clock.
            PlayerScreen.idle(0);
            List<String> all = beacons();
            // Skips the first before lines, which assumes the log only ever grows; for example,
            // with before = 40 and 55 lines, it keeps the last 15.
            sent = all.subList(before, all.size());
        }
        return sent;
    }

    /**
     * The player must contain a CaptionsView child; if it holds several, the last one is used.
     */
    private static LinearLayout shownCaption(PlayerScreen screen) {
        CaptionsView captions = null;
        for (int i = 0; i < screen.player.getChildCount(); i++) {
            if (screen.player.getChildAt(i) instanceof CaptionsView) {
                captions = (CaptionsView) screen.player.getChildAt(i);
            }
        }
        // Returns the first visible region of the captions view, or null when no region shows.
        for (int i = 0; i < captions.getChildCount(); i++) {
            if (captions.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (LinearLayout) captions.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void captionsShowInTheirRegionsWithTheirStylesOnceTurnedOn() throws Exception {
        PlayerScreen screen = new PlayerScreen(PlayerScreen.TRAILER, "Standard:Video");
        screen.untilContentPlays();
        // The captions button opens a popup with the captions-available message; enabling captions
        // there stores ccEnabledState as true in the "VideoPlayerPref" preferences.
        screen.player.findViewById(R.id.closed_captions).performClick();
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.captions_available),
                ((TextView) dialog.getContentView().findViewById(R.id.captions_dialog_msg)).getText().toString());
        dialog.getContentView().findViewById(R.id.enable_captions_btn).performClick();
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("VideoPlayerPref", Context.MODE_PRIVATE)
                .getBoolean("ccEnabledState", false));

        // Moves forward one virtual second at a time until the first caption cue, at 1000 ms or
        // later, can show.
        while (screen.player.getCurrentPosition() < 1000) {
            PlayerScreen.idle(1);
        }
        LinearLayout first = shownCaption(screen);
        // Only the vertical part of the region's gravity is compared, because the horizontal part
        // may also be set.
        assertEquals(Gravity.BOTTOM, first.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals("Titanfall", ((TextView) first.getChildAt(0)).getText().toString());
        Spanned kind = (Spanned) ((TextView) first.getChildAt(1)).getText();
        assertEquals("Trailer", kind.toString());
        // The second line of the first cue carries its own styling: yellow text and italics, read
        // from its first spans.
        assertEquals(Color.YELLOW, kind.getSpans(0, kind.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(Typeface.ITALIC, kind.getSpans(0, kind.length(), StyleSpan.class)[0].getStyle());

        // By 4000 ms a later cue shows in a different region, anchored at the top left, with bold
        // and underlined text.
        while (screen.player.getCurrentPosition() < 4000) {
            PlayerScreen.idle(1);
        }
        LinearLayout second = shownCaption(screen);
        assertEquals(Gravity.TOP, second.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals(Gravity.LEFT, second.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        Spanned descr = (Spanned) ((TextView) second.getChildAt(0)).getText();
        assertEquals(Typeface.BOLD, descr.getSpans(0, descr.length(), StyleSpan.class)[0].getStyle());
        assertEquals(1, descr.getSpans(0, descr.length(), UnderlineSpan.class).length);

        // Loading a captions document that cannot be fetched must end in a "captionsError" event.
        new DFXPService(screen.player.getEventEmitter()).loadDFXP(new URI("http://media.mediahub.example/captions/none.dfxp"));
        Net.idleUntil(() -> screen.saw("captionsError"));
    }

    /**
     * Builds the payload of a "seamlessEvent": an id of 8193 and an info object holding one
     * display entry with one row per string given. Calling it with no strings gives an update with
     * no rows.
     */
    private static Map<String, Object> inBand(String... rows) {
        List<voSubTitleManager.voSubtitleTextRowInfo> infos = new ArrayList<voSubTitleManager.voSubtitleTextRowInfo>();
        for (String row : rows) {
            infos.add(new voSubTitleManager.voSubtitleTextRowInfo(Collections.singletonList(
                    new voSubTitleManager.voSubtitleTextInfoEntry(row)), new voSubTitleManager.voSubtitleTextRowDescriptor(0, 0)));
        }
        Map<String, Object> event = new HashMap<String, Object>();
        event.put("id", 8193);
        event.put("obj", new voSubTitleManager.voSubtitleInfo(Collections.singletonList(
                new voSubTitleManager.voSubtitleInfoEntry(new voSubTitleManager.voSubtitleDisplayInfo(infos)))));
        return event;
    }

    @Test
    public void inBandCaptionsShowTheirRowsUntilAnUpdateWithoutRowsEndsThem() {
        PlayerScreen screen = new PlayerScreen(PlayerScreen.PREVIEW, "Standard:Video"); // no DFXP captions
        screen.untilContentPlays();
        // The event is emitted straight on the player's emitter, so no real stream is needed to
        // drive the captions view.
        screen.player.getEventEmitter().emit("seamlessEvent", inBand("In the stream"));
        TextView row = (TextView) shownCaption(screen).getChildAt(0);
        assertEquals("In the stream", row.getText().toString());
        assertEquals(View.VISIBLE, row.getVisibility());
        // The same row view is hidden rather than removed when an update arrives with no rows.
        screen.player.getEventEmitter().emit("seamlessEvent", inBand());
        assertEquals(View.GONE, row.getVisibility());
    }

    @Test
    public void aPrerollPlaysOnTheAdScreenAndItsHolidayKeepsTheNextVideoFreeOfAds() {
        // With the choreographer paused, frame callbacks run only as the main looper's clock
        // advances, so the ad countdown moves with PlayerScreen.until.
        ShadowChoreographer.setPaused(true);
        PlayerScreen screen = new PlayerScreen(PlayerScreen.TRAILER, "Standard:Video");
        View adScreen = screen.player.findViewById(R.id.ad_screen);
        TextView remaining = screen.label(R.id.ad_remaining_time);
        PlayerScreen.until(() -> screen.saw("adStarted"));
        PlayerScreen.until(() -> remaining.getText().length() > 0);
        assertEquals(View.VISIBLE, adScreen.getVisibility());
        assertTrue(screen.saw("freewheelDidSubmitAdRequest"));
        // The expected text is built from the countdown resource with 99 as the number, and 99 is
        // then swapped for a pattern that accepts 0 to 19; for example, a countdown showing 12
        // matches.
        String countdown = RuntimeEnvironment.getApplication().getString(R.string.ad_countdown_msg, 99);
        assertTrue(remaining.getText().toString().matches(countdown.replace("99", "1?\\d")));

        // Pausing the ad must hold it for 30 idle seconds without completing or hiding the ad
        // screen; the second click resumes it.
        screen.player.findViewById(R.id.ad_pause_btn).performClick();
        assertTrue(screen.saw("adInstancePause"));
        PlayerScreen.idle(30);
        assertFalse(screen.saw("AD_COMPLETE"));
        assertEquals(View.VISIBLE, adScreen.getVisibility());
        screen.player.findViewById(R.id.ad_pause_btn).performClick();

        // "Learn more" opens a browser view intent to an http address.
        screen.player.findViewById(R.id.learn_more_btn).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("http://"));

        screen.untilContentPlays();
        assertEquals(View.GONE, adScreen.getVisibility());
        AdHolidayTracker holiday = ((VideoApplication) RuntimeEnvironment.getApplication()).getHolidayTracker();
        // Once the preroll has played, the holiday tracker reports that no ad is due.
        assertFalse(holiday.isTimeForAd());
        // Pausing the content must also stop the holiday countdown: the time left is the same 30 s
        // later.
        screen.player.findViewById(R.id.play_pause).performClick();
        PlayerScreen.idle(1);
        long left = holiday.getTimeLeft();
        PlayerScreen.idle(30);
        assertEquals(left, holiday.getTimeLeft().longValue());

        // A second screen opened during the holiday must reach its content with no "adStarted"
        // event.
        PlayerScreen next = new PlayerScreen(PlayerScreen.PREVIEW, "Standard:Video");
        next.untilContentPlays();
        assertFalse(next.saw("adStarted"));
    }

    @Test
    public void aFullEpisodePlaysAMidrollAtASegmentBoundaryOnceTheHolidayIsOver() {
        ShadowChoreographer.setPaused(true);
        PlayerScreen screen = new PlayerScreen(PlayerScreen.EPISODE, PlayerUtils.EPISODE);
        screen.untilContentPlays();
        // The midroll is expected where the second segment starts, which must lie past the first
        // minute.
        long boundary = screen.player.getEpisodeSegments().get(1).getStartTime();
        assertTrue(boundary > 60000);
        // Steps one second at a time up to 2 s before the boundary, then waits in small steps for
        // an "adStarted" event whose adType is "midroll".
        while (screen.player.getCurrentPosition() < boundary - 2000) {
            PlayerScreen.idle(1);
        }
        PlayerScreen.until(() -> {
            for (Event event : screen.seen) {
                if (event.getType().equals("adStarted") && "midroll".equals(event.properties.get("adType"))) {
                    return true;
                }
            }
            return false;
        });
        View adScreen = screen.player.findViewById(R.id.ad_screen);
        assertEquals(View.VISIBLE, adScreen.getVisibility());
        // After the midroll, the ad screen hides and the content resumes inside the second
        // segment.
        PlayerScreen.until(() -> adScreen.getVisibility() == View.GONE);
        PlayerScreen.idle(1);
        assertTrue(screen.player.isPlaying());
        assertEquals(1, screen.player.getCurrentEpisodeSegment().getIndex().intValue());
        // Omniture's segment name carries the playing segment's place.
        assertTrue(ADMS_Measurement.sharedInstance(RuntimeEnvironment.getApplication()).getEvar(56).startsWith("2:"));
    }

    @Test
    public void omnitureGetsTheFullEpisodeWithTheConfiguredPropsAndEVars() {
        PlayerScreen screen = new PlayerScreen(PlayerScreen.EPISODE, PlayerUtils.EPISODE);
        screen.untilContentPlays();
        ADMS_Measurement measurement = ADMS_Measurement.sharedInstance(RuntimeEnvironment.getApplication());
        // The full-episode launch must set eVars 20, 21 and 26 to these configured values.
        assertEquals("Standard:Episode", measurement.getEvar(20));
        assertEquals("1", measurement.getEvar(21));
        assertEquals("GameTrailers Videos", measurement.getEvar(26));
        ADMS_MediaMeasurement media = ADMS_MediaMeasurement.sharedInstance();
        // Media tracking is set up with milestones at 25, 50, 75 and 98 and with prop20 among its
        // tracked variables.
        assertEquals("25,50,75,98", media.trackMilestones);
        assertTrue(media.trackVars.contains("prop20"));
        assertNotNull(media.contextDataMapping.get("a.media.milestones"));
        List<String> mediaEvents = new ArrayList<String>();
        // The delegate collects the mediaEvent of every tracked media call so the test can check
        // which events were reported.
        media.delegate = (tracked, state) -> mediaEvents.add(state.mediaEvent);
        screen.player.getEventEmitter().emit("didPause"); // no playhead position: no stop to report
        assertFalse(mediaEvents.contains("STOP"));
    }

    @Test
    public void playbackBeaconsReachComScoreNielsenTheMediaGeneratorAndAkamai() throws Exception {
        // Net must be running before the baseline is read, since beacons() fetches the log from
        // it.
        Net.start();
        int before = beacons().size();
        PlayerScreen screen = new PlayerScreen(PlayerScreen.TRAILER, "Standard:Video");
        screen.untilContentPlays();
        for (int i = 0; i < 12; i++) {
            PlayerScreen.idle(1);
        }
        PlayerScreen.pause(10500); // Nielsen's heartbeat runs on the wall clock
        PlayerScreen.idle(240);
        // The trailer must play to the end before the beacons are checked.
        assertTrue(screen.saw("completed"));

        String id = "&id=" + PlayerScreen.TRAILER;
        // Waits for the end-of-session beacon, then checks the rest of what was sent: at least one
        // comScore hit, dav0 and dav2 once each, dav1 at least once, one start, view10 and
        // afterAd5 each tagged with this id, at least one Akamai beacon, and one init, play and
        // end.
        List<String> sent = sentUntil(before, "a=end");
        assertTrue(count(sent, "b.scorecardresearch.com/p?") > 0);
        assertEquals(1, count(sent, "dav0-Titanfall"));
        assertTrue(count(sent, "dav1-Titanfall") > 0);
        assertEquals(1, count(sent, "dav2-Titanfall"));
        assertEquals(1, count(sent, "ev=start" + id));
        assertEquals(1, count(sent, "ev=view10" + id));
        assertEquals(1, count(sent, "ev=afterAd5" + id));
        assertTrue(count(sent, "ma.akamai.example/gametrailers/beacon?") > 0);
        assertEquals(1, count(sent, "a=init"));
        assertEquals(1, count(sent, "a=play"));
        assertEquals(1, count(sent, "a=end"));
    }

    @Test
    public void aPausedVideoCountsOnToItsBeaconsAndLeavingItMidwayEndsItsSessionsOnce() throws Exception {
        Net.start();
        int before = beacons().size();
        PlayerScreen screen = new PlayerScreen(PlayerScreen.TRAILER, "Standard:Video");
        screen.untilContentPlays();
        while (screen.player.getCurrentPosition() < 3000) {
            PlayerScreen.idle(1);
        }
        // A 5 s pause at about 3 s must not stop the play time from counting on to view10 before
        // the player is left at 16 s.
        screen.player.findViewById(R.id.play_pause).performClick();
        PlayerScreen.idle(5);
        screen.player.findViewById(R.id.play_pause).performClick();
        while (screen.player.getCurrentPosition() < 16000) {
            PlayerScreen.idle(1);
        }
        screen.controller.pause().stop().destroy();
        // Stopping playback again after destroy must not send a second set of closing beacons.
        screen.player.stopPlayback(); // as the player's finalizer does once it is collected
        // The log is read once, then again after a further second, so that a late duplicate would
        // still show up in the counts below.
        sentUntil(before, "dav2-Titanfall");
        PlayerScreen.pause(1000);
        List<String> sent = sentUntil(before, "dav2-Titanfall");
        assertEquals(1, count(sent, "ev=view10&id=" + PlayerScreen.TRAILER));
        assertEquals(1, count(sent, "dav2-Titanfall"));
        assertEquals(1, count(sent, "a=end"));
    }

    @Test
    public void theContentsComScoreBeaconKeepsItsLabelsWhenThePrerollStarts() throws Exception {
        Net.start();
        int before = beacons().size();
        List<Runnable> held = new ArrayList<Runnable>();
        // AsyncTask work is held in a list instead of running, so the test decides when each
        // request runs.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        PlayerScreen screen = new PlayerScreen(PlayerScreen.TRAILER, "Standard:Video");
        // Requests run as they are asked for until the video is set; what is asked for then waits
        // until the preroll has started.
        PlayerScreen.until(() -> {
            // Held requests run one at a time, in order, until the video is set; anything asked
            // for after that waits for the preroll.
            while (!screen.saw("didSetVideo") && !held.isEmpty()) {
                held.remove(0).run();
            }
            return screen.saw("adStarted");
        });
        // Once the preroll has started, the held requests are released, and the log is awaited
        // until a C5=01 beacon arrives; exactly one C5=03 beacon must be among them.
        held.forEach(Runnable::run);
        List<String> sent = sentUntil(before, "C5=01");
        assertEquals(1, count(sent, "C5=03"));
    }
}
