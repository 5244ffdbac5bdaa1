/*
 * Shows a static display ad inside a WebView by filling a bundled HTML template with the ad size,
 * key-values, sections, COPPA flag and app ID, then loading it. Callers set the activity and any
 * optional flags before init, which builds the key-value string, configures the WebView and then
 * either lays out at a fixed size or waits for onLayout. doLayout scales the ad to the view: the
 * first call loads the template on a background task, and later calls resize the loaded ad through
 * JavaScript. The template text is cached in a static field shared by all instances, and link
 * clicks are routed to an app activity or an external browser instead of loading in the view.
 */
package com.zalmedex.bento.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalmedex.bento.util.ExceptionUtil;
import com.zalmedex.bento.util.StorageUtil;
import com.zalmedex.bento.util.StringUtil;
import com.zalmedex.bento.vo.Metadata;
import com.quadafen.android.bento.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class DoubleClickStaticAdWebView extends WebView {

    private static final String NAME = "DoubleClickStaticAdWebView";

    private Activity activity;
    private Metadata mData;

    private WebView view;
    private WebSettings webSettings;
    /**
     * Becomes true once the template is loaded; after that, layout changes resize the ad through
     * JavaScript instead of reloading it.
     */
    private Boolean adCreated = false;
    private Boolean useExternalBrowser = false;
    private Boolean isCoppaCompliant = false;
    private String adSize;
    private String adSections;
    private String adKeyValues;
    private String adAppId;
    /**
     * Raw template shared by all instances; it is read from assets once and reused with its
     * placeholders intact.
     */
    private static String sHtml;
    private int adWidth;
    private int adHeight;
    private int finalHeight;
    private int finalWidth;
    /**
     * Set when init is given explicit dimensions, which makes onLayout ignore later size changes.
     */
    private boolean isStaticSize = false;

    public DoubleClickStaticAdWebView(Context context) {
        super(context);
        this.view = this;
    }

    /**
     * setActivity must be called before this, because both the segment lookup and the version
     * string read from activity.
     */
    public void init(String adSize, String adKeyValues, String adAppId, String adSections, int width, int height) {
        this.adAppId = adAppId;
        this.adSize = adSize;
        this.adKeyValues = setAAMSegment(adKeyValues);
        this.adSections = adSections;

        String ver = "ver=" + "%ver%";
        ver = ver.replace("%ver%", activity.getString(R.string.bento_android_version));
        String category = "!category=" + "%ver%";
        category = category.replace("%ver%", activity.getString(R.string.bento_android_version));

        // The result is "ver=<v>;!category=<v>", followed by ";" and the caller's key-values plus
        // stored segments when any are defined.
        this.adKeyValues = ver + ";" + category + (StringUtil.isDefined(this.adKeyValues) ? ";" + this.adKeyValues : "");

        webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        this.setBackgroundColor(0X00000000);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);

        this.setWebViewClient(new AdWebViewClient());

        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // Pages can call androidJS.setCoppaCompliant() to turn on COPPA handling, which changes
        // link routing for later clicks.
        this.addJavascriptInterface(new JSInterface(this.getContext()), "androidJS");

        // Passing -1 for either dimension leaves sizing to onLayout.
        if(width != -1 && height != -1) {
            doLayout(width, height);
            isStaticSize = true;
        }
    }

    /**
     * Appends stored segments after the given key-values, separated by ";". With no stored
     * segments the input is returned unchanged, and with undefined input the result is just the
     * segments.
     */
    private String setAAMSegment(String adKeyValues) {
        String segments = StorageUtil.getInstance(activity).getString("AAMSegments");
        if (segments != null) {
            Log.d(NAME, "Segments from Storage: " + segments);
            adKeyValues = StringUtil.isDefined(adKeyValues) ? adKeyValues + ";" : "";
            adKeyValues += segments;
        }
        return adKeyValues;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setMetaData(Metadata mData) {
        this.mData = mData;
    }

    public void setUseExternalBrowser(Boolean useExternalBrowser) {
        this.useExternalBrowser = useExternalBrowser;
    }

    public void setIsCoppaCompliant(Boolean isCoppaCompliant) {
        this.isCoppaCompliant = isCoppaCompliant;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if(!isStaticSize) {
            if(changed) {
                int width = this.getWidth();
                int height = this.getHeight();
                doLayout(width, height);
            }
        }
    }

    /**
     * Fits the ad's aspect ratio inside width by height. Example: "336x280" in a 320x400 view
     * gives calcWidth 480, which is too wide, so the result is 320 wide by 280*320/336 = 266 high.
     */
    private void doLayout(int width, int height) {
        // adSize has the format "<width>x<height>", e.g. "336x280"
        adWidth = Integer.parseInt(adSize.substring(0, adSize.indexOf("x")));
        adHeight = Integer.parseInt(adSize.substring(adSize.indexOf("x") + 1, adSize.length()));
        int calcWidth = (adWidth * height) / adHeight;
        int calcheight = (adHeight * width) / adWidth;

        int scaledWidth;
        int scaledHeight;
        if(calcWidth <= width) {
            scaledWidth = calcWidth;
            scaledHeight = height;
        } else {
            scaledWidth = width;
            scaledHeight = calcheight;
        }
        finalHeight = scaledHeight;
        finalWidth = scaledWidth;
        if(adCreated) {
            // One pixel is added to each dimension, matching the values written into %width% and
            // %height% in the template.
            view.loadUrl("javascript:ad.setSize(" + String.valueOf(finalWidth + 1)  + "," + String.valueOf(finalHeight + 1)  + ")");
        } else {
            // Before the first load, the template is fetched and filled on a background task.
            new RetrieveAdContainerHTML().execute();
        }
    }

    final class AdWebViewClient extends WebViewClient {

        /**
         * Returns true in every branch, so the WebView never navigates itself; COPPA takes
         * precedence and opens the bumper activity with the url and the external-browser flag.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(isCoppaCompliant) {
                Intent interstitialIntent = new Intent(view.getContext(), DoubleClickBumperActivity.class);
                interstitialIntent.putExtra("url", url);
                interstitialIntent.putExtra("useExternalBrowser", useExternalBrowser);
                view.getContext().startActivity(interstitialIntent);
            } else if (useExternalBrowser) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(browserIntent);
            } else {
                Intent browserIntent = new Intent(view.getContext(), DoubleClickBrowserActivity.class);
                browserIntent.putExtra("url", url);
                view.getContext().startActivity(browserIntent);
            }

            return true;
        }
    }

    class JSInterface {
        Context context;

        public JSInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void setCoppaCompliant() {
            isCoppaCompliant = true;
        }
    }

    private class RetrieveAdContainerHTML extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String response = null;
            // The asset is read only when the static cache is empty, and its lines are
            // concatenated without newlines.
            if(sHtml == null) {
                BufferedReader in = null;
                try {
                    in = new BufferedReader(new InputStreamReader(view.getContext().getAssets().open("AdContainer.html")));
                    String line = "";
                    String page = "";
                    while ((line = in.readLine()) != null){
                        page += line;
                    }
                    response = page;

                    sHtml = response;
                } catch (FileNotFoundException e) {
                    ExceptionUtil.handleException("Ad container file not found", e);
                    return null;
                } catch (IOException e) {
                    ExceptionUtil.handleException("IO Exception on static display ads", e);
                    return null;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            ExceptionUtil.handleException("IO Exception on static display ads", e);
                            response = null;
                        }
                    }
                }
                // a failed close yields no ad
                if (response == null) {
                    return null;
                }
            } else {
                response = sHtml;
            }

            // Placeholders are filled on every run from the current fields, so the cached template
            // itself stays generic across instances.
            response = response.replace("%width%", String.valueOf(finalWidth + 1));
            response = response.replace("%height%", String.valueOf(finalHeight + 1));
            response = response.replace("%size%", String.valueOf(adWidth) + "x" + String.valueOf(adHeight));
            response = response.replace("%keyvalues%", adKeyValues == null ? "" : adKeyValues);
            response = response.replace("%sections%", adSections == null ? "" : adSections);
            response = response.replace("%iscoppa%",  String.valueOf(isCoppaCompliant));
            response = response.replace("%appId%",  adAppId == null ? "" : adAppId);

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result from a read failure leaves adCreated false, so a later layout tries
            // the load again.
            if (result != null) {
                DoubleClickStaticAdWebView.this.view.loadDataWithBaseURL("http://adhost.example", result, "text/html", null, null);
                adCreated = true;
            }
        }
    }
}
