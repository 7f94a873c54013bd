/*
 * Pushes profile edits for gender, birthday and avatar, each through its own HttpManager request.
 * On a body code of 0, the matching update method on the view is called. Gender and birthday
 * failures give no feedback. The avatar upload drives a loading indicator, toasts its errors and
 * checks isFinishing before each touch of the view.
 */
package com.zenvora.hepi.presenter.profile;

import android.content.Context;
import android.text.TextUtils;

import com.zenvora.hepi.R;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.modules.profile.view.activity.MyProfileActivity;
import com.zenvora.hepi.base.ViewRef;
import com.zenvora.hepi.util.ToastUtils;

import org.json.JSONObject;

public class MyProfilePresenter extends ViewRef<MyProfileActivity> {

    /**
     * Used only to read the fallback failure string in the avatar callback.
     */
    private Context context;

    public MyProfilePresenter(Context context) {
        this.context = context;
    }

    public void updateGender(final int gender) {

        HttpManager.getInstance().updateGender(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String RequestTag, JSONObject response) {

                int code = response.optInt("code", -1);
                String msg = response.optString("message");

                // Only code 0 reaches the view. Failures go to an empty onFailure, so the view keeps
                // its old gender without a message.
                if (code == 0) {

                    target.updateGender(gender);

                } else {

                    onFailure(code, msg);

                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        }, gender);

    }

    /**
     * Sends the given birthday through updateBirthday and, only on code 0, passes the same value
     * to the view. Failures are silent.
     */
    public void loadUserInfo(long birthday) {
        HttpManager.getInstance().updateBirthday(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String RequestTag, JSONObject response) {
                int code = response.optInt("code", -1);

                if (code == 0) {
                    target.updateBirthday(birthday);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        }, birthday);
    }

    /**
     * Shows the avatar from the reply's "data" string rather than from the argument, so the view
     * displays what the server returned.
     */
    public void updateUserInfo(String avatar) {
        HttpManager.getInstance().updateAvatar(avatar, new ApiCallback() {
            @Override
            public void onStart() {
                if (target.isFinishing()) {
                    return;
                }

                target.showLoading(true);
            }

            @Override
            public void onSuccess(String RequestTag, JSONObject response) {
                if (target.isFinishing()) {
                    return;
                }

                target.showLoading(false);

                // No default is given here, so a reply without "code" reads as 0 from optInt and
                // takes the success branch.
                int code = response.optInt("code");
                String msg = response.optString("message");

                if (code == 0) {

                    String data = response.optString("data");
                    target.updateAvatar(data);

                } else {

                    onFailure(code, msg);

                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

                if (target.isFinishing()) {
                    return;
                }

                target.showLoading(false);

                // An empty or null message is replaced with the update_userinfo_failed string, so
                // a toast always has text.
                errorMsg = TextUtils.isEmpty(errorMsg) ? context.getString(R.string.update_userinfo_failed) : errorMsg;
                ToastUtils.show(errorMsg);

            }
        });

    }

}
