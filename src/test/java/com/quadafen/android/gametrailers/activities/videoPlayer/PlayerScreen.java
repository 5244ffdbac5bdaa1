/*
 * Launches the video player the same way a watch button does and records every event the player
 * emits from then on. The constructor starts Net, lets PlayerUtils.launch fire an intent from a
 * BaseActivity, builds VideoPlayerActivity from that intent and subscribes to all events. The
 * static helpers mix Robolectric's main-looper clock (idle, until) with real sleeps (pause),
 * because network answers arrive on other threads. saw, label and slate read the recorded events
 * and the player's views.
 */
package com.quadafen.android.gametrailers.activities.videoPlayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.quadafen.android.gametrailers.Net;
import com.quadafen.android.gametrailers.activities.BaseActivity;
import com.quadafen.android.gametrailers.utils.PlayerUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helper: the player as a watch button starts it, with the events it emits from then on. */
final class PlayerScreen {

    /**
     * Content ids passed to PlayerUtils.launch; the tests depend on each one giving a different
     * kind of playback or failure.
     */
    static final String TRAILER = "e8c14743-7abe-c539-007d-1034d726c86b";
    static final String PREVIEW = "6f15b6ad-2db3-997f-e396-39be7a605a91";
    static final String LIVE = "f26149ed-be4c-5ce6-66c1-494e7691b06f";
    static final String BLOCKED = "b6246771-c845-0070-6377-1407e8e72789";
    static final String BROKEN = "f8be8831-f237-e45a-cd02-c5e116353d03";
    static final String EPISODE = "d23f0824-128b-2f33-0c5c-7fd0a6a3a450";

    final ActivityController<VideoPlayerActivity> controller;
    final VideoPlayerActivity activity;
    final VideoPlayer player;
    /**
     * Filled in emission order, but only with events emitted after the subscription at the end of
     * the constructor.
     */
    final List<Event> seen = new ArrayList<Event>();

    /** Starts the player as a watch button does, and records its events. */
    PlayerScreen(String id, String contentType) {
        Net.start();
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        PlayerUtils.launch(screen, "GT_App_Android_Latest_Tab", id, contentType);
        // The intent that PlayerUtils.launch started is taken from the shadow and used as is to
        // build the player activity.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        activity = controller.get();
        player = (VideoPlayer) activity.findViewById(com.quadafen.android.gametrailers.R.id.bc_video_view);
        // The "*" type subscribes to every event the player emits.
        player.getEventEmitter().on("*", new EventListener() {
            @Override
            public void processEvent(Event event) {
                seen.add(event);
            }
        });
    }

    boolean saw(String type) {
        for (Event event : seen) {
            if (event.getType().equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Advances only the virtual clock, running main-looper tasks as they fall due; no wall time
     * passes.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits (through a preroll, if one plays) until the content itself plays. */
    void untilContentPlays() {
        // Position above 0 marks the content as started; after 20 s of wall time without that, the
        // assertion below fails.
        long end = System.currentTimeMillis() + 20000;
        while (player.getCurrentPosition() <= 0 && System.currentTimeMillis() < end) {
            idle(1);
            pause(20); // network answers arrive on other threads
        }
        assertTrue(player.isPlaying());
    }

    /** Runs the clock on in small steps until the condition holds. */
    static void until(BooleanSupplier condition) {
        // Each round adds 100 ms of virtual time and 10 ms of real time; the final assertion turns
        // a 20 s timeout into a failure.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pause(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }

    TextView label(int id) {
        return (TextView) player.findViewById(id);
    }

    /** The text of the error slate once it shows. */
    String slate() {
        // A one-element array lets the lambda record the text; the last visible text child with
        // non-empty text wins.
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
}
