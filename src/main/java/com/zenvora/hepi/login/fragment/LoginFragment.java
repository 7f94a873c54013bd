/*
 * Runs a phone-and-password login screen hosted by RegistActivity. onCreate reads an optional
 * "phone" argument, and setupViews puts it into the phone field. Two text watchers enable the
 * login button only while the phone text is exactly 11 characters and the password at least 6. The
 * fragment is its own click listener: login goes to LoginPresenter after a network check,
 * forget-password and back are handed to the activity, and onLoginSuccess passes the user on to
 * the activity.
 */
package com.zenvora.hepi.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.MyUserInfo;
import com.zenvora.hepi.modules.login.view.activity.RegistActivity;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.base.BaseFragment;
import com.zenvora.hepi.account.presenter.LoginPresenter;
import com.zenvora.hepi.util.ToastUtils;
import com.zenvora.hepi.widget.keyboard.util.KeyboardUtils;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivBack;
    private EditText etPhone;
    private ImageView ivClearPhone;
    private EditText etPassword;
    private TextView tvForgetPwd;
    private TextView tvLogin;
    private LoginPresenter presenter;
    /**
     * Stays null when the fragment has no "phone" argument, and setText then shows an empty field.
     */
    private String initialPhone;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // A null parent means the root's layout_* attributes are not applied from container.
        View view = inflater.inflate(R.layout.fragment_login, null);
        bindViews(view);
        return view;
    }

    /**
     * 绑定view
     *
     * @param view 视图
     */
    private void bindViews(View view) {
        ivBack = view.findViewById(R.id.base_iv_back);
        // 账号密码输入框
        etPhone = view.findViewById(R.id.login_et_phone_number);
        ivClearPhone = view.findViewById(R.id.login_iv_clean);
        etPassword = view.findViewById(R.id.login_et_pwd);
        tvForgetPwd = view.findViewById(R.id.login_tv_forget_pwd);
        tvLogin = view.findViewById(R.id.login_tv_login);
        // 添加事件监听
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int phoneLen = etPhone.getText().toString().length();
                int pwdLen = etPassword.getText().toString().length();
                // The same rule is repeated in the password watcher, so an edit to either field
                // re-evaluates it; for example, 11 and 5 keep login disabled.
                if (phoneLen == 11 && pwdLen >= 6) {
                    setLoginEnabled(true);
                } else {
                    setLoginEnabled(false);
                }

                // 控制X
                if (phoneLen > 0) {
                    ivClearPhone.setVisibility(View.VISIBLE);
                } else {
                    ivClearPhone.setVisibility(View.GONE);
                }
            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int phoneLen = etPhone.getText().toString().length();
                int pwdLen = etPassword.getText().toString().length();
                if (phoneLen == 11 && pwdLen >= 6) {
                    setLoginEnabled(true);
                } else {
                    setLoginEnabled(false);
                }
            }
        });

        // The focus listener shows the clear icon only while the field is focused and non-empty,
        // but the text watcher shows it on any non-empty edit whatever the focus.
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && etPhone.length() > 0) {
                    ivClearPhone.setVisibility(View.VISIBLE);
                } else {
                    ivClearPhone.setVisibility(View.GONE);
                }
            }
        });

        ivBack.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        ivClearPhone.setOnClickListener(this);
    }

    /**
     * Public and a no-op until the views are bound.
     */
    public void setLoginEnabled(boolean enabled) {
        if (tvLogin == null) return;

        int bgResId = enabled ? R.drawable.common_btn_selector : R.drawable.common_btn_unable;
        tvLogin.setBackgroundResource(bgResId);

        int textColorId = enabled ? R.color.white : R.color.second_black;
        tvLogin.setTextColor(getResources().getColor(textColorId));
        tvLogin.setClickable(enabled);
        tvLogin.setEnabled(enabled);
    }

    /**
     * 提交登录请求
     */
    private void submitLogin() {
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.show(R.string.s_no_available_network);
            return;
        }
        // 禁用登录按钮
        setLoginEnabled(false);
        // 隐藏键盘
        KeyboardUtils.hideKeyboard(getActivity());
        // The phone has its spaces stripped, while the password is sent as typed and is not run
        // through EncodeUtils as on the reset screen.
        presenter.login(etPhone.getText().toString().replaceAll(" ", "").trim(), etPassword.getText().toString());
    }

    public static LoginFragment newInstance(String phone) {
        LoginFragment fragment = new LoginFragment();
        Bundle bundle = new Bundle();
        // The "phone" key must match the key onCreate reads.
        bundle.putString("phone", phone);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupViews() {
        setLoginEnabled(false);
        // 初始化Presenter
        presenter = new LoginPresenter(context);
        presenter.attach(this);
        // 设置初始电话号码
        etPhone.setText(initialPhone);
        // 隐藏清除按钮
        ivClearPhone.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_iv_back: // 返回上一页
                if (getActivity() != null) {
                    ((RegistActivity) getActivity()).handleBack();
                }
                break;
            case R.id.login_iv_clean: // 清空手机号
                // Clearing fires the phone watcher, which disables login and hides the icon.
                etPhone.setText("");
                break;
            case R.id.login_tv_forget_pwd: // 跳转忘记密码界面
                if (getActivity() != null) {
                    ((RegistActivity) getActivity()).showForgetPwdFragment();
                }
                break;
            case R.id.login_tv_login: // 提交表单
                submitLogin();
                break;
            default:
                break;
        }
    }

    /**
     * The presenter is dismissed and detached before the fields are dropped; ivClearPhone, tvLogin
     * and the other views stay set.
     */
    public void releaseViews() {
        if (presenter != null) {
            // 关闭进度对话框
            presenter.dismissProgress();
            // 解绑Presenter
            presenter.detach();
        }
        // 清空view
        if (etPhone != null) {
            etPhone = null;
        }
        if (etPassword != null) {
            etPassword = null;
        }
        if (context != null) {
            context = null;
        }
    }

    /**
     * 登录成功后的回调方法
     *
     * @param user 用户信息
     */
    public void onLoginSuccess(MyUserInfo user) {
        // 通知Activity登录成功
        if (getActivity() != null) {
            ((RegistActivity) getActivity()).onLoginSuccess(user);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 读取传入的手机号码
        Bundle args = getArguments();
        // Arguments are null when the fragment is built without newInstance, and initialPhone then
        // stays null.
        if (args != null) {
            initialPhone = args.getString("phone");
        }
    }
}
