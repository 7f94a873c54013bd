/*
 * Routes WebView page events to a PageListener and hands every sub-resource request to the shared
 * WebResourceProxy. Navigation first passes through handleSpecialUrl, which opens two app url
 * schemes as ACTION_VIEW intents and stops the WebView from loading them; other urls are reported
 * to the listener and then get the default handling. Each callback casts the view to CSWebView,
 * and onPageStarted records the url on it, so this client must only be attached to CSWebView
 * instances.
 */
package com.zenvora.hepi.modules.h5.cswebview;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvora.hepi.modules.h5.H5Urls;
import com.zenvora.hepi.modules.h5.cache.WebResourceProxy;

@SuppressWarnings("WeakerAccess")
public class CSWebViewClient extends WebViewClient {
    /**
     * May be null; each callback then runs only the default WebViewClient behavior.
     */
    private PageListener pageListener;

    public CSWebViewClient(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    // Opens app-scheme urls outside the WebView; returns true when the url was handled here
    public static boolean handleSpecialUrl(WebView webview, String url) {
        if (TextUtils.isEmpty(url) || webview == null) {
            return false;
        }
        // Prefix match on the scheme; the intent is started directly, with no resolve check.
        if (url.startsWith("chushoutv")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            webview.getContext().startActivity(intent);
            return true;
        }
        // The intent is started only when H5Urls reports that something can resolve it, but true
        // is returned either way, so the WebView never loads this url itself.
        if (url.startsWith("mqqwpa://im/chat")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (H5Urls.canResolveIntent(webview.getContext(), intent)) {
                webview.getContext().startActivity(intent);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (pageListener != null) {
            pageListener.onPageFinished2((CSWebView) view, url);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        ((CSWebView) view).pageUrl = url;
        if (pageListener != null) {
            pageListener.onPageStarted2((CSWebView) view, url, favicon);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (pageListener != null) {
            pageListener.onReceivedError2((CSWebView) view, errorCode, description, failingUrl);
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Defers entirely to the default SSL error handling.
        super.onReceivedSslError(view, handler, error);
    }

    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Variant taking the full request; a null result from the proxy lets the WebView load the
        // resource normally.
        return WebResourceProxy.getInstance().shouldInterceptRequest(request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView not to load the url.
        if (handleSpecialUrl(view, url)) {
            return true;
        }
        if (pageListener != null) {
            pageListener.onUrlLoading((CSWebView) view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Variant given only the url string; the proxy's answer is returned unchanged.
        return WebResourceProxy.getInstance().shouldInterceptRequest(url);
    }

    /**
     * Receives the forwarded page events with the view already cast to CSWebView.
     */
    public interface PageListener {
        void onPageFinished2(CSWebView view, String url);

        void onPageStarted2(CSWebView view, String url, Bitmap favicon);

        void onReceivedError2(CSWebView view, int errorCode,
                              String description, String failingUrl);

        void onUrlLoading(CSWebView cswebview, String url);
    }
}
