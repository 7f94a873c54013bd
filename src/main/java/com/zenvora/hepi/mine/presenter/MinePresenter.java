/*
 * Fetches a user's profile by id and passes its data to the mine fragment when the response has
 * code 0. Other codes and parse failures are dropped silently, and among request failures only
 * code -1 shows a toast.
 */
package com.zenvora.hepi.mine.presenter;

import com.zenvora.hepi.bean.UserInfoBean;
import com.zenvora.hepi.modules.mine.view.fragment.MineFragment;
import com.zenvora.hepi.base.ViewRef;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.ToastUtils;

import org.json.JSONObject;

public class MinePresenter extends ViewRef<MineFragment> {
    /**
     * No state is set up; the view is reached only through the inherited target field.
     */
    public MinePresenter() {

    }

    public void loadUserInfo(long userId) {

        HttpManager.getInstance().getProfileInfo(new ApiCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(int code, String msg) {
                //code=-1 出错
                if (code == -1) {
                    // Fixed message for the -1 case; any other failure code shows nothing.
                    ToastUtils.show("\u4fe1\u53f7\u4e2d\u65ad\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
                }
            }

            @Override
            public void onSuccess(String url, JSONObject res) {
                UserInfoBean userInfoBean = JsonUtils.fromJson(res.toString(), UserInfoBean.class);
                if (userInfoBean == null || userInfoBean.getCode() != 0) {
                    //request fail
                    return;
                } else if (target != null) {
                    // A response that arrives with no target set does nothing.
                    target.bindUserInfo(userInfoBean.getData());
                }
            }
        }, userId);
    }

}
