/*
 * Robolectric tests that drive H5Activity and H5WebFragment against pages served by StandInServer,
 * covering the JS bridge, load states, fragment options, URL signing and the resource cache.
 * Robolectric's WebView loads nothing, so engineLoads replays the engine's callbacks on the app's
 * own clients: start, intercept, then an error or a title with a history entry, then finish. Each
 * test then checks the visible state those callbacks leave behind. The tests share AppRun's server
 * and logged-in session, and each one that needs a token logs in before opening a screen.
 */
package com.zenvora.hepi.modules.h5.View;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.hepi.AppRun;
import com.zenvora.hepi.R;
import com.zenvora.hepi.modules.h5.H5JsBridge;
import com.zenvora.hepi.modules.h5.H5Options;
import com.zenvora.hepi.modules.h5.H5Urls;
import com.zenvora.hepi.modules.h5.cswebview.CSWebView;
import com.zenvora.hepi.modules.h5.cswebview.CSWebViewClient;
import com.zenvora.hepi.modules.setting.view.activity.SettingActivity;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.server.StandInServer;
import com.zenvora.hepi.server.Store;
import com.zenvora.hepi.util.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25: web pages in H5Activity, their states and the JS bridge, against the stand-in's pages. */
@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

    /** What the WebView's engine does with the page it was told to load (Robolectric's has none). */
    private static String engineLoads(CSWebView web, boolean fails) throws IOException {
        // The shadow only records the URL last passed to loadUrl. That is why the callbacks below
        // are fired by hand, in the order start, intercept, error or title, then finish.
        String url = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        // The body comes from the app's own interceptor, so the HTML is whatever CSWebViewClient
        // fetched from the server. A null response leaves html empty, so no title is found and no
        // history entry is pushed.
        WebResourceResponse page = client.shouldInterceptRequest(web, url);
        String html = page == null ? "" : new String(page.getData().readAllBytes(), StandardCharsets.UTF_8);
        // For a page holding "<title>Most fans</title>", group(1) is "Most fans", which is the
        // title the next assertion expects.
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(html);
        if (fails) {
            // A failed load gets no title and no history entry. The error is reported before
            // onPageFinished, so the finish handler runs after the error is already known.
            client.onReceivedError(web, -2, "net::ERR_FAILED", url);
        } else if (title.find()) {
            shadowOf(web).getWebChromeClient().onReceivedTitle(web, title.group(1));
            // Only a successful page with a title is pushed onto the shadow's history. The later
            // back-key test depends on this to have a page to go back to.
            shadowOf(web).pushEntryToHistory(url);
        }
        // Finish is fired in both cases, because the visibility checks in the tests are made after
        // it.
        client.onPageFinished(web, url);
        return html;
    }

    @Test
    public void aRankCardOpensItsPageAndTheBridgeCallsReachTheirResults() throws Exception {
        // Logging in first gives the session the token that the bridge and the signed page URL
        // return.
        AppRun.login("Webber");
        // The nanoTime remainder adds one digit from 0 to 9, so the phone number varies between
        // runs on the same store, though only ten values are possible.
        Store.Account other = AppRun.server().store().createAccount("13999990000" + System.nanoTime() % 10, "x");
        Activity main = AppRun.launch();
        RecyclerView rank = main.findViewById(R.id.main_rv_rank);
        // The rank strip fills asynchronously, and position 0 has no view holder until it is
        // bound.
        AppRun.await("the rank strip", () -> rank.findViewHolderForAdapterPosition(0) != null);
        rank.findViewHolderForAdapterPosition(0).itemView.performClick();
        H5Activity h5 = (H5Activity) AppRun.next();
        CSWebView web = h5.findViewById(R.id.web_view);
        // The web view stays hidden until a page finishes loading.
        assertEquals(View.GONE, web.getVisibility());

        String html = engineLoads(web, false);
        assertTrue(html, html.contains("Signed in as Webber"));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("Most fans", ((TextView) h5.findViewById(R.id.white_tv_title)).getText().toString());

        // The bridge is registered under the name "H5JsBridge". The test calls its methods
        // directly, as the page's script would.
        H5JsBridge app = (H5JsBridge) shadowOf(web).getJavascriptInterface("H5JsBridge");
        assertEquals(UserSession.getInstance().getToken2(), app.getToken());
        assertTrue(app.isLogin());
        // This is the same value later appended as _appSource to signed URLs.
        assertEquals("100", app.getApkSource());
        app.copyBoard("HEPI-42");
        ClipboardManager clipboard = (ClipboardManager) h5.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("HEPI-42", clipboard.getText().toString());
        assertEquals(h5.getString(R.string.h5_activity_copy_success), ShadowToast.getTextOfLatestToast());
        // The share button appears asynchronously after showShare, hence the await.
        app.showShare("Most fans", "http://share.example/rank", "Leaders", "");
        AppRun.await("the share button", () -> h5.findViewById(R.id.white_iv_right).getVisibility() == View.VISIBLE);

        // A JSON argument with a uid starts UserProfileActivity. With "{}" and no uid, nothing is
        // started.
        app.switchView("userProfile", "{\"uid\":" + other.uid + "}");
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(profile.getComponent().getClassName().endsWith("UserProfileActivity"));
        app.switchView("userProfile", "{}");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The intent for an inner page carries the URL in the bundle "extra" under "mH5Url", with
        // a token already added.
        app.switchView("innerH5", "{\"url\":\"" + HttpManager.getH5Url(3) + "\"}");
        Intent inner = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(inner.getBundleExtra("extra").getString("mH5Url").contains("/h5/help.html?token="));
        // Starting a page on another host changes the page the bridge sees, after which getToken
        // returns null.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://elsewhere.example/page", null);
        assertNull("a page of another host gets no token", app.getToken());
        app.closeView();
        // closeView finishes the activity asynchronously.
        AppRun.await("the page to close", h5::isFinishing);
    }

    @Test
    public void failedAndOfflineLoadsShowTheirStatesRetryReloadsAndBackGoesBackInHistory() throws Exception {
        AppRun.login("Reader");
        // The help row in settings opens the help page in H5Activity.
        AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class))
                .findViewById(R.id.setting_rl_help).performClick();
        H5Activity h5 = (H5Activity) AppRun.next();
        CSWebView web = h5.findViewById(R.id.web_view);
        ViewGroup empty = h5.findViewById(R.id.empty_view);
        engineLoads(web, true);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Child 2 of the empty view holds the message text and child 3 is the retry control. These
        // indexes depend on the empty view's layout.
        assertEquals(h5.getString(R.string.empty_load_failed), ((TextView) empty.getChildAt(2)).getText().toString());
        empty.getChildAt(3).performClick();
        // Retry reloads exactly once, and the next engineLoads serves that reload successfully.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        engineLoads(web, false);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());

        // a link in the page, then back: the page before it; back on the first page leaves the WebView alone
        String first = shadowOf(web).getLastLoadedUrl();
        // The link is loaded through loadUrl so it becomes the shadow's last URL, but only
        // onPageStarted is fired here. The empty view shows the loading state until the engine
        // finishes.
        web.loadUrl(HttpManager.getH5Url(4));
        shadowOf(web).getWebViewClient().onPageStarted(web, HttpManager.getH5Url(4), null);
        assertEquals(View.VISIBLE, empty.getVisibility());
        engineLoads(web, false);
        // Two history entries exist now, so onKeyDown consumes the back key by going back and
        // returns true.
        assertTrue(h5.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(first, web.getOriginalUrl());

        ConnectivityManager connectivity = (ConnectivityManager) h5.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the next load show the no-network text in place of the
        // failure text.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        engineLoads(web, false);
        assertEquals(h5.getString(R.string.s_no_available_network), ((TextView) empty.getChildAt(2)).getText().toString());
        // With no network, launch starts nothing and only shows a toast.
        H5Activity.launch(h5, HttpManager.getH5Url(1), "Privacy");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(h5.getString(R.string.s_no_available_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionsDecideAutoLoadAndPullToRefresh() {
        H5Options options = new H5Options();
        options.url = HttpManager.getH5Url(4);
        options.autoLoad = false;
        options.enableRefresh = true;
        // The options reach the fragment as a Parcelable argument under "h5Options".
        Bundle args = new Bundle();
        args.putParcelable("h5Options", options);
        H5WebFragment fragment = new H5WebFragment();
        fragment.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow builds the fragment's views synchronously, so web_view can be found on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        CSWebView web = host.findViewById(R.id.web_view);
        // With autoLoad false, creating the fragment loads no URL.
        assertNull(shadowOf(web).getLastLoadedUrl());
        fragment.setUrl(options.url);
        assertEquals(options.url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, options.url);
        // With enableRefresh true, pull-to-refresh is enabled once the page has finished.
        assertTrue(host.findViewById(R.id.swipeRefreshLayout).isEnabled());
        // No history entry was pushed, so there is nothing to go back to.
        assertFalse(fragment.canGoBack());
    }

    @Test
    public void appUrlsAreSignedForTheServerAndOthersLeftAsTheyAre() throws IOException {
        AppRun.login("Signer");
        Context app = RuntimeEnvironment.getApplication();
        // URLs on other hosts come back unchanged, even when a query value looks like a host name.
        assertEquals("https://other.example/a.html?x=1", H5Urls.appendParams(app, "https://other.example/a.html?x=1"));
        assertEquals("https://other.example/a.html?r=webapp.example", H5Urls.appendParams(app, "https://other.example/a.html?r=webapp.example"));
        // The server's own page gets token and _appSource added after the existing lang parameter.
        String signed = H5Urls.appendParams(app, HttpManager.getH5Url(4) + "?lang=en");
        HttpUrl url = HttpUrl.parse(signed);
        assertEquals(UserSession.getInstance().getToken2(), url.queryParameter("token"));
        assertEquals("100", url.queryParameter("_appSource"));
        assertEquals(200, status(signed));
        // Editing a parameter after signing gets a 403, so the server checks the query it receives
        // against what was signed.
        assertEquals(403, status(signed.replace("lang=en", "lang=fr")));
        // A URL that already has a token keeps it, and the server still accepts the result.
        String ownToken = H5Urls.appendParams(app, HttpManager.getH5Url(4) + "?token=abc");
        assertEquals("abc", HttpUrl.parse(ownToken).queryParameter("token"));
        assertEquals(200, status(ownToken));
    }

    /**
     * Sends a plain GET with a new client each time and returns only the HTTP status code.
     */
    private static int status(String url) throws IOException {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().code();
    }

    @Test
    public void theResourceCacheKeepsStaticFilesThirtyDaysAndFetchesPagesFresh() throws IOException {
        StandInServer server = AppRun.server();
        CSWebView web = new CSWebView(RuntimeEnvironment.getApplication());
        // configure installs the CSWebViewClient whose shouldInterceptRequest serves and caches
        // resources.
        CSWebView.configure(web, web.getContext(), new CSWebViewClient(null), null);
        // A name unique to this run ensures no earlier cached copy exists.
        String name = "cache" + System.nanoTime();
        String[] urls = {server.addFile(name + ".png", new byte[]{1}), server.addFile(name + ".html", new byte[]{1})};
        // The expected cache-control values: the .png keeps 2592000 s, which is 30 × 86400 s or
        // thirty days, and the .html gets no-cache.
        String[] kept = {"max-age=2592000", "no-cache"};
        for (int i = 0; i < urls.length; i++) {
            WebResourceResponse first = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, urls[i]);
            assertEquals(kept[i], first.getResponseHeaders().get("cache-control"));
            assertEquals(1, first.getData().readAllBytes()[0]);
            // The server's copy is replaced with byte 2, under the same file name taken from the
            // last path segment.
            server.addFile(urls[i].replaceAll(".*/", ""), new byte[]{2});
            WebResourceResponse again = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, urls[i]);
            // The .png is answered from the cache and still holds 1. The .html is fetched again
            // and now holds 2.
            assertEquals(i == 0 ? 1 : 2, again.getData().readAllBytes()[0]);
        }
        // A .mp4 is not intercepted, so the WebView would load it itself.
        assertNull(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, server.addFile(name + ".mp4", new byte[]{1})));
    }
}
