/*
 * Collects a phone number for sign-up and enables the get-code button only while the trimmed input
 * is 11 characters long. A get-code tap goes through requestCode. It requires the agreement flag
 * in the UserSession singleton, strips spaces and checks the number and the network. It then
 * disables the button and asks NewUserPresenter whether the number is new. The host must be a
 * RegistActivity: the other taps, and showResult, hand control to it for password login, the
 * agreement and privacy pages, back, and the verify-code screen.
 */
package com.zenvora.hepi.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvora.hepi.R;
import com.zenvora.hepi.modules.login.view.activity.RegistActivity;
import com.zenvora.hepi.base.BaseFragment;
import com.zenvora.hepi.account.presenter.NewUserPresenter;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.util.ToastUtils;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.hepi.widget.keyboard.util.KeyboardUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 填写手机号
 */
public class RegistVerifyPhoneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Regist page phone number.
     */
    private EditText phoneEdit;

    /**
     * The Regist clean.
     */
    private ImageView cleanIcon;
    /**
     * login password
     */
    private TextView loginPasswordView;

    /**
     * The Regist get code .
     */
    private TextView getCodeView;

    /**
     * The user agreement.
     */
    private TextView agreementView;

    /**
     * The regist read.
     */
    private ImageView readCheckbox;

    /**
     * The regist privacy.
     */
    private TextView privacyView;


    /**
     * Regist page back icon.
     */
    private ImageView backIcon;


    /**
     * Created and attached in setupViews; it is null before that, which requestCode checks before
     * calling it.
     */
    private NewUserPresenter presenter;

    /**
     * 初始化views
     */
    private void initViews(View view) {
        backIcon = (ImageView) view.findViewById(R.id.base_iv_back);
        // The back icon is hidden, so the base_iv_back case in onClick is not reached by tapping
        // it while it stays GONE.
        backIcon.setVisibility(View.GONE);

        readCheckbox = (ImageView) view.findViewById(R.id.regist_iv_read);
        agreementView = (TextView) view.findViewById(R.id.user_agreement);
        privacyView = (TextView) view.findViewById(R.id.regist_tv_privacy);
        phoneEdit = (EditText) view.findViewById(R.id.regist_et_phone_number);
        cleanIcon = (ImageView) view.findViewById(R.id.regist_iv_clean);
        loginPasswordView = (TextView) view.findViewById(R.id.regist_tv_login_password);
        getCodeView = (TextView) view.findViewById(R.id.regist_tv_get_code);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }


            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed length still counts inner spaces. "138 0013 8000" gives 13 and
                // leaves the button disabled, even though requestCode would strip those spaces.
                int length = s.toString().trim().length();
                // The button is reset on every edit and re-enabled only at the exact length, so
                // deleting one digit from 11 turns it off again.
                setGetCodeEnabled(false);
                if (length > 0) {
                    cleanIcon.setVisibility(View.VISIBLE);
                    // only a full 11-digit number enables the get-code button
                    if (length == 11) {
                        setGetCodeEnabled(true);
                    }
                } else
                    cleanIcon.setVisibility(View.GONE);
            }
        });
        // This fragment is the single listener for all clickable views, and onClick tells them
        // apart by view id.
        cleanIcon.setOnClickListener(this);
        loginPasswordView.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        readCheckbox.setOnClickListener(this);
    }


    /**
     * 请求验证码
     */
    private void requestCode() {
        // The keyboard is hidden before any check, so it closes even when the request is refused.
        KeyboardUtils.hideKeyboard(getActivity());
        if (phoneEdit == null) return;
        // Without the ticked agreement the number is never validated or sent.
        if (!UserSession.getInstance().isAgreementRead()) {
            ToastUtils.show(getString(R.string.activity_regist_uncheck));
            return;
        }
        UserSession.getInstance().setAgreementRead(true);
        String tempPhone = phoneEdit.getText().toString().trim();
        // Inner spaces are removed so a number typed in groups validates as bare digits.
        tempPhone = tempPhone.replace(" ", "");
        if (!isValidPhone(tempPhone)) {
            ToastUtils.show(getString(R.string.activity_regist_phone_error));
        } else {
            if (!NetworkMonitor.getInstance().isConnected()) {
                ToastUtils.show(context.getString(R.string.s_no_available_network));
                return;
            }
            // Disabled before the request so further taps do nothing while the check runs; the
            // next text edit decides its state again.
            setGetCodeEnabled(false);
            if (presenter != null)
                presenter.checkNewUser(tempPhone);
        }
    }

    /**
     * 手机合法性检查
     *
     * @param phone 手机需检查的手机号
     * @return true为合法, false为不合法
     */
    private boolean isValidPhone(String phone) {
        // Accepts any non-empty string that starts with 1 and holds only digits. "13800138000"
        // passes, while "23800138000" and "1380013800a" fail. Length is not checked here.
        if (phone.length() <= 0) return false;
        if (!phone.startsWith("1")) return false;
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(phone);
        if (!matcher.matches()) return false;
        return true;
    }


    public static RegistVerifyPhoneFragment newInstance() {
        RegistVerifyPhoneFragment fragment = new RegistVerifyPhoneFragment();
        // The arguments are an empty bundle; nothing in this class reads from them.
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout attributes are not applied. initViews must
        // run here because setupViews reads phoneEdit and readCheckbox.
        View contentView = inflater.inflate(R.layout.fragment_regist_verify_phone, null);
        initViews(contentView);
        return contentView;
    }

    /**
     * Switches the get-code button between its enabled and disabled look and state.
     */
    public void setGetCodeEnabled(boolean enabled) {
        // Returns quietly when the button has not been found yet.
        if (getCodeView == null) {
            return;
        }
        getCodeView.setBackgroundResource(enabled ? R.drawable.common_btn_selector : R.drawable.common_btn_unable);
        getCodeView.setTextColor(enabled ? getResources().getColor(R.color.white) : getResources().getColor(R.color.second_black));
        getCodeView.setClickable(enabled);
        getCodeView.setEnabled(enabled);
    }

    @Override
    protected void setupViews() {
        // A stored username prefills the field; with no user info the name is empty and the button
        // stays off.
        String name = UserSession.getInstance().getUserInfo() == null ? "" : UserSession.getInstance().getUserInfo().getData().getUsername();
        if (!TextUtils.isEmpty(name)) {
            // setText fires the text watcher, so an 11-character username enables the button.
            // setSelection then puts the cursor at the end.
            phoneEdit.setText(name);
            phoneEdit.setSelection(phoneEdit.getText().toString().length());
        } else {
            setGetCodeEnabled(false);
        }
        presenter = new NewUserPresenter();
        presenter.attach(this);
        // The checkbox image mirrors the shared flag, which may already be set from an earlier
        // visit.
        readCheckbox.setImageResource(UserSession.getInstance().isAgreementRead() ? R.drawable.check_box_re_p : R.drawable.check_box_re_n);
    }

    @Override

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_iv_clean://清空手机号
                phoneEdit.setText("");
                break;
            case R.id.regist_tv_login_password://用密码登录
                // Password login also needs the agreement. The number is passed on with spaces
                // removed, even if it is empty or short.
                if (!UserSession.getInstance().isAgreementRead()) {
                    ToastUtils.show(getString(R.string.activity_regist_uncheck));
                    return;
                }
                UserSession.getInstance().setAgreementRead(true);
                if (getActivity() != null) {
                    ((RegistActivity) getActivity()).showLoginFragment(phoneEdit.getText().toString().trim().replace(" ", ""));
                }
                break;
            case R.id.regist_tv_get_code://获取验证码
                requestCode();
                break;
            case R.id.base_iv_back://退出
                if (getActivity() != null)
                    ((RegistActivity) getActivity()).handleBack();
                break;
            case R.id.regist_iv_read:
                // Flips the shared flag and redraws from its new value, so image and flag stay in
                // step.
                UserSession.getInstance().setAgreementRead(!UserSession.getInstance().isAgreementRead());
                readCheckbox.setImageResource(UserSession.getInstance().isAgreementRead() ? R.drawable.check_box_re_p : R.drawable.check_box_re_n);
                break;
            case R.id.user_agreement:
                if (getActivity() != null) {
                    ((RegistActivity) getActivity()).openUserRule();
                }
                break;
            case R.id.regist_tv_privacy:
                if (getActivity() != null) {
                    ((RegistActivity) getActivity()).openPrivacyPolicy();
                }
                break;
        }
    }


    /**
     * Release views.
     */
    public void releaseViews() {
        // Once phoneEdit is null, requestCode returns early.
        if (phoneEdit != null) phoneEdit = null;
        if (context != null) context = null;
    }

    /**
     * Forwards the new-user flag and phone number to the host's verify-code screen; nothing
     * happens when the fragment has no activity.
     */
    public void showResult(boolean isNewUser, String phone) {
        if (getActivity() != null)
            ((RegistActivity) getActivity()).showVerifyCodeFragment(isNewUser, phone);
    }


}
