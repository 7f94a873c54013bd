/*
 * Extracts a file extension from a url and looks up its MIME type in Android's MimeTypeMap;
 * getMimeType depends entirely on getExtension's result.
 */
package com.zenvora.hepi.modules.h5.cache.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class MimeUtils {

    public static String getExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String result = url.toLowerCase();
        int index = result.lastIndexOf('#');
        if (index > 0) {
            result = result.substring(0, index);
        }
        index = result.indexOf('?');
        if (index > 0) {
            result = result.substring(0, index);
        }
        index = result.lastIndexOf('/');
        if (index >= 0) {
            result = result.substring(index + 1);
        }
        if (!result.isEmpty()) {
            index = result.lastIndexOf('.');
            // No dot in the last segment gives "", and so does a trailing dot as in "file.".
            return index >= 0 ? result.substring(index + 1) : "";
        }
        return "";
    }

    public static String getMimeType(String url) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(url));
    }

}
