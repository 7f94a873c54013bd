/*
 * Fetches share content for a target and hands it, with the chosen platform, to the share dialog.
 */
package com.zenvora.hepi.presenter.share;

import com.zenvora.hepi.bean.ShareBean;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.modules.share.view.dialog.ShareDialog;
import com.zenvora.hepi.base.ViewRef;
import com.zenvora.hepi.util.JsonUtils;

import org.json.JSONObject;

public class ShareDialogPresenter extends ViewRef<ShareDialog> {

    /**
     * The platform value is sent with the request and also kept final for the callback, which
     * passes it to target.share unchanged.
     */
    public void loadShareData(int targetType, String chatRoomId, final int plantForm) {

        HttpManager.getInstance().getShareInfo(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String requestTg, JSONObject response) {
                // Nothing happens when target is null. A reply that fails to parse or has a
                // non-zero code is dropped silently.
                if (target != null) {
                    ShareBean shareBean = JsonUtils.fromJson(response.toString(), ShareBean.class);

                    if (shareBean == null || shareBean.getCode() != 0) {
                        return;
                    }

                    target.share(shareBean.getData(), plantForm);
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        }, targetType, chatRoomId, plantForm);
    }

}
