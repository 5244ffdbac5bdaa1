/*
 * Every screen subclass gets the same lifecycle forwarding to the Bento singleton, each call made
 * after the framework's own step. On creation it also records the physical display size and the
 * navigation bar height in static fields shared by the whole process. Each new screen's onCreate
 * overwrites them, so they read 0 until the first screen has been created. Selecting home finishes
 * the screen rather than going to a declared parent.
 */
package com.quadafen.android.gametrailers.activities;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.zalmedex.bento.Bento;

/**
 * Base of the app's screens: reports the activity lifecycle to Bento, keeps the device sizes the
 * player reads (the player's own activity is not one of these screens), and goes back on "up".
 */
public class BaseActivity extends SherlockFragmentActivity {

    private static int deviceHorizontalWidth;
    private static int deviceHorizontalHeight;
    private static int deviceNavigationBarHeight;

    /**
     * Landscape width of the whole screen in px, navigation bar included.
     */
    public static int getDeviceHorizontalWidth() {
        return deviceHorizontalWidth;
    }

    public static int getDeviceHorizontalHeight() {
        return deviceHorizontalHeight;
    }

    /**
     * Height of the soft navigation bar in px.
     */
    public static int getDeviceNavigationBarHeight() {
        return deviceNavigationBarHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(size);
        // Taking the max and the min makes the values independent of orientation: a 1080x1920
        // portrait display stores 1920 wide and 1080 high.
        deviceHorizontalWidth = Math.max(size.x, size.y);
        deviceHorizontalHeight = Math.min(size.x, size.y);
        Resources system = Resources.getSystem();
        int navBar = system.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform defines no such dimen, and then 0 is stored
        // instead of looking up the size.
        deviceNavigationBarHeight = navBar == 0 ? 0 : system.getDimensionPixelSize(navBar);
        Bento.getInstance().onActivityCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Bento.getInstance().onActivityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bento.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bento.getInstance().onActivityPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Bento.getInstance().onActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bento.getInstance().onActivityDestroy(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish returns to whichever screen is below this one in the task.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
