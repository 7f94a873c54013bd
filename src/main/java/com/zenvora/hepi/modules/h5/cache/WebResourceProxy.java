/*
 * Process-wide singleton that forwards WebView resource requests to a loader built from a
 * CachedResourceLoader.CacheSetting. Until a setting is given, both overloads return null.
 */
package com.zenvora.hepi.modules.h5.cache;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public class WebResourceProxy implements WebResourceLoader {

    private WebResourceLoader delegate;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile WebResourceProxy instance;

    public static WebResourceProxy getInstance() {
        if (instance == null) {
            synchronized (WebResourceProxy.class) {
                if (instance == null) {
                    instance = new WebResourceProxy();
                }
            }
        }
        return instance;
    }

    private transient boolean ready = false;

    public boolean isReady() {
        return ready;
    }

    /**
     * A null setting is ignored and keeps the old delegate; otherwise the loader is replaced and
     * ready becomes true for good.
     */
    public void setDelegate(CachedResourceLoader.CacheSetting setting) {
        if (setting == null) {
            return;
        }
        synchronized (this) {
            delegate = setting.createLoader();
            ready = true;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
        return delegate == null ? null : delegate.shouldInterceptRequest(request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(String url) {
        return delegate == null ? null : delegate.shouldInterceptRequest(url);
    }
}
