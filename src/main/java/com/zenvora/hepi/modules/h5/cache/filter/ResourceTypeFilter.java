/*
 * Classifies a url as a static asset, an HTML page or media by looking for known file extensions
 * inside it. Two fixed extension sets are filled once when the class loads and are only read
 * afterwards. Each check returns false for a null or empty url, lowercases it, and tests whether a
 * listed extension occurs anywhere in it as a substring, so where it sits in the url does not
 * matter.
 */
package com.zenvora.hepi.modules.h5.cache.filter;

import android.text.TextUtils;

import java.util.HashSet;

public class ResourceTypeFilter {

    /**
     * Extensions that make isStaticResource return true: markup, scripts, styles, images, fonts
     * and text or config files.
     */
    private static final HashSet<String> staticExtensions = new HashSet<>();
    /**
     * Audio and video extensions consulted by isVideo.
     */
    private static final HashSet<String> videoExtensions = new HashSet<>();

    static {
        staticExtensions.add("html");
        staticExtensions.add("htm");
        staticExtensions.add("js");
        staticExtensions.add("ico");
        staticExtensions.add("css");
        staticExtensions.add("png");
        staticExtensions.add("jpg");
        staticExtensions.add("jpeg");
        staticExtensions.add("gif");
        staticExtensions.add("bmp");
        staticExtensions.add("ttf");
        staticExtensions.add("woff");
        staticExtensions.add("woff2");
        staticExtensions.add("otf");
        staticExtensions.add("eot");
        staticExtensions.add("svg");
        staticExtensions.add("xml");
        staticExtensions.add("swf");
        staticExtensions.add("txt");
        staticExtensions.add("text");
        staticExtensions.add("conf");
        staticExtensions.add("webp");

        videoExtensions.add("mp4");
        videoExtensions.add("mp3");
        videoExtensions.add("ogg");
        videoExtensions.add("avi");
        videoExtensions.add("wmv");
        videoExtensions.add("flv");
        videoExtensions.add("rmvb");
        videoExtensions.add("3gp");
    }

    public boolean isStaticResource(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        url = url.toLowerCase();
        for (String e : staticExtensions) {
            if (url.contains(e)) {
                return true;
            }
        }
        return false;
    }

    public boolean isHtml(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        url = url.toLowerCase();
        return url.contains("html") || url.contains("htm");
    }

    public boolean isVideo(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        url = url.toLowerCase();
        // Stops at the first extension found; HashSet order is unspecified but cannot change the
        // boolean result.
        for (String e : videoExtensions) {
            if (url.contains(e)) {
                return true;
            }
        }
        return false;
    }

}
