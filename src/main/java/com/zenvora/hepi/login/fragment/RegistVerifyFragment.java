/*
 * Drives the registration step where the user types the code sent to a phone number and, for a new
 * account, an invite code. The host must be RegistActivity: it tracks the countdown between code
 * requests and handles back, the agreement, the privacy policy and login results, while
 * RegisterPresenter sends the code and performs the registration. On entry setupViews masks the
 * phone number and requests a code at once. updateCountdown and resetCountdown switch the
 * countdown text between a disabled ticking state and a tappable resend state, and the submit
 * button is enabled only when the trimmed code has at least 4 characters.
 */
package com.zenvora.hepi.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.MyUserInfo;
import com.zenvora.hepi.base.BaseFragment;
import com.zenvora.hepi.account.presenter.RegisterPresenter;
import com.zenvora.hepi.modules.login.view.activity.RegistActivity;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.ToastUtils;

/**
 * 功能：注册-输入验证码界面
 */

public class RegistVerifyFragment extends BaseFragment implements View.OnClickListener {

    private String phoneNumber;
    private EditText verifyCodeInput;
    private EditText inviteCodeInput;
    private TextView submitButton;
    private TextView phoneNumText;
    private TextView countdownText;
    private ImageView clearPhoneButton;
    private ImageView clearInviteButton;
    private ImageView backButton;
    /**
     * Read from the "isNew" argument. It decides whether the invite row is shown and whether the
     * invite code is sent.
     */
    private boolean isNewUser;
    private RegisterPresenter presenter;
    private TextView agreementText;
    private TextView privacyText;
    private LinearLayout inviteLayout;
    private TextView titleText;

    /**
     * createView reads these values back under the same keys, "isNew" and "phonenum".
     */
    public static RegistVerifyFragment newInstance(Boolean isNewUser, String phoneNumber) {
        RegistVerifyFragment fragment = new RegistVerifyFragment();
        Bundle bf = new Bundle();
        bf.putBoolean("isNew", isNewUser);
        bf.putString("phonenum", phoneNumber);
        fragment.setArguments(bf);
        return fragment;
    }

