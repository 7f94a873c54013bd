/*
 * Registers the account given at construction. sendRegisterCode requests an SMS code for it, and
 * register submits it with that code and a password. Both calls go through HttpManager and report
 * to RegistVerifyFragment as target. register uses the same spinner and error routing as
 * LoginPresenter, and a successful reply hands the parsed MyUserInfo to onUserInfoLoaded.
 */
package com.zenvora.hepi.account.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import com.zenvora.hepi.R;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.bean.MyUserInfo;
import com.zenvora.hepi.login.fragment.RegistVerifyFragment;
import com.zenvora.hepi.base.ViewRef;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.ToastUtils;

import org.json.JSONObject;

public class RegisterPresenter extends ViewRef<RegistVerifyFragment> {

    private ProgressDialog progressDialog;
    /**
     * Fixed for the presenter's lifetime and sent by both requests, so another account needs a new
     * presenter.
     */
    private String account;
    private Context context;

    public RegisterPresenter(Context context, String account) {
        this.context = context;
        this.account = account;
    }

    public void sendRegisterCode() {
        // 101 is the leading argument here; PasswordPresenter sends 102 to the same call.
        HttpManager.getInstance().sendSms(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String tag, JSONObject response) {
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
        }, 101, account);
    }


    /**
     * Also nulls the field, unlike the callbacks, so a repeated call does nothing.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Parameters arrive as code, psw but are forwarded to HttpManager.register as account, psw,
     * code; keep that order in step with the register signature.
     */
    public void register(String code, String psw) {
        HttpManager.getInstance().register(new ApiCallback() {
            @Override
            public void onStart() {
                // Only an Activity context gets a dialog. A previous one is dismissed first, and a
                // finishing Activity gets a new dialog object that is never shown.
                if (context instanceof Activity) {
                    if (progressDialog != null && !((Activity) context).isFinishing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = new ProgressDialog(context);
                    if (!((Activity) context).isFinishing()) {
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        progressDialog.setMessage(context.getText(R.string.activity_login_logining));
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                    }
                }
            }

            @Override
            public void onSuccess(String tag, JSONObject response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                MyUserInfo myUserInfo = JsonUtils.fromJson(response.toString(), MyUserInfo.class);
                if (myUserInfo != null) {
                    // Code 0 is the only success. Other codes, and a null parse reported as -1
                    // with a fixed message, go to onFailure, which dismisses the dialog and toasts
                    // the message.
                    if (myUserInfo.getCode() == 0) {
                        target.onUserInfoLoaded(myUserInfo);
                    } else {
                        onFailure(myUserInfo.getCode(), myUserInfo.getMessage());
                    }
                } else {
                    onFailure(-1, "未知错误");
                }
            }

            @Override
            public void onFailure(int errorcode, String msg) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                ToastUtils.show(msg);
            }
        }, account, psw, code);
    }
}
