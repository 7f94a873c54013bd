package com.zenvora.hepi.modules.h5.cswebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenvora.hepi.modules.h5.H5JsBridge;

/**
 * The app's WebView. setup()/configure() apply the settings, the page client and the JS bridge that
 * the pages reach as window.H5JsBridge.
 */
public class CSWebView extends WebView {

    public static final String JS_BRIDGE_NAME = "H5JsBridge";

    /**
     * The page the view last started, set by CSWebViewClient.onPageStarted. The bridge, called on
     * its own thread, reads it to tell which page asks.
     */
    public volatile String pageUrl;

    public CSWebView(Context context) {
        super(context);
    }

    public CSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Mode 1 is a payment page: it is always loaded from the network, never from the cache.
     */
    public static void setup(CSWebView webView, Context context, int mode, CSWebViewClient client, Callback callback) {
        configure(webView, context, client, callback);
        if (mode == 1) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    public static void configure(CSWebView webView, Context context, CSWebViewClient client, Callback callback) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(client);
        webView.addJavascriptInterface(new H5JsBridge(webView, callback), JS_BRIDGE_NAME);
    }
}
