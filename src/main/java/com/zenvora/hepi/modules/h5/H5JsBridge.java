/*
 * Lets JavaScript in a WebView call into the app: pages read the bridge version, app source, login
 * state and, on allowed hosts, the session token, and ask the app to open screens, copy text,
 * share or signal a close. WebView runs each @JavascriptInterface method on its own background
 * thread, not the UI thread. Every launch, toast and service lookup uses the context taken from
 * the WebView in the constructor.
 */
package com.zenvora.hepi.modules.h5;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.zenvora.hepi.R;
import com.zenvora.hepi.app.AppContext;
import com.zenvora.hepi.bean.ShareBean;
import com.zenvora.hepi.account.SessionManager;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.bus.BusEvent;
import com.zenvora.hepi.bus.RxBusUtils;
import com.zenvora.hepi.modules.h5.View.H5Activity;
import com.zenvora.hepi.modules.h5.cswebview.CSWebView;
import com.zenvora.hepi.modules.h5.cswebview.Callback;
import com.zenvora.hepi.modules.login.view.activity.RegistActivity;
import com.zenvora.hepi.modules.profile.view.activity.UserProfileActivity;
import com.zenvora.hepi.modules.share.view.dialog.ShareDialog;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.util.DBHandler;
import com.zenvora.hepi.util.ToastUtils;
import com.zenvora.hepi.util.UserSession;

import org.json.JSONObject;

public class H5JsBridge {
    private Context context;
    /**
     * Receives callbackTarget when the page calls closeView; when null, closeView does nothing.
     */
    private Callback host;
    private WebView webView;
    private Object callbackTarget;

    public H5JsBridge(WebView view, Callback host) {
        webView = view;
        context = webView.getContext();
        this.host = host;
    }

    @JavascriptInterface
    public String getVersion() {
        return "0.2.0";
    }

    @JavascriptInterface
    public boolean isSupported() {
        return true;
    }

    @JavascriptInterface
    public String getApkSource() {
        return H5Urls.getAppSource(AppContext.getInstance().getApplicationContext());
    }

    @JavascriptInterface
    public void switchView(String action, String data) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals("login")) {
            RegistActivity.start();
            return;
        }
        if (action.equals("innerH5")) {
            String url = null;
            try {

                // Unparseable data lands in the empty catch and leaves url null; a missing url key
                // gives an empty string, which the isEmpty test also rejects.
                JSONObject json = new JSONObject(data);
                url = json.optString("url");
            } catch (Exception e) {
            }
            if (!TextUtils.isEmpty(url)) {
                // H5Activity.launch adds the token and other query parameters for allowed hosts
                // and titles the page with the app name.
                H5Activity.launch(context, url, context.getString(R.string.app_name));
            }
            return;
        }
        if (action.equals("h5")) {
            String url = null;
            try {
                JSONObject json = new JSONObject(data);
                url = json.optString("url");
            } catch (Exception e) {
            }
            if (url != null) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The external viewer starts only when some activity accepts the ACTION_VIEW
                // intent, so a URL with no handler is dropped instead of failing in startActivity.
                if (H5Urls.canResolveIntent(context, intent)) {
                    context.startActivity(intent);
                }
            }
            return;
        }
        if (action.equals("userProfile")) {
            long uid = -1;
            try {
                JSONObject json = new JSONObject(data);
                uid = json.optLong("uid", -1);
            } catch (Exception e) {
            }
            // A missing or unparseable uid stays -1, and the current user's own uid is skipped as
            // well. The cast below requires the bridge's context to be a BaseActivity.
            if (uid == -1 || uid == UserSession.getInstance().getUid2()) {
                return;
            }
            UserProfileActivity.start((BaseActivity) context, uid);
            return;
        }
        Toast.makeText(context, R.string.str_getnewversion, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void closeView() {
        if (host != null) {
            // Hands host.onResult to a DBHandler built on the main looper rather than calling it
            // from the bridge thread.
            new DBHandler(context.getMainLooper(), null).post(new Runnable() {
                @Override
                public void run() {
                    host.onResult(callbackTarget);
                }
            });
        }
    }

    @JavascriptInterface
    public void showShare(String title, String shareUrl, String content, String shareImgUrl) {

        // Posts the share data on the bus as event 81 instead of opening a dialog here; the
        // subscriber decides what to show.
        ShareBean.DataBean shareBean = new ShareBean.DataBean();
        shareBean.setTitle(title);
        shareBean.setShareUrl(shareUrl);
        shareBean.setContent(content);
        shareBean.setThumbnail(shareImgUrl);
        RxBusUtils.post2(new BusEvent(81, shareBean));
    }

    @JavascriptInterface
    public String getToken() {
        // Only a page of our own hosts gets the token, as H5Urls.appendParams adds it to those alone.
        String url = ((CSWebView) webView).pageUrl;
        // The cast requires the WebView to be a CSWebView; a page with no recorded pageUrl gets
        // null.
        if (url == null || !(H5Urls.isTrustedHost(url) || url.startsWith(HttpManager.getWebBase()))) {
            return null;
        }
        return UserSession.getInstance().getToken2();
    }

    @JavascriptInterface
    public boolean isLogin() {
        return SessionManager.isLoggedIn();
    }

    @JavascriptInterface
    public void copyBoard(String copyContent) {
        if (TextUtils.isEmpty(copyContent)) {
            return;
        }
        ClipboardManager clipboardManager =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(copyContent);
        ToastUtils.show(context.getString(R.string.h5_activity_copy_success));
    }

    @JavascriptInterface
    public void h5Share(String title, String shareUrl, String content, String shareImgUrl) {
        // Opens the dialog on whatever activity AppContext reports as current, which must be a
        // BaseActivity; it is shown only when isDialogDismissed returns true.
        if (AppContext.getInstance().getCurrentActivity() != null) {
            ShareDialog shareDialog = ShareDialog.newInstance(1,shareUrl,title,shareUrl,content,shareImgUrl);
            if (shareDialog.isDialogDismissed()) {
                shareDialog.showIn(((BaseActivity)AppContext.getInstance().getCurrentActivity()).getSupportFragmentManager(),"share");
            }
        }
    }

    @JavascriptInterface
    public void webPageFinish() {
        // Tells bus subscribers, as event 82 with no payload, that the page reported it finished.
        RxBusUtils.post2(new BusEvent(82, null));
    }
}
