/*
 * Presenter that signs a user in through HttpManager.login and reports the outcome to the
 * LoginFragment held as target. The password is encrypted with EncryptUtils before it is sent, and
 * a spinner ProgressDialog covers the request when the context is an Activity. Server error codes
 * and unparsable replies are routed into onFailure, so they end in the same toast as a failed
 * request.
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
import com.zenvora.hepi.login.fragment.LoginFragment;
import com.zenvora.hepi.base.ViewRef;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.ToastUtils;

import kascend.core.utils.EncryptUtils;

import org.json.JSONObject;

public class LoginPresenter extends ViewRef<LoginFragment> {

    /**
     * Used both to build the dialog and to check isFinishing; without an Activity context no
     * progress dialog is shown.
     */
    private Context context;
    private ProgressDialog progressDialog;

    public LoginPresenter(Context context) {
        this.context = context;
    }

    /**
     * Unlike the callbacks, which only dismiss, this also drops the reference, so a second call
     * does nothing.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void login(String username, String password) {
        String psw = EncryptUtils.encrypt(password);
        HttpManager.getInstance().login(new ApiCallback() {
            @Override
            public void onStart() {
                // An older dialog is dismissed before being replaced; the new one is created even
                // for a finishing Activity but shown only when it is not finishing.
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
                    // Code 0 is the only success; any other server code reuses onFailure so the
                    // server message is toasted.
                    if (myUserInfo.getCode() == 0) {
                        target.onLoginSuccess(myUserInfo);
                    } else {
                        onFailure(myUserInfo.getCode(), myUserInfo.getMessage());
                    }
                } else {
                    // A reply that JsonUtils cannot map yields null and is reported as code -1
                    // with a fixed message.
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
        }, username, psw);
    }

}
