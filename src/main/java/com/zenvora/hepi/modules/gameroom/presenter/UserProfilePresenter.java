/*
 * Loads a user's profile and follow relation for the attached UserProfileDialog. fetchUserInfo
 * maps the whole response into a UserInfoBean and binds its data when the bean's code is 0.
 * fetchRelation reads relationType from the response's data object and passes it to
 * updateFollowState, unless the dialog has already been dismissed. Failures in both requests are
 * ignored.
 */
package com.zenvora.hepi.modules.gameroom.presenter;

import com.zenvora.hepi.bean.UserInfoBean;
import com.zenvora.hepi.base.ViewRef;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.modules.gameroom.dialog.UserProfileDialog;
import com.zenvora.hepi.util.JsonUtils;

import org.json.JSONObject;

public class UserProfilePresenter extends ViewRef<UserProfileDialog> {

    /**
     * 获取用户个人信息
     */
    public void fetchUserInfo(long uid) {
        HttpManager.getInstance().getProfileInfo(new ApiCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response, JSONObject data) {

                // The full response, not only its data field, is mapped, so the code and the user
                // data both come from the bean's own fields.
                UserInfoBean bean = JsonUtils.fromJson(data.toString(), UserInfoBean.class);
                if (bean != null && bean.getCode() == 0) {
                    target.bindUser(bean.getData());
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        }, uid);
    }

    /**
     * 绑定用户的订阅关系
     */
    public void fetchRelation(long uid) {
        HttpManager.getInstance().subscribe2(uid, new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response, JSONObject data) {
                // Checked before anything else, so a late response never updates a dialog that has
                // been dismissed.
                if (target.isDialogDismissed()) {
                    return;
                }

                if (data == null) {
                    // A null response takes the same failure path as a non-zero code, with -1 and
                    // an empty message.
                    onFailure(-1, "");
                    return;
                }

                int code = data.optInt("code", -1);
                String message = data.optString("message", "");
                if (code == 0) {
                    JSONObject dataObj = data.optJSONObject("data");
                    if (dataObj != null) {
                        // relationType defaults to 0 when the field is absent.
                        int relationType = dataObj.optInt("relationType");
                        target.updateFollowState(relationType);
                    }
                } else {
                    onFailure(code, message);
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }
}