    /**
     * New users get the invite row, the invite title and a 23dp gap above the submit button.
     * Everyone else has the row hidden, the plain title and a 50dp gap.
     */
    private void updateInviteLayout(){
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams)this.submitButton.getLayoutParams();
        if (isNewUser) {
            mLayoutParams.topMargin = ScreenUtils.dpToPx(23.0F);
            inviteLayout.setVisibility(View.VISIBLE);
            titleText.setText(getString(R.string.activity_regist_code_invite_title));
        } else {
            mLayoutParams.topMargin = ScreenUtils.dpToPx(50.0F);
            inviteLayout.setVisibility(View.GONE);
            titleText.setText(getString(R.string.activity_regist_code_title));
        }
        this.submitButton.setLayoutParams(mLayoutParams);
    }

    /**
     * Asks the host how many seconds are left from an earlier request. At 0 or below, a new code
     * is sent and a 60-second countdown starts; otherwise the countdown resumes from the time
     * left, so a second call inside the window sends no new code. With no network, the method
     * returns before any countdown starts or the countdown text is shown.
     */
    private void requestVerifyCode() {
        if (getActivity() != null) {
            // The cast requires the host activity to be a RegistActivity.
            long countdownTime = ((RegistActivity) getActivity()).getRemainingSeconds();
            if (0 >= countdownTime) {
                if (!NetworkMonitor.getInstance().isConnected()) {
                    ToastUtils.show(this.context.getString(R.string.s_no_available_network));
                    return;
                }
                if (this.presenter != null) {
                    this.presenter.sendRegisterCode();
                }
                ((RegistActivity) getActivity()).startCountdown(60L);
            } else {
                ((RegistActivity) getActivity()).startCountdown(countdownTime);
            }
            this.countdownText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the network is checked here, because the submit button stays disabled while the code is
     * under 4 characters. The invite code is sent only for new users; for everyone else an empty
     * string is sent.
     */
    private void submitVerifyCode() {
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.show(this.context.getString(R.string.s_no_available_network));
            return;
        }

        String verifyCode = this.verifyCodeInput.getText().toString().trim();
        String inviteCode = this.isNewUser ? this.inviteCodeInput.getText().toString().trim() : "";
        if ( null != this.presenter) {
            this.presenter.register(verifyCode, inviteCode);
        }
    }

    public void setSubmitButtonEnabled(boolean enabled) {
        if (null == this.submitButton) {
            return;
        }
        this.submitButton.setBackgroundResource(enabled ? R.drawable.common_btn_selector : R.drawable.common_btn_unable);
        this.submitButton.setTextColor(enabled ? getResources().getColor(R.color.white) : getResources().getColor(R.color.second_black));
        this.submitButton.setClickable(enabled);
        this.submitButton.setEnabled(enabled);
    }

    /**
     * Writes the seconds left into the countdown string and disables the view. A disabled view
     * does not reach onClick, so a resend tap only works after resetCountdown enables it again.
     */
    public void updateCountdown(long countdownTime) {
        if (null != this.countdownText) {
            this.countdownText.setText(getString(R.string.activity_regist_count_down, countdownTime));
            this.countdownText.setTextColor(getResources().getColor(R.color.hint_text_color));
            this.countdownText.setGravity(Gravity.CENTER);
            this.countdownText.setEnabled(false);
        }
    }

    /**
     * Enables the countdown view again and shows the resend text, so a tap calls
     * requestVerifyCode.
     */
    public void resetCountdown() {
        if (null != this.countdownText) {
            this.countdownText.setEnabled(true);
            this.countdownText.setTextColor(getResources().getColor(R.color.normal_black));
            this.countdownText.setGravity(Gravity.CENTER);
            this.countdownText.setText(R.string.activity_regist_code_again);
        }
    }

    /**
     * Passes the loaded user info to the host's onLoginSuccess; nothing happens if the fragment
     * has no activity.
     */
    public void onUserInfoLoaded(MyUserInfo info) {
        if (getActivity() != null) {
            ((RegistActivity) getActivity()).onLoginSuccess(info);
        }
    }

    /**
     * Relies on createView having already read the phone number, since the presenter is built with
     * it.
     */
    @Override
    protected void setupViews() {
        this.presenter = new RegisterPresenter(this.context, this.phoneNumber);
        this.presenter.attach(this);
        setSubmitButtonEnabled(false);
        String phone = this.phoneNumber;
        // Only an 11-character number is masked: the country prefix, the first 3 digits, four
        // stars, then the last 4 digits from index 7. Example: '12345678901' shows as the prefix
        // followed by '123****8901'. A number of any other length is shown unchanged.
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            phone = getString(R.string.activity_regist_phone_country_number) + " " + phone.substring(0, 3) + "****" + phone.substring(7);
        }
        phoneNumText.setText(getString(R.string.activity_regist_code_phone_num_hint, phone));
        // A code is requested as soon as the view is set up, subject to the host's countdown.
        this.requestVerifyCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_iv_clean: {
                this.verifyCodeInput.setText("");
                break;
            }
            case R.id.regist_iv_clean_invite: {
                this.inviteCodeInput.setText("");
                break;
            }
            case R.id.tv_countdown: {
                this.requestVerifyCode();
                break;
            }
            case R.id.regist_tv_verify_code: {
                this.submitVerifyCode();
                break;
            }
            case R.id.base_iv_back: {
                if (getActivity() != null) {
                    ((RegistActivity) getActivity()).handleBack();
                }
                break;
            }
            case R.id.user_agreement: {
                if (getActivity() != null) {
                    ((RegistActivity) getActivity()).openUserRule();
                }
                break;
            }
            case R.id.regist_tv_privacy: {
                if (getActivity() != null) {
                    ((RegistActivity) getActivity()).openPrivacyPolicy();
                }
                break;
            }
        }
    }

    /**
     * The presenter's progress dialog is dismissed before the presenter is detached and dropped.
     */
    public void releaseResources() {
        if (null != this.verifyCodeInput) {
            this.verifyCodeInput = null;
        }
        if (null != this.presenter) {
            this.presenter.dismissProgress();
            this.presenter.detach();
            this.presenter = null;
        }
        if (null != this.context) {
            this.context = null;
        }
    }

    /**
     * Ends with updateInviteLayout, which reads isNewUser, so createView must read the arguments
     * before calling this method.
     */
    private void bindViews(View view) {
        this.backButton = (ImageView) view.findViewById(R.id.base_iv_back);
        this.titleText = (TextView) view.findViewById(R.id.regist_tv_title);
        this.agreementText = (TextView) view.findViewById(R.id.user_agreement);
        this.privacyText = (TextView) view.findViewById(R.id.regist_tv_privacy);
        this.verifyCodeInput = (EditText) view.findViewById(R.id.regist_et_verify_code);
        this.clearInviteButton = (ImageView) view.findViewById(R.id.regist_iv_clean_invite);
        this.clearPhoneButton = (ImageView) view.findViewById(R.id.regist_iv_clean);
        this.phoneNumText = (TextView) view.findViewById(R.id.regist_tv_phone_num);
        this.submitButton = (TextView) view.findViewById(R.id.regist_tv_verify_code);
        this.countdownText = (TextView) view.findViewById(R.id.tv_countdown);
        this.inviteLayout = (LinearLayout) view.findViewById(R.id.regist_ll_invite);
        this.inviteCodeInput = (EditText) view.findViewById(R.id.regist_et_verify_invite);
        this.verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change first disables submit, then enables it again only at 4 or more
                // trimmed characters. Example: ' 12 ' trims to 2 characters, so the clear icon
                // appears but submit stays off.
                int phoneNumberCount = s.toString().trim().length();
                RegistVerifyFragment.this.setSubmitButtonEnabled(false);
                if (phoneNumberCount > 0) {
                    RegistVerifyFragment.this.clearPhoneButton.setVisibility(View.VISIBLE);
                    if (phoneNumberCount >= 4) {
                        RegistVerifyFragment.this.setSubmitButtonEnabled(true);
                    }
                } else {
                    RegistVerifyFragment.this.clearPhoneButton.setVisibility(View.GONE);
                }
            }
        });
        // When focus changes, the clear icon is shown only if the field has focus and also
        // contains text.
        this.verifyCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && RegistVerifyFragment.this.verifyCodeInput.getText().length() > 0) {
                    RegistVerifyFragment.this.clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    RegistVerifyFragment.this.clearPhoneButton.setVisibility(View.GONE);
                }
            }
        });
        this.inviteCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // This watcher only toggles the invite clear icon; the invite code has no length rule.
            @Override
            public void afterTextChanged(Editable s) {
                int phoneNumberCount = s.toString().trim().length();
                if (phoneNumberCount > 0) {
                    RegistVerifyFragment.this.clearInviteButton.setVisibility(View.VISIBLE);
                } else {
                    RegistVerifyFragment.this.clearInviteButton.setVisibility(View.GONE);
                }
            }
        });
        this.inviteCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && RegistVerifyFragment.this.inviteCodeInput.getText().length() > 0) {
                    RegistVerifyFragment.this.clearInviteButton.setVisibility(View.VISIBLE);
                } else {
                    RegistVerifyFragment.this.clearInviteButton.setVisibility(View.GONE);
                }
            }
        });
        this.countdownText.setOnClickListener(this);
        this.clearPhoneButton.setOnClickListener(this);
        this.clearInviteButton.setOnClickListener(this);
        this.phoneNumText.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.agreementText.setOnClickListener(this);
        this.privacyText.setOnClickListener(this);
        this.updateInviteLayout();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regist_verify_code, null);
        // Read before bindViews because updateInviteLayout uses isNewUser. With no arguments,
        // isNewUser stays false and phoneNumber stays null.
        if (getArguments() != null) {
            this.isNewUser = getArguments().getBoolean("isNew");
            this.phoneNumber = getArguments().getString("phonenum");
        }
        bindViews(view);
        return view;
    }
}
