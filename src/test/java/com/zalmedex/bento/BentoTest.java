/*
 * Drives Bento the way the app does, through BaseActivity screens and the Reporting helpers, and
 * checks what reaches the measurement singleton, the event bus and the stores. Bento,
 * ADMS_Measurement and the storage utilities are shared singletons, so setUp reconfigures Bento
 * with Reporting's defaults before each test, and tests compare hit counts with the queue size
 * read just before acting rather than with fixed numbers. The dispatch order of Event and the
 * encrypted public store are also checked directly.
 */
package com.zalmedex.bento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.quadafen.android.gametrailers.Net;
import com.quadafen.android.gametrailers.activities.BaseActivity;
import com.quadafen.android.gametrailers.services.Reporting;
import com.quadafen.android.gametrailers.views.BentoFrameLayout;
import com.zalmedex.bento.api.Events;
import com.zalmedex.bento.interfaces.IListener;
import com.zalmedex.bento.lib.DoubleClickBrowserActivity;
import com.zalmedex.bento.lib.DoubleClickBumperActivity;
import com.zalmedex.bento.lib.DoubleClickStaticAdWebView;
import com.zalmedex.bento.pattern.Event;
import com.zalmedex.bento.util.PublicStorageUtil;
import com.zalmedex.bento.util.StorageUtil;
import com.zalmedex.bento.vo.ConfigSettings;
import com.zalmedex.bento.vo.Metadata;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Bento's jobs as the app joins them: configured by Reporting's defaults, fed by BaseActivity. */
@RunWith(RobolectricTestRunner.class)
public class BentoTest {

    private ADMS_Measurement adms;

    /**
     * Runs before every test, so a config changed by an earlier test, such as Omniture switched
     * off, doesn't carry over.
     */
    @Before
    public void setUp() {
        Net.start();
        Bento.getInstance().onConfig(Reporting.getDefaultSettings());
        // The shared measurement object the tests read tracked values and queue sizes from.
        adms = ADMS_Measurement.sharedInstance(null);
    }

