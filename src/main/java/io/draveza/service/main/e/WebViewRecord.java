/*
 * Pairs an Activity with a WebView and stores both references, with no accessors to read them.
 */
package io.draveza.service.main.e;

import android.app.Activity;
import android.webkit.WebView;

public class WebViewRecord {
    private Activity activity;
    private WebView webView;

    public WebViewRecord(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

}
