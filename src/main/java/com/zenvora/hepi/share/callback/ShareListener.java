/*
 * Receives QQ share results. A null or empty JSON result shows a fixed toast and stops, and a
 * non-empty one goes to onResult. Errors and cancellation are toasted.
 */
package com.zenvora.hepi.share.callback;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zenvora.hepi.util.ToastUtils;

import org.json.JSONObject;

public class ShareListener implements IUiListener {
    @Override
    public void onComplete(Object o) {

        if (o == null) {
            ToastUtils.show("1111");
            return;
        }

        // The cast expects a JSONObject; any other result type throws ClassCastException here.
        JSONObject jsonResponse = (JSONObject) o;

        if (jsonResponse != null && jsonResponse.length() == 0) {
            ToastUtils.show("2222");
            return;
        }

        //分享成功
        onResult((JSONObject) jsonResponse);
    }

    /**
     * Empty here, so a completed share does nothing unless a subclass overrides it.
     */
    protected void onResult(JSONObject o) {

    }

    @Override
    public void onError(UiError uiError) {
        ToastUtils.show("onError: " + uiError.errorDetail);
    }

    @Override
    public void onCancel() {
        ToastUtils.show("分享取消");
    }
}
