/*
 * Runs a password-reset screen hosted by RegistActivity, where the user enters a phone number, an
 * SMS code and a new password. Three text watchers call updateFindButton on every edit, so the
 * submit button is enabled only while the raw phone text is 11 characters, the code at least 4 and
 * the password at least 6. All clicks go through one DebouncedClickListener that dispatches by
 * view id to clear a field, request a code, submit or go back. Code requests share a countdown
 * with the host activity, and showCountdown and resetCodeButton are public so that countdown can
 * drive the get-code button.
 */
package com.zenvora.hepi.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvora.hepi.R;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.modules.login.view.activity.RegistActivity;
import com.zenvora.hepi.base.BaseFragment;
import com.zenvora.hepi.account.presenter.PasswordPresenter;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kascend.core.utils.EncodeUtils;

public class ForgetPwdFragment extends BaseFragment {

    private EditText etPhone;
    private ImageView ivClearPhone;
    private EditText etCode;
    private ImageView ivClearCode;
    private TextView tvGetCode;
    private EditText etPassword;
    private TextView tvFind;
    private ImageView ivBack;
    /**
     * Created in setupViews, so it is null until then; requestVerifyCode and submitForm check for
     * null and then skip the call.
     */
    private PasswordPresenter presenter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the root's layout_* attributes are not resolved against container,
        // and the view is not attached here.
        View view = inflater.inflate(R.layout.fragment_forget_pwd, null);
        bindViews(view);
        return view;
    }

    /**
     * The bundle is empty; this fragment reads no arguments.
     */
    public static ForgetPwdFragment newInstance() {
        ForgetPwdFragment fragment = new ForgetPwdFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupViews() {
        // 初始化presenter
        presenter = new PasswordPresenter();
        // Attaches this fragment as the presenter's view so the presenter can report results back
        // to it.
        presenter.attach(this);
    }


    /**
     * 绑定view
     */
    private void bindViews(View view) {
        ivBack = view.findViewById(R.id.base_iv_back);
        // 手机号码
        etPhone = view.findViewById(R.id.forget_et_phone_number);
        ivClearPhone = view.findViewById(R.id.forget_iv_clean_num);
        // 验证码
        etCode = view.findViewById(R.id.forget_et_code);
        ivClearCode = view.findViewById(R.id.forget_iv_clean_code);
        tvGetCode = view.findViewById(R.id.forget_tv_get_code);
        // 新密码 & 找回密码按钮
        etPassword = view.findViewById(R.id.forget_et_pwd);
        tvFind = view.findViewById(R.id.forget_tv_find);

        // Must run after every findViewById above, because setupListeners dereferences each of
        // these fields and would throw a NullPointerException on any that were still unset.
        setupListeners();
    }



    /**
     * 查找按钮
     */
    public void setFindEnabled(boolean enabled) {
        // A no-op if called before the views are bound.
        if (tvFind == null) return;

        int bgResId = enabled ? R.drawable.common_btn_selector : R.drawable.common_btn_unable;
        tvFind.setBackgroundResource(bgResId);

        int textColorId = enabled ? R.color.white : R.color.second_black;
        tvFind.setTextColor(getResources().getColor(textColorId));
        // Both flags are set, so a disabled button neither receives clicks nor shows as active.
        tvFind.setClickable(enabled);
        tvFind.setEnabled(enabled);
    }

    /**
     * 发送验证码
     */
    private void requestVerifyCode() {
        // Without a network the user only gets a toast: no code is sent and no countdown starts.
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.show(context.getString(R.string.s_no_available_network));
            return;
        }

        if (etPhone != null) {
            // Spaces are stripped first, so input typed in 3-4-4 groups becomes a plain 11-digit
            // string before validation.
            String phone = etPhone.getText().toString().replaceAll(" ", "").trim();
            if (!isValidPhone(phone)) {
                ToastUtils.show(getString(R.string.activity_regist_phone_error));
                return;
            }

            // 检查是否需要启动新倒计时
            RegistActivity activity = (RegistActivity) getActivity();
            // When the fragment is detached nothing is sent, even for a valid number.
            if (activity != null) {
                // 获取剩余倒计时时间，如果大于0则继续倒计时，不发送新验证码
                long remainingSeconds = activity.getRemainingSeconds();
                // A positive remainder means an earlier countdown is still running, so the display
                // resumes from, for example, 37 seconds instead of sending a new code.
                if (remainingSeconds > 0) {
                    // 继续当前倒计时
                    activity.startCountdown(remainingSeconds);
                } else {
                    // 发送验证码
                    if (presenter != null) {
                        presenter.sendSmsCode(phone);
                    }
                    // 启动倒计时
                    activity.startCountdown(60L);
                }
            }
        }
    }

    /**
     * Accepts only strings of exactly 11 ASCII digits that start with 1; "21234567890" fails the
     * prefix check, and a 10-digit number fails the pattern.
     */
    private boolean isValidPhone(String phone) {
        if (phone.length() <= 0) {
            return false;
        }
        if (!phone.startsWith("1")) {
            return false;
        }
        // matches() must consume the whole string, so 12 digits fail just as 10 do.
        Pattern pattern = Pattern.compile("[0-9]{11}");
        Matcher matcher = pattern.matcher(phone);
        if (!matcher.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 提交表单
     */
    private void submitForm() {
        // Fields are not validated here; the only gate is the enabled state that updateFindButton
        // keeps on the button.
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.show(context.getString(R.string.s_no_available_network));
            return;
        }
        // Uses the same space stripping as requestVerifyCode, so both requests send the same phone
        // string.
        String phone = etPhone.getText().toString().replaceAll(" ", "").trim();
        // Only the password goes through EncodeUtils; the phone and SMS code are sent as entered.
        String pwd = EncodeUtils.encode(etPassword.getText().toString());
        String code = etCode.getText().toString();
        if (presenter != null) {
            presenter.resetPassword(phone, code, pwd);
        }
    }

    /**
     * Drops the three inputs, the click listener and the inherited context, but leaves tvFind,
     * tvGetCode and the icons set, so setFindEnabled, showCountdown and resetCodeButton still
     * reach their views.
     */
    public void releaseViews() {
        if (etPhone != null) {
            etPhone = null;
        }
        if (etCode != null) {
            etCode = null;
        }
        if (etPassword != null) {
            etPassword = null;
        }
        if (clickListener != null) {
            clickListener = null;
        }
        if (context != null) {
            context = null;
        }
    }


    /**
     * 找回密码按钮的状态
     */
    private void updateFindButton() {
        // These are raw lengths that still include spaces, so a phone typed as "xxx xxxx xxxx" is
        // 13 characters and keeps the button disabled.
        int phoneLen = etPhone.getText().toString().length();
        int codeLen = etCode.getText().toString().length();
        int pwdLen = etPassword.getText().toString().length();
        // For example, phone 11, code 4 and password 6 enable the button, while a 5-character
        // password disables it.
        if (phoneLen == 11 && pwdLen >= 6 && codeLen >= 4) {
            setFindEnabled(true);
        } else {
            setFindEnabled(false);
        }
    }


    /**
     * 添加事件监听
     */
    private void setupListeners() {
        // 手机号码监听
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, before the clear icon is updated.
                updateFindButton();
                if (etPhone.getText().toString().length() > 0) {
                    ivClearPhone.setVisibility(View.VISIBLE);
                } else {
                    ivClearPhone.setVisibility(View.GONE);
                }
            }
        });
        // 验证码监听
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateFindButton();
                if (etCode.getText().toString().length() > 0) {
                    ivClearCode.setVisibility(View.VISIBLE);
                } else {
                    ivClearCode.setVisibility(View.GONE);
                }
            }
        });
        // 密码监听
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateFindButton();
            }
        });
        // 清除手机号码
        ivClearPhone.setOnClickListener(clickListener);
        // 清除验证码
        ivClearCode.setOnClickListener(clickListener);
        // 获取验证码
        tvGetCode.setOnClickListener(clickListener);
        // 找回密码
        tvFind.setOnClickListener(clickListener);
        // 返回按钮
        ivBack.setOnClickListener(clickListener);
    }

    /**
     * 点击监听
     */
    DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onClicked(View v) {
            // One handler serves all five clickable views, and each is told apart by its id.
            switch (v.getId()) {
                case R.id.base_iv_back:
                    if (getActivity() != null) {
                        ((RegistActivity) getActivity()).handleBack();
                    }
                    break;
                case R.id.forget_iv_clean_num:
                    if (etPhone != null) {
                        // Setting empty text fires the phone watcher, which hides the clear icon
                        // and disables the submit button.
                        etPhone.setText("");
                    }
                    break;
                case R.id.forget_iv_clean_code:
                    if (etCode != null) {
                        etCode.setText("");
                    }
                    break;
                case R.id.forget_tv_get_code:
                    requestVerifyCode();
                    break;
                case R.id.forget_tv_find:
                    submitForm();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 返回上一页
     */
    public void goBack() {
        if (getActivity() != null) {
            ((RegistActivity) getActivity()).handleBack();
        }
    }

    /**
     * 显示倒计时（从外部调用）
     */
    public void showCountdown(long second) {
        if (tvGetCode != null) {
            // Shows the remaining seconds as a bare number, for example 42 as "42".
            tvGetCode.setText(String.valueOf(second));
            tvGetCode.setTextColor(getResources().getColor(R.color.hint_text_color));
            tvGetCode.setGravity(Gravity.CENTER);
            // Disabled while counting, so no new code can be requested until resetCodeButton runs.
            tvGetCode.setEnabled(false);
        }
    }

    /**
     * 重置获取验证码按钮（从外部调用）
     */
    public void resetCodeButton() {
        if (tvGetCode != null) {
            tvGetCode.setEnabled(true);
            tvGetCode.setTextColor(getResources().getColor(R.color.normal_black));
            tvGetCode.setGravity(Gravity.CENTER);
            // Re-enabled with the "again" label, which signals that a code has already been sent
            // once.
            tvGetCode.setText(R.string.activity_regist_code_again);
        }
    }
}
