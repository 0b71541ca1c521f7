/*
 * Shows one web page filling the screen. onCreate builds the WebView, so loadUrl only works after
 * onCreate has run.
 */
package com.jalmelio.mxweblib;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A screen that is one web page: a WebView with JavaScript on fills it, and the page's links open
 * in it.
 */
public class BaseWebActivity extends Activity {
    /**
     * Null until onCreate; subclasses reach the page through it.
     */
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
