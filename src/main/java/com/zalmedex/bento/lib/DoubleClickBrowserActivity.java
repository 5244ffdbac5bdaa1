/*
 * Shows a web page in a WebView with a progress bar and four buttons, all routed to one click
 * handler. The page URL comes from the launching intent; DoubleClickBumperActivity is one such
 * launcher.
 */
package com.zalmedex.bento.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quadafen.android.bento.R;

/**
 * An in-app browser for an ad's link (extra "url"), with back, forward, reload and close.
 */
public class DoubleClickBrowserActivity extends Activity implements View.OnClickListener {

    private WebView browser;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doubleclick_static_ad_browser);
        setTitle(R.string.browser);
        progress = (ProgressBar) findViewById(R.id.progressBar);
        browser = (WebView) findViewById(R.id.browserView);
        browser.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of passing them
        // to another app.
        browser.setWebViewClient(new WebViewClient());
        browser.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                // The bar stays visible while the page loads and hides when progress reaches 100.
                progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        // The four buttons share onClick, which tells them apart by view id.
        for (int id : new int[] {R.id.backButton, R.id.forwardButton, R.id.reloadButton, R.id.closeButton}) {
            findViewById(id).setOnClickListener(this);
        }
        browser.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // At either end of the history, back and forward do nothing.
        if (id == R.id.backButton) {
            if (browser.canGoBack()) {
                browser.goBack();
            }
        } else if (id == R.id.forwardButton) {
            if (browser.canGoForward()) {
                browser.goForward();
            }
        } else if (id == R.id.reloadButton) {
            browser.reload();
        } else {
            // Any id not matched above, which in practice is the close button, ends the activity.
            finish();
        }
    }
}
