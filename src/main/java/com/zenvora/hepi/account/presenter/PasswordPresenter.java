/*
 * Drives the forgot-password screen: sendSmsCode requests an SMS code for a phone number, and
 * resetPassword submits the number, that code and a new password. Results appear as toasts, and a
 * successful reset also calls goBack on the ForgetPwdFragment target.
 */
package com.zenvora.hepi.account.presenter;

import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.login.fragment.ForgetPwdFragment;
import com.zenvora.hepi.base.ViewRef;
import com.zenvora.hepi.util.ToastUtils;

import org.json.JSONObject;

public class PasswordPresenter extends ViewRef<ForgetPwdFragment> {
    public void sendSmsCode(String phoneNum) {
        // Uses the same sendSms request as RegisterPresenter, with 102 as the leading argument
        // where that class passes 101.
        HttpManager.getInstance().sendSms(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String tag, JSONObject response) {
                // A missing code reads as -1; non-zero codes are passed with the server message to
                // onFailure, which prefixes the fixed failure text.
                int code = response.optInt("code", -1);
                String message = response.optString("message");
                if (code == 0) {
                    ToastUtils.show("发送成功");
                } else {
                    onFailure(code, message);
                }
            }

            @Override
            public void onFailure(int errorcode, String msg) {
                ToastUtils.show("发送失败" + " " + msg);
            }
        }, 102, phoneNum);
    }


    public void resetPassword(String phoneNum, String code, String password) {
        HttpManager.getInstance().findPassword(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String tag, JSONObject response) {
                // This int code shadows the method's String code parameter inside the callback;
                // the parameter itself is used only in the findPassword call below.
                int code = response.optInt("code", -1);
                String msg = response.optString("message");
                if (code == 0) {
                    //重置密码成功
                    ToastUtils.show("找回密码成功");
                    target.goBack();
                } else {
                    onFailure(code, msg);
                }
            }

            @Override
            public void onFailure(int errorcode, String msg) {
                ToastUtils.show(msg);
            }
        }, phoneNum, code, password);
    }

}
