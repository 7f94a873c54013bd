/*
 * Answers a WebView's resource requests from an OkHttp client with a disk cache. Both
 * shouldInterceptRequest forms lead into load, which filters the URL, forwards the page's headers
 * plus a strategy header, runs the call on the calling thread and wraps a 200 body as a
 * WebResourceResponse. A null from any step hands the request back to the WebView. Instances come
 * only through CacheSetting.createLoader, which fixes the cache folder, size and timeouts.
 */
package com.zenvora.hepi.modules.h5.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.zenvora.hepi.modules.h5.cache.filter.ResourceTypeFilter;
import com.zenvora.hepi.modules.h5.cache.util.HeaderConverter;
import com.zenvora.hepi.modules.h5.cache.util.MimeUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads a page's static resources through an OkHttp disk cache. CacheInterceptor keeps good
 * responses for 30 days unless the request asks for NOCACHE; html always asks for NOCACHE. Videos,
 * other resources, other methods and failed loads return null, so the WebView loads them itself.
 */
public class CachedResourceLoader implements WebResourceLoader {

    /**
     * Built once per loader; every load shares its connection pool and disk cache.
     */
    private final OkHttpClient client;
    private final ResourceTypeFilter filter = new ResourceTypeFilter();

    /**
     * As a network interceptor, CacheInterceptor sees only responses fetched from the network,
     * never those served from the disk cache.
     */
    private CachedResourceLoader(CacheSetting setting) {
        client = new OkHttpClient.Builder()
                .cache(new Cache(setting.cacheDir, setting.cacheSize))
                .connectTimeout(setting.timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(setting.timeoutSeconds, TimeUnit.SECONDS)
                .addNetworkInterceptor(new CacheInterceptor())
                .build();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
        // WebResourceRequest exposes no request body, so only GET can be replayed faithfully
        // through OkHttp.
        if (!"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return load(request.getUrl().toString(), request.getRequestHeaders());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(String url) {
        // The older callback gives only the URL, so the request is treated as a GET with no page
        // headers.
        return load(url, null);
    }

    private WebResourceResponse load(String url, Map<String, String> headers) {
        // startsWith("http") admits both http and https; data:, file: and other schemes fall
        // through to the WebView.
        if (url == null || !url.startsWith("http") || !filter.isStaticResource(url) || filter.isVideo(url)) {
            return null;
        }
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Null names or values are skipped because OkHttp's header() does not accept null.
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        CacheStrategy strategy = filter.isHtml(url) ? CacheStrategy.NOCACHE : CacheStrategy.FORCE;
        // The value is the constant's ordinal as text, so it depends on the declaration order
        // inside CacheStrategy.
        builder.header("WebResourceInterceptor-CaChe-Stragety", strategy.ordinal() + "");
        try {
            Response response = client.newCall(builder.build()).execute();
            // Any other status, or a missing body, closes the response to free the connection and
            // lets the WebView load the resource itself.
            if (response.code() != 200 || response.body() == null) {
                response.close();
                return null;
            }
            CacheLog.log(url + (response.cacheResponse() != null ? " from cache" : " from network"));
            MediaType type = response.body().contentType();
            String mime = MimeUtils.getMimeType(url);
            if (mime == null) {
                mime = type != null ? type.type() + "/" + type.subtype() : "text/html";
            }
            // For example, a Content-Type of "text/css; charset=utf-8" gives "UTF-8"; a type
            // without a charset falls back to UTF-8.
            String encoding = type != null && type.charset() != null ? type.charset().name() : "UTF-8";
            // The response is deliberately not closed: the WebView reads and owns the body stream
            // from here on.
            WebResourceResponse result = new WebResourceResponse(mime, encoding, response.body().byteStream());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                result.setResponseHeaders(HeaderConverter.toSingleValueMap(response.headers().toMultimap()));
            }
            return result;
        } catch (Exception e) {
            CacheLog.log(url + " failed: " + e);
            return null;
        }
    }

    /**
     * Where and how the loader caches: 100 MB under the app's cache folder, 20-second timeouts.
     */
    public static class CacheSetting {
        private final File cacheDir;
        /**
         * 100 × 1024 × 1024 = 104,857,600 bytes; the L keeps the product a long.
         */
        private final long cacheSize = 100L * 1024 * 1024;
        private final int timeoutSeconds = 20;

        public CacheSetting(Context context) {
            cacheDir = new File(context.getCacheDir(), "CacheWebView");
        }

        public WebResourceLoader createLoader() {
            return new CachedResourceLoader(this);
        }
    }
}
