/*
 * An object exposed to JavaScript in a WebView: page script can close the hosting Activity, or
 * show a toast with its own text and duration.
 */
package com.jalmelio.mxauth.ui.common;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * webView JavascriptInterface callback
 * api 见下面
 */
public class WebJsInterface {

    protected Context context;
    protected WebView webView;

    public WebJsInterface(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * The context given to the constructor must be an Activity for this call to work.
     */
    @JavascriptInterface
    public void exit() {
        ((Activity) context).finish();
    }

    @JavascriptInterface
    public void showToast(String text, int length) {
        Toast.makeText(context, text, length).show();
    }

}
