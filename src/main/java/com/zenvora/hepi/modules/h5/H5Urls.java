/*
 * Builds the URLs the app opens in its web pages. appendParams adds the session token, an app key,
 * the app source and a version to URLs on allowed hosts or under the web base, then signUrl
 * appends a timestamp and a _wsign signature over the sorted query. The app source is read once
 * from manifest meta-data and kept in a static cache shared by all callers, and isTrustedHost
 * holds the host allow-list that H5JsBridge.getToken also checks.
 */
package com.zenvora.hepi.modules.h5;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.zenvora.hepi.app.AppContext;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.utils.KSCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import okhttp3.HttpUrl;

public class H5Urls {

    /**
     * Null until the first getAppSource call, then reused for the rest of the process.
     */
    private static String cachedAppSource;

    private static String loadAppSource(Context context) {
        String appSource;
        if (context == null) {
            context = AppContext.getInstance().getContext();
        }
        // An unreadable package yields an empty string and a missing APPSOURCE key reads as 0, so
        // both end up as "0" here.
        appSource = readMetaData(context, "APPSOURCE");
        if (TextUtils.isEmpty(appSource)) {
            appSource = "0";
        }
        return appSource;
    }

    public static String getAppSource(Context context) {
        if (cachedAppSource != null) {
            return cachedAppSource;
        } else {
            if (context == null) {
                context = AppContext.getInstance().getContext();
            }
            cachedAppSource = loadAppSource(context);
            // The "0" fallback is stored as "100", so a build without APPSOURCE reports 100.
            if ("0".equals(cachedAppSource)) {
                cachedAppSource = "100";
            }
            return cachedAppSource;
        }
    }

    public static String appendParams(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (isTrustedHost(url)
                || url.startsWith(HttpManager.getWebBase())) {
            if (!TextUtils.isEmpty(UserSession.getInstance().getToken2()) && !url.contains("token=")) {
                if (url.contains("?")) {
                    url += "&token=" + UserSession.getInstance().getToken2();
                } else {
                    url += "?token=" + UserSession.getInstance().getToken2();
                }
            }
            if (!url.contains("_appkey=")) {
                if (url.contains("?")) {
                    url += "&_appkey=YOUR_APP_KEY";
                } else {
                    url += "?_appkey=YOUR_APP_KEY";
                }
            }
            if (!url.contains("_appSource=")) {
                if (url.contains("?")) {
                    url += "&_appSource=" + getAppSource(null);
                } else {
                    url += "?_appSource=" + getAppSource(null);
                }
            }
            if (!url.contains("_appVersion=")) {
                if (url.contains("?")) {
                    url += "&_appVersion=105";
                } else {
                    url += "?_appVersion=105";
                }
            }

            url = signUrl(url);
        }

        return url;
    }

    static boolean isTrustedHost(String url) {
        // HttpUrl.parse returns null for anything that is not an http or https URL, so such input
        // is never trusted.
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            return false;
        }
        String host = parsed.host();
        // The leading dot in each endsWith keeps a host such as xwebapp.example from matching; the
        // 192.168. test accepts any host written with that address prefix.
        return host.equals("webapp.example") || host.endsWith(".webapp.example")
                || host.startsWith("192.168.")
                || host.equals("apiserver.example") || host.endsWith(".apiserver.example");
    }

    private static String readMetaData(Context context, String key) {
        String result = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            result = String.valueOf(info.metaData.getInt(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Replaces the value after the first key= up to the next &, keeping the rest; with an empty
     * url or newVal, or no match, url is returned as is. Example: a?x=1&y=2 with x and 9 gives
     * a?x=9&y=2.
     */
    public static String replaceParam(String url, String key, String newVal) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(newVal)) {
            int startIndex = url.indexOf(key + "=");
            if (startIndex != -1) {
                StringBuilder builder = new StringBuilder();
                builder.append(url.substring(0, startIndex));
                builder.append(key).append("=").append(newVal);
                int nextAmp = url.indexOf("&", startIndex);
                if (nextAmp != -1) {
                    builder.append(url.substring(nextAmp));
                }
                return builder.toString();
            }
        }
        return url;
    }

    // Appends a timestamp and a signature over the sorted query parameters.
    private static String signUrl(String url) {
        if (!TextUtils.isEmpty(url) && (!url.contains("_t") || !url.contains("_wsign"))) {
            String ts = String.valueOf(System.currentTimeMillis());
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("?")) {
                    url = url + "&_t=" + ts;
                } else {
                    url = url + "?_t=" + ts;
                }
            }
            HttpUrl parsed = HttpUrl.parse(url);
            // An unparseable URL is returned with _t but without _wsign.
            if (parsed == null) {
                return url;
            }
            Set<String> nameSet = parsed.queryParameterNames();
            if (nameSet != null) {
                ArrayList<String> names = new ArrayList<>(nameSet);
                // A null comparator sorts by natural String order, which puts names starting with
                // _ before lowercase ones: _appSource, _appVersion, _appkey, _t, token.
                Collections.sort(names, null);
                StringBuilder builder = new StringBuilder();
                String[] kvs = new String[names.size() * 2];
                for (int i = 0; i < names.size(); i++) {
                    String key = names.get(i);
                    if (!TextUtils.isEmpty(key)) {
                        // queryParameter returns the first decoded value for the name; names with
                        // empty values are left out of the signed string but stay in the URL.
                        String val = parsed.queryParameter(key);
                        if (!TextUtils.isEmpty(val)) {
                            kvs[i * 2] = key;
                            kvs[i * 2 + 1] = val;
                            if (!TextUtils.isEmpty(key)) {
                                builder.append("&").append(key).append("=").append(val);
                            }
                        }
                    }
                }
                // The signed string keeps its leading &, so a query token=abc&_t=1 is signed as
                // &_t=1&token=abc.
                String unsigned = builder.toString();
                String sign = KSCore.getInstance().sign(unsigned);
                // _wsign is appended after the signature is computed, so it is not part of the
                // signed string.
                parsed = parsed.newBuilder().addQueryParameter("_wsign", sign).build();
            }
            url = parsed.toString();
        }

        return url;
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which
        // startActivity needs for an implicit intent, so true means the launch has a target.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
}
