package com.zenvora.hepi.modules.h5.cache;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/**
 * A null return means the WebView handles the request itself.
 */
public interface WebResourceLoader {

    /**
     * @param request Object containing the details of the request.
     * @return A {@link WebResourceResponse} containing the response data.
     */
    public WebResourceResponse shouldInterceptRequest(WebResourceRequest request);

    /**
     * @param url the URL to be requested
     */
    public WebResourceResponse shouldInterceptRequest(String url);
}
