/*
 * Stand-in for the QQ SDK's com.tencent.tauth.Tencent, which no registry here serves: only the members
 * the app calls. There is no QQ client on this host, so a share ends in the listener's onError, as the
 * SDK reports a share it cannot hand to QQ.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ is not installed", "no QQ client to share to (app " + appId + ")"));
        }
    }
}
