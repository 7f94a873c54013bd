/*
 * Sends a signature change through HttpManager and handles the reply the same way as the nickname
 * flow. A body code of 0 stores the caller's signature in the view through saveSignature, and
 * every other outcome toasts the message.
 */
package com.zenvora.hepi.presenter.profile;

import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.modules.profile.view.activity.EditSignatureActivity;
import com.zenvora.hepi.base.ViewRef;
import com.zenvora.hepi.util.ToastUtils;

import org.json.JSONObject;

public class EditSignaturePresenter extends ViewRef<EditSignatureActivity> {

    public void updateSignature(String signature) {
        HttpManager.getInstance().updateSignature(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String RequestTag, JSONObject response) {

                // The -1 default keeps a reply that lacks "code" out of the success branch.
                int code = response.optInt("code", -1);
                String msg = response.optString("message");

                if (code == 0) {

                    // The view saves the local argument, not any value taken from the response.
                    target.saveSignature(signature);

                } else {

                    // Body-level failures reuse onFailure, so the server message is toasted either
                    // way.
                    onFailure(code, msg);

                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtils.show(errorMsg);
            }
        }, signature);
    }

}
