/*
 * Stands in for a user. launch and open build activities through Robolectric the way Android
 * would; find and page walk the view tree to what is visible; visibleList waits through
 * Net.idleUntil until a list has rows; tapRow clicks a row and runs the main-thread work it
 * caused. find is the base that visibleList and page build on.
 */
package com.quadafen.android.gametrailers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quadafen.android.gametrailers.models.GTModel;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: starting the app as a user does and finding what the screen shows. */
public final class Screens {

    private Screens() {
    }

    /** Starts the launcher activity from the launch intent, with no pages loaded yet. */
    public static Activity launch() {
        Net.start();
        // GTModel is a singleton that outlives a test's activity. Clearing the four page models
        // forces each page to load afresh instead of showing data from an earlier test.
        GTModel.getInstance().setFeaturedModel(null);
        GTModel.getInstance().setLatestModel(null);
        GTModel.getInstance().setReviewModel(null);
        GTModel.getInstance().setShowModel(null);
        // Taking the manifest's launch intent rather than naming an activity makes the test follow
        // whatever the manifest marks as launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        try {
            // setup() runs create, start, post-create, resume and visible, so the returned
            // activity is on screen and laid out.
            return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity the intent names, as Android would. */
    public static Activity open(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle(int seconds) {
        // Advances the looper clock, so delayed posts due within that many seconds run too. idle()
        // runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The list of the page on screen (of the pager's current page, if there is a pager) once it has rows. */
    public static ListView visibleList(Activity activity) {
        final ListView[] found = new ListView[1];
        // Searches without the on-screen rectangle check, since the page may still be scrolling
        // in. Requiring more than one child skips a list that holds only a single view before its
        // rows arrive.
        Net.idleUntil(() -> (found[0] = find(page(activity), ListView.class, false)) != null
                && found[0].getChildCount() > 1);
        return found[0];
    }

    /** The pager's current page (where it is scrolling to), or the whole screen when there is no pager. */
    public static View page(Activity activity) {
        View root = activity.getWindow().getDecorView();
        ViewPager pager = find(root, ViewPager.class);
        if (pager != null) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // The pager lays pages side by side one width apart, so page i starts at left i ×
                // width. With width 480 and current item 2, the child at left 960 is picked.
                // Comparing against the target item finds the page being scrolled to even before
                // the scroll ends.
                if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                    return pager.getChildAt(i);
                }
            }
        }
        // Also the answer when no child sits at the expected offset.
        return root;
    }

    /** The first view of the type that is on screen. */
    public static <T extends View> T find(View view, Class<T> type) {
        return find(view, type, true);
    }

    private static <T extends View> T find(View view, Class<T> type, boolean onScreen) {
        // A hidden view hides its whole subtree, so the search prunes there. With onScreen set,
        // views clipped out of the window are pruned as well, which skips off-screen pager pages.
        if (!view.isShown() || (onScreen && !view.getGlobalVisibleRect(new Rect()))) {
            return null;
        }
        // Pre-order depth-first search: a matching parent is returned before its children are
        // looked at, and the first child subtree with a match wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, onScreen);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a row as a user does. */
    public static void tapRow(ListView list, int position) {
        // Child indexes count from the first visible row, so the child is found at position minus
        // getFirstVisiblePosition. The row must be laid out, or getChildAt returns null.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        // Runs what the click posted, such as a dialog or a started activity, so the caller can
        // check it at once.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
