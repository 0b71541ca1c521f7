/*
 * Shows a web page whose address comes from a url query parameter, with the base class's
 * loading/error overlay and a toolbar title that follows the page title. A JavaScript bridge named
 * app is attached only while the target page is served over https from the host of the register or
 * find-password URL. That check runs before the first load, on each reload and on each link
 * navigation. The fragment is its own content host, so entering the loading state reloads the
 * page. Downloads are handed to other apps through a view intent.
 */
package com.jalmelio.mxauth.ui.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalmelio.mxauth.MxAuthUrls;
import com.jalmelio.mxauth.R;
import com.jalmelio.mxauth.ui.activities.ProfileEditorActivity;
import com.jalmelio.mxauth.ui.common.NetErrAndLoadView;
import com.jalmelio.mxauth.ui.common.WebJsInterface;

public class WebViewFragment extends BaseProfileFragment {
    private ProfileEditorActivity editorActivity;
    private WebView webView;
    private TextView titleView;
    private WebJsInterface jsInterface;

    private String url;
    private boolean pageLoaded = false;

    public static WebViewFragment newInstance(Uri uri) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", uri.getQueryParameter("url"));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // A missing parameter leaves url null, which isAuthPageUrl treats as not an auth page.
        if (bundle.getString("url") != null) {
            url = bundle.getString("url");
        }
        // Titles are set only for the register and find-password URLs. The title field is what
        // onVisibilityChanged logs.
        if (MxAuthUrls.getRegisterUrl().equals(url))
            setTitle("/auth/register/");
        else if (MxAuthUrls.getPasswordUrl().equals(url))
            setTitle("/auth/findPassword/");
        View root = inflater.inflate(R.layout.mxauth_fragment_webview, container, false);
        bindToolbar(root);
        bindViews(root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        editorActivity = (ProfileEditorActivity) getActivity();
        // Settings must run first because they create jsInterface. updateJsInterface then decides
        // whether to attach it before the first request goes out.
        setupWebSettings();
        updateJsInterface(url);
        webView.loadUrl(url);
    }

    @Override
    public void onStateChanged(int expectState) {
        // Reached from showState(0) through the content host set in bindViews. A retry into the
        // loading state therefore reloads the same url, with the bridge rechecked first.
        if (expectState == 0) {
            updateJsInterface(url);
            webView.loadUrl(url);
        }
    }

    private boolean isAuthPageUrl(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        Uri pageUri = Uri.parse(pageUrl);
        String scheme = pageUri.getScheme();
        String host = pageUri.getHost();
        // only over https, so that no script put into a cleartext page gets the bridge
        if (host == null || !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        // Matches on host only, ignoring the path, so any https page on either auth host gets the
        // bridge. A page on the same host loaded over http is refused by the scheme check above.
        return host.equalsIgnoreCase(Uri.parse(MxAuthUrls.getRegisterUrl()).getHost())
                || host.equalsIgnoreCase(Uri.parse(MxAuthUrls.getPasswordUrl()).getHost());
    }

    private void updateJsInterface(String pageUrl) {
        if (isAuthPageUrl(pageUrl)) {
            // Both branches use the same name, so each page switch either replaces or drops the
            // one bridge.
            webView.addJavascriptInterface(jsInterface, "app");
        } else {
            webView.removeJavascriptInterface("app");
        }
    }

    private void bindViews(View root) {
        webView = (WebView) root.findViewById(R.id.webview);
        bindNetErrView((NetErrAndLoadView) root.findViewById(R.id.netErrAndLoad));
        // Passing itself as the host routes loading-state notifications into this fragment's
        // onStateChanged.
        bindContentView(webView, this);
        titleView = (TextView) root.findViewById(R.id.toolbarTitle);
    }

    private void setupWebSettings() {
        webView.requestFocusFromTouch();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        //设置应用APP
        jsInterface = new WebJsInterface(editorActivity, webView);

        setupWebClients();
    }

    private void setupWebClients() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Rechecks the bridge for the new target before the WebView follows the link.
                // Returning the default lets the WebView load the link itself.
                updateJsInterface(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Failures to start a viewer, such as no app handling the URL, are swallowed so
                // the page stays open.
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception ex) {

                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // pageLoaded makes this fire only once. The first time progress reaches 100,
                // onRetry(1) switches the overlay to the content view; later loads never call it
                // again.
                if (newProgress >= 100 && !pageLoaded) {
                    onRetry(1);
                    pageLoaded = true;
                }
            }
        });
    }

}
