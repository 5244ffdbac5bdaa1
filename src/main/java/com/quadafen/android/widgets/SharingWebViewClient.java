package com.quadafen.android.widgets;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient that does no special webpage processing and keeps every
 * navigation inside the WebView.
 */
public class SharingWebViewClient extends WebViewClient {
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    // Returning false lets the WebView load every URL itself instead of handing it to another app.
    return false;
  }
}
