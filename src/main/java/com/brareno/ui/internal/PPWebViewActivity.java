/*
 * Reads the url from the intent and finishes at once when it is missing or empty; otherwise it
 * shows a WebView with JavaScript on and loads the url. onDestroy frees the WebView.
 */
package com.brareno.ui.internal;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The in-app browser: one WebView showing the url of EXTRA_URL.
 */
public class PPWebViewActivity extends Activity {

    public static final String EXTRA_URL = "url";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra(EXTRA_URL);
        // Finishing here leaves webView null, which is why onDestroy checks it.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        webView = new WebView(this);
        webView.setFitsSystemWindows(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this WebView, not in another browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Frees the WebView's resources before the activity itself is torn down.
            webView.destroy();
        }
        super.onDestroy();
    }
}
