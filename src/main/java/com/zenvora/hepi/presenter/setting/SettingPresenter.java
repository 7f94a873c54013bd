/*
 * Logs out through HttpManager and calls the view's exitApp when the reply has code 0. Other
 * outcomes toast the message.
 */
package com.zenvora.hepi.presenter.setting;

import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.modules.setting.view.activity.SettingActivity;
import com.zenvora.hepi.base.ViewRef;
import com.zenvora.hepi.util.ToastUtils;

import org.json.JSONObject;

public class SettingPresenter extends ViewRef<SettingActivity> {

    public void logout() {
        HttpManager.getInstance().logout(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String RequestTag, JSONObject response) {

                // With no default, a reply missing "code" yields 0 from optInt and therefore
                // exits.
                int code = response.optInt("code");
                String msg = response.optString("message");

                // Exit happens only on code 0. Other codes toast the server message through
                // onFailure.
                if (code == 0) {

                    target.exitApp();

                } else {

                    onFailure(code, msg);

                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Server-side and transport failures both land here and show the same toast.
                ToastUtils.show(errorMsg);
            }
        });
    }

}