    private BaseActivity startScreen() {
        // setup() takes the activity through create, start and resume, so whatever BaseActivity
        // does in those callbacks has run.
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    private static List<Object> record(Event event) {
        final List<Object> seen = new ArrayList<Object>();
        event.addListener(new IListener() {
            @Override
            public void execute(Object data) {
                // A null payload is recorded as the string "null", so every dispatch, with or
                // without data, adds exactly one entry.
                seen.add(data == null ? "null" : data);
            }
        });
        return seen;
    }

    @Test
    public void flagsRegisterAndRemoveSubscribersAndLaunchIsDispatched() {
        startScreen();
        // Counts are taken relative to this value because starting the screen may already have
        // queued hits.
        int hits = adms.getTrackingQueueSize();
        Reporting.trackPage(null, "Featured", "Featured");
        // A page view with a null activity still becomes one tracked hit.
        assertEquals(hits + 1, adms.getTrackingQueueSize());

        ConfigSettings keep = new ConfigSettings();
        Bento.getInstance().onConfig(keep); // null flags leave the subscribers as they are
        Reporting.trackPage(null, "Featured", "Featured");
        assertEquals(hits + 2, adms.getTrackingQueueSize());

        ConfigSettings off = new ConfigSettings();
        // Turning Omniture off removes its subscriber, so the next page view adds no hit.
        off.omnitureEnabled = false;
        Bento.getInstance().onConfig(off);
        Reporting.trackPage(null, "Featured", "Featured");
        assertEquals(hits + 2, adms.getTrackingQueueSize());

        List<Object> launches = record(Events.APP_LAUNCH);
        Bento.getInstance().onAppLaunch();
        // Each onAppLaunch call dispatches APP_LAUNCH once.
        assertEquals(1, launches.size());
    }

    @Test
    public void pageViewsAndLinksReachMeasurementAndAudienceManager() {
        BaseActivity screen = startScreen();
        Reporting.trackPage(screen, "Search", "Search");
        // One page view sets the app state, the channel and eVar 9 all to the page name.
        assertEquals("Search", adms.getAppState());
        assertEquals("Search", adms.getChannel());
        assertEquals("Search", adms.getEvar(9));
        // The audience manager answer is stored under "AAMSegments"; "aam=" is the form the
        // audience manager stub gives each segment.
        assertTrue(StorageUtil.getInstance(screen).getString("AAMSegments").startsWith("aam="));

        int hits = adms.getTrackingQueueSize();
        Reporting.trackButtonPress(screen, "More", "More", "Related_App", "GT Pro");
        assertEquals(hits + 1, adms.getTrackingQueueSize());
        assertEquals("More", adms.getAppState());
    }

    @Test
    public void ariaFetchesStoresAndThenReusesTheUuid() throws Exception {
        List<Object> ready = record(Events.UUID_READY);
        // Clears the UUID from both the private and the public store, so the next screen has none
        // to reuse and must fetch one.
        StorageUtil.getInstance(startScreen()).setValue("UUID", null);
        PublicStorageUtil.getInstance(null).setString("UUID", null);
        ActivityController<BaseActivity> second = Robolectric.buildActivity(BaseActivity.class).setup();
        // The UUID arrives asynchronously, so the test waits until UUID_READY has been dispatched.
        Net.idleUntil(() -> !ready.isEmpty());
        String uuid = (String) ready.get(ready.size() - 1);
        // Lower-case hex in groups of 8, 4, 4, 4 and 12.
        assertTrue(uuid.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertEquals(uuid, StorageUtil.getInstance(null).getString("UUID"));

        int before = ready.size();
        // Restarting the screen dispatches UUID_READY again, with the stored value rather than a
        // new one.
        second.pause().stop().start();
        // Runs the work the restart posted to the main looper before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, ready.size());
        assertEquals(uuid, ready.get(ready.size() - 1));
    }

    @Test
    public void playbackReachesMediaMeasurementAndItsCallbacks() {
        startScreen();
        Metadata metadata = new Metadata();
        metadata.videoTitle = "Titanfall Review";
        metadata.videoId = "42";
        metadata.duration = 120;
        Bento.getInstance().onMetadata(metadata);
        int hits = adms.getTrackingQueueSize();
        Bento.getInstance().onPlayStart(0);
        assertEquals(hits + 1, adms.getTrackingQueueSize()); // OPEN tracked the app state
        assertEquals("NO_PAGENAME", adms.getAppState());
        Bento.getInstance().onPause(30);
        Bento.getInstance().onPlayResume(30);
        Bento.getInstance().onPlayEnd(120);
        // After a full play the events string holds event78 with the 120 s played, then event76;
        // the pause and resume add nothing to it.
        assertEquals("event78=120.0,event76", adms.getEvents());

        metadata.duration = 20; // too short for milestones
        Bento.getInstance().onMetadata(metadata);
        Bento.getInstance().onPlayStart(0);
        Bento.getInstance().onPlayEnd(20);
        // The shorter play gives the same shape, with event78 holding 20.0.
        assertEquals("event78=20.0,event76", adms.getEvents());
    }

    @Test
    public void staticAdFrameShowsTheAdAndItsLinksLeaveTheApp() {
        BaseActivity screen = startScreen();
        BentoFrameLayout frame = new BentoFrameLayout(screen);
        screen.setContentView(frame);
        // Binding to "reviews" and then idling the main looper places the static ad web view as
        // the frame's first child.
        frame.bind("reviews");
        shadowOf(Looper.getMainLooper()).idle();
        DoubleClickStaticAdWebView ad = (DoubleClickStaticAdWebView) frame.getChildAt(0);
        assertNotNull(ad);

        // A link loaded inside the ad opens the in-app browser activity with the link in its "url"
        // extra, instead of loading in the ad view.
        shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "http://adhost.example/click");
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(DoubleClickBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://adhost.example/click", opened.getStringExtra("url"));

        ConfigSettings coppa = Reporting.getDefaultSettings();
        // With the COPPA flag set, a link goes first to the bumper activity.
        coppa.doubleClickStaticAdIsCoppaCompliant = true;
        Bento.getInstance().onConfig(coppa);
        BaseActivity kids = startScreen();
        BentoFrameLayout kidsFrame = new BentoFrameLayout(kids);
        kids.setContentView(kidsFrame);
        shadowOf(Looper.getMainLooper()).idle();
        WebView kidsAd = (WebView) kidsFrame.getChildAt(0);
        shadowOf(kidsAd).getWebViewClient().shouldOverrideUrlLoading(kidsAd, "http://adhost.example/kids");
        Intent bumper = shadowOf(kids).getNextStartedActivity();
        assertEquals(DoubleClickBumperActivity.class.getName(), bumper.getComponent().getClassName());
        DoubleClickBumperActivity notice = Robolectric.buildActivity(DoubleClickBumperActivity.class, bumper).setup().get();
        // Within three seconds of looper time the bumper starts the browser with the link and
        // finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        Intent next = shadowOf(notice).getNextStartedActivity();
        assertEquals(DoubleClickBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(notice.isFinishing());
    }

    @Test
    public void tveBroadcastsBecomeTrackedEvents() {
        ConfigSettings tve = Reporting.getDefaultSettings();
        tve.TVEEnabled = true;
        Bento.getInstance().onConfig(tve);
        BaseActivity screen = startScreen();
        List<Object> learnMore = record(Events.TVE_LEARMORE_BUTTONCLICKED);
        Bundle payload = new Bundle();
        payload.putString("provider", "Cable Co");
        // Both broadcasts share one action: TVE_INTENT_NAME names the message and
        // TVE_INTENT_PAYLOAD carries its bundle, here the provider for the selection.
        screen.sendBroadcast(new Intent("com.quadafen.tveauthcomponent.TVE_EVENT")
                .putExtra("TVE_INTENT_NAME", "TVE_HANDLE_PROVIDER_SELECTED_MESSAGE")
                .putExtra("TVE_INTENT_PAYLOAD", payload));
        screen.sendBroadcast(new Intent("com.quadafen.tveauthcomponent.TVE_EVENT")
                .putExtra("TVE_INTENT_NAME", "TVE_HANDLE_LEARN_MORE_BUTTON_PRESSED_MESSAGE")
                .putExtra("TVE_INTENT_PAYLOAD", new Bundle()));
        // Broadcasts are delivered on the main looper, so nothing is received until it idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, learnMore.size());
        // The learn-more message also tracks a hit whose app state ends with
        // TVEVars.LEARN_MORE_NAME.
        assertTrue(adms.getAppState().endsWith(com.zalmedex.bento.constants.TVEVars.LEARN_MORE_NAME));
    }

    @Test
    public void nestedDispatchReachesTheListenersOfTheTimeItStarted() {
        final Event outer = new Event();
        final Event inner = new Event();
        final List<String> order = new ArrayList<String>();
        final IListener late = data -> order.add("late");
        outer.addListener(data -> {
            order.add("outer1");
            // A listener added during a dispatch is not called by that dispatch, so "late" never
            // shows up.
            outer.addListener(late);
            // The inner dispatch runs to its end before outer's next listener, so the order nests
            // rather than queues.
            inner.dispatch(null);
        });
        outer.addListener(data -> order.add("outer2"));
        inner.addListener(data -> order.add("inner"));
        outer.dispatch(null);
        assertEquals(java.util.Arrays.asList("outer1", "inner", "outer2"), order);
    }

    @Test
    public void publicStoreRoundTripsThroughTheEncryptedFile() throws Exception {
        startScreen();
        // The encrypted file lives on external storage, so the test marks it mounted before the
        // store loads.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PublicStorageUtil store = PublicStorageUtil.getInstance(null);
        // refresh loads the store from the file, and store writes it back.
        store.refresh();
        store.setString("favourite", "Titanfall");
        store.store();
        String onDisk = com.zalmedex.bento.util.SDStorageUtil.readFromFile(com.zalmedex.bento.util.SDStorageUtil.getVmnFile());
        // The saved value's plain text does not appear in the file, so it is written encrypted.
        assertTrue(!onDisk.contains("Titanfall"));
        store.setString("favourite", "changed in memory");
        // refresh replaces the unsaved in-memory change with the value last stored to the file.
        store.refresh();
        assertEquals("Titanfall", store.getString("favourite"));
        // A key that was never set gives null.
        assertNull(store.getString("never set"));
    }
}
