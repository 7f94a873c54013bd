/*
 * Debug logging under the "CacheWebView" tag, optionally only when a condition holds.
 */
package com.zenvora.hepi.modules.h5.cache;

import android.util.Log;

class CacheLog {
    public static void log(String txt) {
        Log.d("CacheWebView", txt);
    }

    public static void logIf(String txt, boolean condation) {
        if (condation) {
            log(txt);
        }
    }
}
