/*
 * Launches the app from its launcher intent under Robolectric with native graphics, and waits
 * until the first page either lists rows or shows its error. It then prints the visible texts and
 * renders the window to a PNG. loaded and printTexts both walk the view tree recursively: loaded
 * decides when the waiting stops, and printTexts reports only views that are shown and inside the
 * window.
 */
package com.quadafen.android.gametrailers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host part (not a test, so the plain test run leaves it out): starts the app
 * as Android would, from its launcher intent, runs the main looper until the first page has
 * loaded, prints the texts on screen and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Net.start();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        View root = screen.getWindow().getDecorView();
        Net.idleUntil(() -> loaded(root));
        // After the wait ends, two more seconds of looper time let delayed work such as layout
        // passes and image loads settle before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("Started " + launcher.getName() + "; the screen shows:");
        printTexts(root);
        // The bitmap takes the decor view's laid-out size. A width or height of zero would make
        // createBitmap throw, so this relies on setup() having laid out the window.
        Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The images fade in from the first frame drawn on, so a second frame shows them.
        root.draw(new Canvas(png));
        // Advances looper time between the two draws. The second draw paints over the first in the
        // same bitmap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(png));
        // The target directory must already exist relative to the working directory, or the stream
        // cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start-screen.png");
    }

    /** The first page has rows, or shows its error. */
    private static boolean loaded(View view) {
        // Requires more than one child rather than any, so a list holding a single view does not
        // count as loaded.
        if (view instanceof ListView && view.isShown() && ((ListView) view).getChildCount() > 1) {
            return true;
        }
        // The error view ends the wait only while shown, so an error view that sits hidden in the
        // layout does not.
        if (view.getId() == R.id.errorView && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loaded(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void printTexts(View view) {
        // Prunes like Screens.find: hidden views and views clipped out of the window are skipped
        // along with their subtrees, so off-screen pager pages print nothing.
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        // Empty texts are skipped. Each printed text is indented two spaces under the heading
        // line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
