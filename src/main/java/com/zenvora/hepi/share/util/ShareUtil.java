/*
 * Shares a ShareBean.DataBean to a WeChat chat, to QQ, or to the clipboard, chosen by an integer
 * type. The WeChat path may wait for Glide to load the thumbnail before building the webpage
 * message. The QQ path hands the thumbnail URL straight to the QQ SDK. Exceptions in the WeChat
 * and QQ paths are logged and shown as the share_fail toast.
 */
package com.zenvora.hepi.share.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.ShareBean;
import com.zenvora.hepi.app.AppContext;
import com.zenvora.hepi.share.callback.ShareListener;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ToastUtils;

public class ShareUtil {

    /**
     * Created lazily on the first getInstance call; the class keeps no other state.
     */
    private static ShareUtil instance;

    public static ShareUtil getInstance() {

        if (instance == null) {
            instance = new ShareUtil();
        }

        return instance;
    }

    /**
     * data must not be null, since getShareUrl is called on it before any check. Only types 0, 1
     * and 2 act; any other value does nothing once the checks pass.
     */
    public void share(Activity activity, int type, ShareBean.DataBean data) {

        // An empty share URL stops every channel, the clipboard included, with the share_fail
        // toast.
        if (activity == null || TextUtils.isEmpty(data.getShareUrl())) {
            ToastUtils.show(AppContext.getInstance().getContext().getString(R.string.share_fail));
            return;
        }

        switch (type) {
            case 0:
                shareToWechatSession(activity, data);
                break;
            case 1:
                shareToQq(activity, data);
                break;
            case 2:
                copyShareUrl(activity, data);
                break;
        }
    }

    private void shareToWechatSession(Activity activity, ShareBean.DataBean data) {
        try {

            // Declared final so the Glide callbacks can still send through it after this method
            // has returned.
            final IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");

            // Without a thumbnail URL the message goes out at once with no image. With one,
            // sending waits for Glide.
            if (!TextUtils.isEmpty(data.getThumbnail())) {

                RequestBuilder<Bitmap> builder = Glide.with(activity).asBitmap();
                builder.load(data.getThumbnail());
                builder.into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource,
                                                Transition<? super Bitmap> transition) {
                        // A null bitmap sends nothing at all, while the load-failure path below
                        // still sends without a thumbnail.
                        if (resource != null) {
                            sendWechatWebpage(api, resource, data.getTitle(), data.getShareUrl(), data.getContent());
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // Sending without an image here means a broken thumbnail does not cancel
                        // the share.
                        sendWechatWebpage(api, null, data.getTitle(), data.getShareUrl(), data.getContent());
                    }
                });

            } else {
                sendWechatWebpage(api, null, data.getTitle(), data.getShareUrl(), data.getContent());
            }

        } catch (Exception e) {
            LogUtils.log("ShareUtil", e.toString());

            ToastUtils.show(AppContext.getInstance().getContext().getString(R.string.share_fail));
        }

    }

    private void sendWechatWebpage(IWXAPI api, Bitmap bitmap, String title, String shareUrl, String content) {

        try {

            // Checked after any thumbnail load, so a missing WeChat app gets its own toast instead
            // of share_fail.
            if (!api.isWXAppInstalled()) {
                ToastUtils.show(AppContext.getInstance().getContext().getString(R.string.share_uninstall_wechat));
                return;
            }

            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webPage);

            msg.title = title;
            msg.description = content;

            if (bitmap != null) {
                msg.setThumbImage(bitmap);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage";
            req.message = msg;
            // WXSceneSession sends the webpage to a single chat.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } catch (Exception e) {
            LogUtils.log("ShareUtil", e.toString());

            ToastUtils.show(AppContext.getInstance().getContext().getString(R.string.share_fail));
        }
    }

    private void shareToQq(Activity activity, ShareBean.DataBean data) {

        try {

            Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", data.getTitle());
            params.putString("summary", data.getContent());
            params.putString("targetUrl", data.getShareUrl());
            // QQ receives the thumbnail as a URL, so this path needs no Glide load.
            params.putString("imageUrl", data.getThumbnail());

            params.putString("appName", activity.getString(R.string.app_name));

            // The result goes to a new ShareListener, which only toasts unless subclassed.
            tencent.shareToQQ(activity, params, new ShareListener());

        } catch (Exception e) {
            LogUtils.log("ShareUtil", e.toString());

            ToastUtils.show(AppContext.getInstance().getContext().getString(R.string.share_fail));
        }

    }

    private void copyShareUrl(Activity activity, ShareBean.DataBean data) {

        // Unlike the other paths, this one has no try/catch; the toast confirms the copy right
        // after setText.
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(data.getShareUrl());
        ToastUtils.show(activity.getString(R.string.share_copy_success));
    }

}
