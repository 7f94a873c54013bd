/*
 * Chrome client that forwards each page title the WebView reports to a TitleListener; every other
 * WebChromeClient event keeps the default handling.
 */
package com.zenvora.hepi.modules.h5.cswebview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

@SuppressWarnings("WeakerAccess")
public class TitleChromeClient extends WebChromeClient {

    private TitleListener titleListener;

    public TitleChromeClient(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (titleListener != null) {
            titleListener.onTitleChanged(title);
        }
    }

    public interface TitleListener {

        void onTitleChanged(String title);

    }

}
