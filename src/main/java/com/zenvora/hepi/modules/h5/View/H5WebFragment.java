/*
 * Hosts a web page in a fragment, switching between a CSWebView, a pull-to-refresh layout and an
 * empty/loading view through onStateChanged. onCreate reads its settings from the arguments, then
 * setupViews shows the loading state and, when autoLoad is set, loadPage starts the first load.
 * The page listener drives the display: a page start shows loading, an error tags the view
 * "error", and a finish picks the page, error or offline state from that tag and the network type.
 * Bus events, registered in onCreate and unregistered in onDestroyHook, can reload with a fresh
 * token, show the page or set up sharing.
 */
package com.zenvora.hepi.modules.h5.View;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zenvora.hepi.R;
import com.zenvora.hepi.app.AppContext;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.base.BaseFragment;
import com.zenvora.hepi.bean.ShareBean;
import com.zenvora.hepi.bus.BusEvent;
import com.zenvora.hepi.bus.RxBusUtils;
import com.zenvora.hepi.modules.h5.H5Options;
import com.zenvora.hepi.modules.h5.H5Urls;
import com.zenvora.hepi.modules.h5.cswebview.CSWebView;
import com.zenvora.hepi.modules.h5.cswebview.CSWebViewClient;
import com.zenvora.hepi.modules.h5.cswebview.Callback;
import com.zenvora.hepi.modules.h5.cswebview.CustomSwipeRefreshLayout;
import com.zenvora.hepi.modules.h5.cswebview.TitleChromeClient;
import com.zenvora.hepi.util.ToastUtils;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.hepi.utils.rx.RxExecutor;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zenvora.hepi.widget.EmptyLoadingView;

import java.util.Map;

/**
 * 内嵌 h5 页面
 */

public class H5WebFragment extends BaseFragment {
    /**
     * Enabled from enableRefresh, but switched off between a page start and its finish or error;
     * set to null in onDestroyHook.
     */
    private CustomSwipeRefreshLayout refreshLayout;

    /**
     * Null after onDestroyHook, which is why most methods check it before use.
     */
    private CSWebView webView;
    /**
     * Visible whenever onStateChanged hides the web view; setState chooses what it shows.
     */
    private EmptyLoadingView emptyView;

    //mH5Url and url.
    public String url;
    //是否能后退
    public boolean canBack = false;
    //是否自动加载
    public boolean autoLoad = true;
    //是否需要下拉刷新
    public boolean enableRefresh = false;
    //页面是否加载完成
    private boolean pageFinished = false;

    /**
     * Set by reload so the next page start does not bring back the loading screen; cleared on
     * finish or error.
     */
    private boolean loading = false;


    //是否跳过 onResume 时的页面刷新
    private boolean skipResumeRefresh = false;
    private long loadStartTime = -1;
    private long lastReloadTime = -1;

