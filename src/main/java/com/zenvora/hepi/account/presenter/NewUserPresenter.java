/*
 * Asks the server whether a phone number is unregistered and passes the answer, together with the
 * number, to RegistVerifyPhoneFragment.showResult.
 */
package com.zenvora.hepi.account.presenter;

import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.login.fragment.RegistVerifyPhoneFragment;
import com.zenvora.hepi.base.ViewRef;

import org.json.JSONObject;

public class NewUserPresenter extends ViewRef<RegistVerifyPhoneFragment> {

    public void checkNewUser(final String phoneNumber) {
        HttpManager.getInstance().verifyUsername(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String tag, JSONObject response) {
                // A missing code reads as -1 and is therefore handled as an error.
                int code = response.optInt("code", -1);
                String message = response.optString("message", "");
                if (code == 0) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        // optBoolean gives false when the key is absent, so such a reply reads as
                        // an existing user; with code 0 but no data object the view gets no call.
                        boolean isNewUser = data.optBoolean("isNewUser");
                        target.showResult(isNewUser, phoneNumber);
                    }
                } else {
                    onFailure(code, message);
                }
            }

            // The body is empty, so errors, including non-zero codes passed here from onSuccess,
            // leave the view unchanged.
            @Override
            public void onFailure(int errorcode, String msg) {
            }
        }, phoneNumber);
    }
}
