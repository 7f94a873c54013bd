/*
 * Submits the profile form from RegistInfoFragment to HttpManager.perfectProfile. On success it
 * patches the cached MyUserInfo in UserSession and then tells the fragment that registration is
 * complete.
 */
package com.zenvora.hepi.account.presenter;

import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.bean.MyUserInfo;
import com.zenvora.hepi.bean.SimpleUserBean;
import com.zenvora.hepi.login.fragment.RegistInfoFragment;
import com.zenvora.hepi.base.ViewRef;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.ToastUtils;
import com.zenvora.hepi.util.UserSession;

import org.json.JSONObject;

public class UserInfoPresenter extends ViewRef<RegistInfoFragment> {

    /**
     * All five values go to the server, but afterwards only nickname, gender and birthday are
     * written into the cache; bio and area are not stored locally.
     */
    public void updateUserInfo(String nickName, String bio, int sex, String area, long birthday) {
        HttpManager.getInstance().perfectProfile(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String tag, JSONObject response) {
                // A null parse or a non-zero code reaches neither the view nor a toast; only
                // onFailure shows a message.
                SimpleUserBean bean = JsonUtils.fromJson(response.toString(), SimpleUserBean.class);
                // On code 0, the cached user is updated and saved so readers of UserSession see
                // the new values without refetching. The avatar comes from the response.
                if (bean != null && bean.getCode() == 0) {
                    //补全信息成功
                    MyUserInfo userInfo = UserSession.getInstance().getUserInfo();
                    // The cache is patched only when the whole user chain exists, but
                    // notifyRegisterSuccess is called for code 0 either way.
                    if (userInfo != null && userInfo.getData() != null && userInfo.getData().getUser() != null) {
                        MyUserInfo.DataBean.UserBean user = userInfo.getData().getUser();
                        user.setNickname(nickName);
                        user.setGender(sex);
                        user.setAvatar(bean.getData().getAvatar());
                        user.setBirthday(birthday);
                        UserSession.getInstance().setUserInfo(JsonUtils.toJson(userInfo));
                    }
                    target.notifyRegisterSuccess();
                }
            }

            @Override
            public void onFailure(int errorcode, String msg) {
                ToastUtils.show(msg);
            }
        }, nickName, bio, sex, area, birthday);

    }
}
