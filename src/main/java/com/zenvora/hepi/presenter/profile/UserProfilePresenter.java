/*
 * Loads another user's profile and toggles the follow relation with them. The UserInfoBean shown
 * by the view is later passed back to toggleFollow. toggleFollow reads the bean's follow state to
 * choose between unsubscribe and subscribe2. It then writes the server's relationType into that
 * same bean, so the next toggle starts from the new state.
 */
package com.zenvora.hepi.presenter.profile;

import com.zenvora.hepi.bean.UserInfoBean;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.modules.profile.view.activity.UserProfileActivity;
import com.zenvora.hepi.base.ViewRef;
import com.zenvora.hepi.util.JsonUtils;

import org.json.JSONObject;

public class UserProfilePresenter extends ViewRef<UserProfileActivity> {

    public void loadUserProfile(long userId) {
        HttpManager.getInstance().getProfileInfo(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String requestTg, JSONObject response) {
                // A reply that parses to null or carries a non-zero code leaves the view
                // unchanged, as do transport failures.
                UserInfoBean bean = JsonUtils.fromJson(response.toString(), UserInfoBean.class);
                if (bean != null && bean.getCode() == 0) {
                    target.showUserInfo(bean);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        }, userId);
    }

    public void toggleFollow(final UserInfoBean info, long userId) {

        if (info == null) {
            return;
        }

        // Any non-zero follow state counts as following. For example, 2 leads to unsubscribe and 0
        // leads to subscribe2.
        boolean isSub = info.getData().getFollowState() != 0;

        // Both callbacks report !wasFollowing, the state the user asked for, on success and on
        // failure alike.
        final boolean wasFollowing = isSub;

        ApiCallback callback = new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String requestTg, JSONObject response) {
                if (target.isFinishing()) {
                    return;
                }

                if (response == null) {
                    onFailure(-1, "");
                    return;
                }

                int code = response.optInt("code", -1);
                String msg = response.optString("message", "");

                if (code == 0) {

                    JSONObject data = response.optJSONObject("data");
                    // A success with no "data" object returns without calling the view at all.
                    if (data == null) {
                        return;
                    }

                    int followState = data.optInt("relationType");
                    // The view hears of success first, then the bean takes relationType and that
                    // stored value is pushed to the view.
                    target.onSubscribeResult(!wasFollowing, true, -1, null);
                    info.getData().setFollowState(followState);
                    target.updateSubscribeState(info.getData().getFollowState());

                } else {

                    onFailure(code, msg);

                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (target.isFinishing()) {
                    return;
                }

                target.onSubscribeResult(!wasFollowing, false, errorCode, errorMsg);
            }
        };

        if (isSub) {
            HttpManager.getInstance().unsubscribe(userId, callback);
        } else {
            HttpManager.getInstance().subscribe2(userId, callback);
        }

    }

}