    /**
     * onCreate overwrites this from the arguments, so a value set before onCreate does not last.
     */
    public void setCanBack(boolean canBack) {
        this.canBack = canBack;
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against
        // container.
        View layoutView = inflater.inflate(R.layout.view_refreshable_x5_page, null);

        emptyView = layoutView.findViewById(R.id.empty_view);
        webView = layoutView.findViewById(R.id.web_view);
        refreshLayout = layoutView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setEnabled(enableRefresh);

        // Titles reach the host only when it is an H5Activity; other hosts drop them.
        webView.setWebChromeClient(new TitleChromeClient(new TitleChromeClient.TitleListener() {
            @Override
            public void onTitleChanged(String title) {
                if (context != null && context instanceof H5Activity) {
                    ((H5Activity) context).setTitleText(title);
                }
            }
        }));

        // Mode 1 whenever the URL contains "pay" anywhere, e.g. "/pay/order" or "?repay=1",
        // otherwise 0.
        int mode = 0;
        if (url != null && url.contains("pay")) {
            mode = 1;
        }

        CSWebView.setup(webView, context, mode, new CSWebViewClient(new CSWebViewClient.PageListener() {
            @Override
            public void onPageStarted2(CSWebView view, String url, Bitmap favicon) {
                // Callbacks can arrive after the host is gone; they return early then.
                if (isContextGone()) {
                    return;
                }
                // Pull-to-refresh stays off while a page loads, so a gesture cannot start a reload
                // mid-load.
                refreshLayout.setEnabled(false);
                // During a user reload the current view is left as it is until the finish
                // callback.
                if (!loading) {
                    onStateChanged(1);
                }
                loadStartTime = System.currentTimeMillis();
            }

            @Override
            public void onPageFinished2(CSWebView view, String url) {
                if (isContextGone()) {
                    return;
                }
                // Records this URL, without its query, before the display state is updated.
                markVisited(url);

                loading = false;
                refreshLayout.setEnabled(enableRefresh);

                // Once set, setupViews no longer forces the loading state.
                pageFinished = true;
                // The tag is "error" only if onReceivedError2 ran after the last loadPage or
                // reload cleared it.
                String tag = (String) view.getTag();

                // With a network type other than -1, an error tag gives state 4 and otherwise the
                // page (2) is shown; with -1 the state is 3.
                if (NetworkMonitor.getInstance().getNetworkType() != -1) {
                    if (tag != null && tag.equals("error")) {
                        onStateChanged(4);
                    } else {
                        onStateChanged(2);
                    }
                } else {
                    onStateChanged(3);
                }
            }

            @Override
            public void onReceivedError2(CSWebView view, int errorCode, String description, String failingUrl) {
                if (isContextGone()) {
                    return;
                }

                // Cleared so that the next page start shows the loading screen again.
                loading = false;

                // Failures in stopLoading and clearView are swallowed so that refresh is still
                // re-enabled and the view still tagged.
                try {
                    view.stopLoading();
                } catch (Exception e) {
                }

                try {
                    view.clearView();
                } catch (Exception e) {
                }

                refreshLayout.setEnabled(enableRefresh);
                // Read in onPageFinished2 to choose state 4 instead of 2.
                view.setTag("error");
            }

            @Override
            public void onUrlLoading(CSWebView view, String url) {

            }
        }), new Callback() {
            @Override
            public void onResult(Object o) {
                // Closes whatever activity is on top, cast to BaseActivity, which need not be this
                // fragment's host.
                if (H5WebFragment.this.context == null) {
                    return;
                }
                ((BaseActivity) AppContext.getInstance().getTopActivity()).closeH5();
            }
        });

        refreshLayout.setColorSchemeResources(R.color.swap_holo_green_bright, R.color.swap_holo_blue_bright, R.color.swap_holo_green_bright, R.color.swap_holo_blue_bright);
        // The pull gesture and the retry button both go through reload.
        refreshLayout.setOnRefreshListener(() -> reload());
        emptyView.setOnRetryClickListener(v -> reload());

        return layoutView;
    }

    /**
     * Hides the spinner; when connected it marks loading and loads url followed by
     * webView.reload(), or an empty string if url is null or empty. When offline it shows state 3.
     */
    private void reload() {
        refreshLayout.setRefreshing(false);
        if (NetworkMonitor.getInstance().isConnected()) {
            loading = true;

            if (webView == null) return;

            // Clears an old "error" tag so the next finish can show the page.
            webView.setTag(null);

            if (url != null && url.length() > 0) {
                webView.loadUrl(url);
                webView.reload();
            } else {
                webView.loadUrl("");
            }
        } else {
            onStateChanged(3);
        }
    }

