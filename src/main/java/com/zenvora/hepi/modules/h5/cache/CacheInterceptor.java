/*
 * OkHttp interceptor that rewrites each response's cache headers after the request has gone
 * through. Responses other than 200, and requests marked with the NOCACHE strategy, get no-cache;
 * every other response is stripped of its validators and given a 30-day max-age.
 */
package com.zenvora.hepi.modules.h5.cache;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class CacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        /**
         * 这个chain里面包含了request和response，所以你要什么都可以从这里拿
         */
        Response originalResponse = chain.proceed(request);//这个就是你请求到新连接了。
        Response newResponse;
        Response.Builder builder = originalResponse.newBuilder();//然后重建一个

        // Any status other than 200, including 304 and other 2xx codes, takes this branch.
        if(originalResponse.code() != 200){
            //报错的，不缓存。
            builder.removeHeader("pragma")// 清除头信息
                    .removeHeader("Cache-Control")
                    .addHeader("Cache-Control", "no-cache");//禁止缓存
        }else{
            String interceptor = request.header("WebResourceInterceptor-CaChe-Stragety");

            // The header holds the strategy's ordinal as text, so NOCACHE matches "1"; a missing
            // or other value falls to the caching branch.
            if (!TextUtils.isEmpty(interceptor) && interceptor.equals(CacheStrategy.NOCACHE.ordinal() + "")) {
                builder.removeHeader("pragma")// 清除头信息
                        .removeHeader("Cache-Control")
                        .addHeader("Cache-Control", "no-cache");//禁止缓存
            } else {
                // With the validators gone only max-age sets freshness: 24*60*60*30 = 2,592,000
                // seconds, or 30 days.
                builder.removeHeader("Expires")
                        .removeHeader("pragma")
                        .removeHeader("ETag")
                        .removeHeader("Last-Modified")
                        .removeHeader("Cache-Control")
                        .header("Cache-Control", "max-age=" + 24 * 60 * 60 * 30);//缓存结果

            }
        }
        newResponse = builder.build();
        return newResponse;
    }
}
