/*
 * Robolectric tests of shared UI and loading libraries: the accordion's open and close rules,
 * image loading on failure and on cancellation, and the log's level filter. Each test drives the
 * real classes on the shadowed main looper and checks view state or captured log lines.
 */
package com.pritavel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbevio.core.logging.Log;
import com.pritavel.core.caching.CacheBitmapLoader;
import com.pritavel.core.controls.ImageViewLoader;
import com.pritavel.core.widgets.Accordion;
import com.pritavel.core.widgets.AccordionItem;
import com.quadafen.android.gametrailers.Net;
import com.quadafen.android.gametrailers.R;
import com.quadafen.android.gametrailers.loading.cache.ImageCallback;
import com.quadafen.android.gametrailers.loading.cache.ImageFetcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The core libraries the app carries: the accordion, the bitmap loaders' fault and cancel, the log level. */
@RunWith(RobolectricTestRunner.class)
public class CoreLibrariesTest {

    /**
     * Builds an item with two children: child 0 is tapped as the header, and child 1 is the body
     * whose visibility the test checks.
     */
    private static AccordionItem item(Context context) {
        AccordionItem item = new AccordionItem(context);
        item.addView(new TextView(context));
        item.addView(new TextView(context));
        return item;
    }

    private static void tap(AccordionItem item) {
        // performClick runs the header's click listener at once, so the state can be asserted
        // right after.
        item.getChildAt(0).performClick();
    }

    @Test
    public void anAccordionOpensOneItemAtATimeUnlessItsAttributeAllowsMore() {
        Context context = RuntimeEnvironment.getApplication();
        Accordion single = new Accordion(context);
        AccordionItem a = item(context);
        AccordionItem b = item(context);
        single.addItem(a);
        single.addItem(b);
        tap(a);
        assertTrue(a.isOpen());
        assertEquals(View.VISIBLE, a.getChildAt(1).getVisibility());
        // In single-open mode, opening b closes a and hides a's body.
        tap(b);
        assertTrue(b.isOpen());
        assertFalse(a.isOpen());
        assertEquals(View.GONE, a.getChildAt(1).getVisibility());
        // Tapping an item that is already open closes it.
        tap(b);
        assertFalse(b.isOpen());

        // The allowMultipleOpens attribute set to "true" lets several items stay open at the same
        // time.
        Accordion multiple = new Accordion(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.allowMultipleOpens, "true").build());
        AccordionItem c = item(context);
        AccordionItem d = item(context);
        multiple.addItem(c);
        multiple.addItem(d);
        tap(c);
        tap(d);
        assertTrue(c.isOpen() && d.isOpen());
        multiple.closeAll();
        assertFalse(c.isOpen() || d.isOpen());
        // Adding an item through addView instead of addItem must throw.
        try {
            multiple.addView(item(context));
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void aFailedImageShowsItsFaultAndACancelledOneNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // One-element arrays let the anonymous callback store results that the test then reads.
        final String[] fault = new String[1];
        final Bitmap[] loaded = new Bitmap[1];
        ImageCallback callback = new ImageCallback() {
            @Override
            public void onBitmap(Bitmap bitmap) {
                loaded[0] = bitmap;
            }

            @Override
            public void onFault(String message) {
                fault[0] = message;
            }
        };
        // The fault is arranged for the image host before the load, and the wait below ends only
        // when onFault runs, so this load must fail and report a message.
        Net.fault("images.videoportal.example", 500, 1);
        ImageFetcher.getInstance().loadImage("http://images.videoportal.example/broken.png", new ImageView(context), callback, true);
        Net.idleUntil(() -> fault[0] != null);

        ImageView view = new ImageView(context);
        // A second load on the same view starts here and is at once replaced by a load with a null
        // URL.
        ImageFetcher.getInstance().loadImage("http://images.videoportal.example/late.png?width=32", view, callback, false);
        ImageFetcher.getInstance().loadImage(null, view, callback, false);
        // The sleep gives background loading time to finish; idling the main looper then runs any
        // delivery it posted.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // Neither the callback nor the view got a bitmap: the null load cancelled the first one,
        // and the view's BitmapDrawable holds a null bitmap.
        assertNull(loaded[0]);
        assertNull(((BitmapDrawable) view.getDrawable()).getBitmap());

        ImageView faulty = new ImageView(context);
        // The loader shows the loading drawable first and the fault drawable after a failure.
        ImageViewLoader loader = new ImageViewLoader(new CacheBitmapLoader(null, null), faulty);
        loader.setLoadingResId(R.drawable.gray_solid);
        loader.setFaultResId(R.drawable.error_generic);
        Net.fault("images.videoportal.example", 500, 1);
        loader.load("http://images.videoportal.example/broken.png?width=16");
        // Passes once the view's drawable was created from the fault resource.
        Net.idleUntil(() -> shadowOf(faulty.getDrawable()).getCreatedFromResId() == R.drawable.error_generic);
    }

    @Test
    public void theLogDropsInfoBelowTheLevelTheAppSets() {
        // Before any level is set, info lines do not reach the Android log.
        Log.i("CoreLibrariesTest", "dropped");
        assertTrue(ShadowLog.getLogsForTag("CoreLibrariesTest").isEmpty());
        // Order matters here: the first check must run before the level is set to INFO.
        Log.setLogLevel(android.util.Log.INFO);
        Log.i("CoreLibrariesTest", "kept");
        // Only "kept" got through, so it is entry 0.
        assertEquals("kept", ShadowLog.getLogsForTag("CoreLibrariesTest").get(0).msg);
    }
}