    /**
     * First-load path for setupViews and setUrl. Without a refresh layout, as after onDestroyHook,
     * it shows state 4 and loads nothing.
     */
    private void loadPage() {
        if (refreshLayout == null) {
            onStateChanged(4);
            return;
        }
        refreshLayout.setRefreshing(false);

        if (webView == null) return;

        webView.setTag(null);

        if (NetworkMonitor.getInstance().isConnected()) {

            if (url != null && url.length() > 0) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl("");
            }
        } else {
            // Nothing is loaded offline; retry and pull-to-refresh later go through reload.
            onStateChanged(3);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // pauseTimers acts on all WebViews in the process, not only this one.
            webView.pauseTimers();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.onPause();
            }
        }
    }

    @Override

    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.onResume();
            }
            // Every resume except the one flagged by onCreate posts a call to the page's
            // PageBackStateRefresh function through RxExecutor.
            if (!skipResumeRefresh) {
                RxExecutor.post(1, new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.loadUrl("javascript:PageBackStateRefresh()");
                        }
                    }
                });
            }
            // Cleared on each resume, so only the first resume after onCreate skips the call.
            skipResumeRefresh = false;
        }
    }

    @Subscribe
    public void onMessageEvent(BusEvent event) {
        if (isContextGone()) {
            return;
        }
        // Code 11 with a true Boolean payload reloads url through H5Urls.appendParams and then
        // replaceParam with "token" and the current token; other payloads and false are ignored.
        if (event.code == 11) {
            // 带上当前 token 重新加载页面
            Object object = event.payload;
            if (object instanceof Boolean) {
                boolean isLogin = (Boolean) object;
                if (isLogin) {
                    if (!TextUtils.isEmpty(url)) {
                        String loadUrl = H5Urls.appendParams(context, url);

                        loadUrl = H5Urls.replaceParam(loadUrl, "token", UserSession.getInstance().getToken2());
                        if (webView != null) {
                            webView.loadUrl(loadUrl);
                        }
                    }
                }
            }
        } else if (event.code == 82) {
            // Code 82 records the time and shows the page.
            lastReloadTime = System.currentTimeMillis();

            onStateChanged(2);
        } else if (event.code == 81) {
            // Code 81 casts the payload to ShareBean.DataBean and passes it to an H5Activity host;
            // other hosts ignore it.
            if (context instanceof H5Activity) {
                ShareBean.DataBean shareData = (ShareBean.DataBean) event.payload;
                ((H5Activity) context).setupShareButton(shareData);
            }
        }
    }


    @Override
    public void onDestroyHook() {
        // Unregistering first means no bus event reaches the web view after it is destroyed.
        RxBusUtils.unregisterLegacy(this);
        if (webView != null) {
            webView.loadUrl("");
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        refreshLayout = null;
    }


    /**
     * True only when this fragment allows going back and the web view has history.
     */
    public boolean canGoBack() {
        return canBack && webView != null && webView.canGoBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        // A throwaway WebView checks that the system WebView can be created; on failure, with a
        // live activity, a toast is shown and onCreate returns before reading arguments or
        // registering on the bus.
        try {
            if (context != null) {
                // 检测系统 WebView 是否可用
                new WebView(context).destroy();
            }
        } catch (Exception e) {
            if (context != null && !((Activity) context).isFinishing()) {
                ToastUtils.show("com.google.android.webview not installed");
                return;
            }
        }

        // Arguments must be present; an H5Options parcel under "h5Options" wins over the separate
        // keys.
        Bundle arguments = getArguments();
        H5Options options = (H5Options) arguments.getParcelable("h5Options");
        if (options != null) {
            canBack = options.canBack;
            autoLoad = options.autoLoad;
            enableRefresh = options.enableRefresh;
            boolean allowJs = options.allowJs;
            url = options.url;
            int screenOrientation = options.screenOrientation;
        } else {
            // Defaults: canBack false, autoLoad true, enableRefresh false; url may stay null.
            canBack = arguments.getBoolean("mCanBack", false);
            autoLoad = arguments.getBoolean("mAutoLoad", true);
            enableRefresh = arguments.getBoolean("mEnableRefresh", false);
            url = arguments.getString("mH5Url");
        }

        // 页面尚未加载完成
        pageFinished = false;
        RxBusUtils.registerLegacy(this);

        // The first onResume skips PageBackStateRefresh, since the page is only just loading.
        skipResumeRefresh = true;
    }


    /**
     * Without autoLoad, nothing loads until setUrl, retry or pull-to-refresh.
     */
    @Override
    protected void setupViews() {
        if (!pageFinished) {
            onStateChanged(1);
        }

        if (autoLoad) {
            loadPage();
        }
    }

    // 1 加载中，2 显示页面，3~6 显示空白/错误页
    @Override
    public void onStateChanged(int state) {
        // emptyView must already exist. State 1 shows emptyView in its loading state, and
        // unknown states are ignored.
        switch (state) {
            // States 3 to 6 hide the web view and hand the state to emptyView to choose its
            // content.
            case 3:
            case 4:
            case 5:
            case 6:
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setState(state);
                break;
            case 1:
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setState(1);
                break;
            case 2:
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                }
                emptyView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Loads at once whatever autoLoad says.
     */
    public void setUrl(String url) {
        this.url = url;
        loadPage();
    }

    /**
     * Consumes the back key by moving back in web history; returns false otherwise so the host
     * handles it.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && canBack && webView != null
                && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Strips the query and records the URL as true in HttpManager's featureFlags, e.g. "/a/b?x=1"
     * becomes "/a/b"; nothing is recorded when that map is null.
     */
    private void markVisited(String url) {
        long now5 = System.currentTimeMillis();
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (HttpManager.getInstance().featureFlags != null) {
            for (Map.Entry<String, Boolean> entry : HttpManager.getInstance().featureFlags.entrySet()) {
                if (url.equals(entry.getKey())) {
                    break;
                }
            }
            HttpManager.getInstance().featureFlags.put(url, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
