/*
 * Warms up web content by loading one fixed page in an off-screen CSWebView and destroying it
 * after a timeout. preload first probes that a WebView can be created at all, builds and
 * configures the view once with a listener that ignores every event, starts the load and schedules
 * release on the main thread. release destroys the view and clears both context and url, so any
 * preload call after a release returns without loading anything.
 */
package com.zenvora.hepi.modules.h5.cswebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zenvora.hepi.utils.rx.RxExecutor;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.concurrent.TimeUnit;

@SuppressWarnings({"WeakerAccess", "unused"})
public class CSWebViewPreloader {

    private Context context;
    private String url;
    private CSWebView webView;
    // Seconds before the preloaded view is destroyed; set to 60 in the constructor.
    private int timeoutSeconds;

    public CSWebViewPreloader(Context context) {
        if (context != null) {
            // Keeps only the application context, so a passed-in activity is not held; a null
            // context leaves preload doing nothing.
            this.context = context.getApplicationContext();
        }
        timeoutSeconds = 60;
        url = "https://lib.cdn.example/lib/cache.html";
    }

    public void release() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        context = null;
        url = null;
    }

    public void preload() {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // give up when no WebView can be created on this device
            if (context != null) {
                // A throwaway WebView is built and destroyed as a probe; any exception from it
                // ends preload.
                new WebView(context).destroy();
            }
        } catch (Exception e) {
            return;
        }
        // A view left from an earlier preload call that has not yet been released is reused.
        if (webView == null) {
            webView = new CSWebView(context);
            CSWebView.configure(webView, context,
                new CSWebViewClient(new CSWebViewClient.PageListener() {
                    @Override
                    public void onPageFinished2(CSWebView view, String url) {
                    }

                    @Override
                    public void onPageStarted2(CSWebView view, String url, Bitmap favicon) {
                    }

                    @Override
                    public void onReceivedError2(CSWebView view, int errorCode, String description,
                                                 String failingUrl) {
                    }

                    @Override
                    public void onUrlLoading(CSWebView webview, String url) {
                    }
                }),
                null);
        }
        webView.loadUrl(url);
        // After timeoutSeconds the task runs on the main thread and releases everything unless
        // release has already run and nulled webView.
        RxExecutor.postDelayed(null, EventThread.MAIN_THREAD,
            timeoutSeconds, TimeUnit.SECONDS, () -> {
                if (webView == null) {
                    return;
                }
                release();
            });
    }

}
