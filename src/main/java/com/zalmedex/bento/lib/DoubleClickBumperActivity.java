/*
 * Shows a notice screen, then after a timed pause sends the "url" extra either to the system's
 * default handler or to DoubleClickBrowserActivity and closes. The timer is armed in onResume and
 * cleared in onPause, so the forwarding only happens while this screen stays in front.
 */
package com.zalmedex.bento.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quadafen.android.bento.R;

/**
 * The notice shown before a COPPA ad's link leaves the app. After a short pause it opens the link
 * (extra "url") in the external browser when "useExternalBrowser" is true, else in
 * DoubleClickBrowserActivity, and closes.
 */
public class DoubleClickBumperActivity extends Activity {

    /**
     * The length of the pause, 3 seconds.
     */
    private static final long NOTICE_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable proceed = new Runnable() {
        @Override
        public void run() {
            String url = getIntent().getStringExtra("url");
            // A missing extra reads as null and selects the in-app browser.
            Boolean external = (Boolean) getIntent().getSerializableExtra("useExternalBrowser");
            if (external != null && external) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                startActivity(new Intent(DoubleClickBumperActivity.this, DoubleClickBrowserActivity.class)
                        .putExtra("url", url));
            }
            // Finishing after the launch keeps the notice out of the back stack.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doubleclick_bumper);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts the full 3 seconds again.
        handler.postDelayed(proceed, NOTICE_MS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen before the pause ends cancels the launch.
        handler.removeCallbacks(proceed);
    }
}
