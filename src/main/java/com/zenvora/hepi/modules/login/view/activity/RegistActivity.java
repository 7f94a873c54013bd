/*
 * Hosts the phone sign-up and login flow by swapping fragments in the single container
 * regist_content. The phone step comes first, and it leads to the verify-code, login,
 * forgot-password or profile-completion step. Each step replaces the current one and is pushed on
 * the back stack under its own tag, which is also its fragment tag. One CountDownTimer counts down
 * the code-resend wait and pushes each tick to whichever of the verify-code or forget-password
 * fragments is attached. onLoginSuccess either sends a new user to the profile step or posts
 * BusEvent(11, true) and returns to SchemeActivity or MainActivity. onRelease cancels the timer
 * and then releases every fragment it still holds.
 */
package com.zenvora.hepi.modules.login.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenvora.hepi.R;
import com.zenvora.hepi.SchemeActivity;
import com.zenvora.hepi.bean.MyUserInfo;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.account.SessionManager;
import com.zenvora.hepi.login.fragment.ForgetPwdFragment;
import com.zenvora.hepi.login.fragment.LoginFragment;
import com.zenvora.hepi.login.fragment.RegistInfoFragment;
import com.zenvora.hepi.login.fragment.RegistVerifyFragment;
import com.zenvora.hepi.login.fragment.RegistVerifyPhoneFragment;
import com.zenvora.hepi.app.AppContext;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.bus.BusEvent;
import com.zenvora.hepi.bus.RxBusUtils;
import com.zenvora.hepi.modules.h5.View.H5Activity;
import com.zenvora.hepi.modules.login.view.dialog.LoginProtectGuideDialog;
import com.zenvora.hepi.modules.main.MainActivity;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.ScreenUtils2;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.hepi.widget.keyboard.util.KeyboardUtils;

public class RegistActivity extends BaseActivity {
    private Context mContext;
    private LoginProtectGuideDialog loginProtectGuideDialog;
    private FragmentTransaction fragmentTransaction;
    /**
     * Each fragment field holds the most recent instance its show method created. A field stays
     * null if its step was never shown.
     */
    private RegistVerifyPhoneFragment verifyPhoneFragment;
    private RegistVerifyFragment verifyCodeFragment;
    private RegistInfoFragment completeInfoFragment;
    private LoginFragment loginFragment;
    private ForgetPwdFragment forgetPwdFragment;

    private CountDownTimer countDownTimer;

    /**
     * Set on each tick and reset to 0 on finish. Fragments can read the current value through
     * getRemainingSeconds.
     */
    private long remainingSeconds = 0;

    public static void start() {
        // Launches from whatever activity AppContext reports as current, so a current activity
        // must exist when start is called.
        Context activity = AppContext.getInstance().getCurrentActivity();
        Intent intent = new Intent(activity, RegistActivity.class);
        intent.addFlags(268435456);
        activity.startActivity(intent);
        ScreenUtils.overrideActivityTransition(activity, true);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_regist);
        getWindow().setSoftInputMode(35);
        mContext = this;
        ScreenUtils2.setTransparentStatusBar(this);
        ScreenUtils2.setLightStatusBar(this);
    }

    @Override
    public void onRelease() {
        // The timer is cancelled first so that no later tick reaches a fragment whose resources
        // have just been released.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (loginProtectGuideDialog != null) {
            loginProtectGuideDialog.onDestroyDialog();
            loginProtectGuideDialog = null;
        }
        if (verifyPhoneFragment != null) {
            verifyPhoneFragment.releaseViews();
            verifyPhoneFragment = null;
        }
        if (verifyCodeFragment != null) {
            verifyCodeFragment.releaseResources();
            verifyCodeFragment = null;
        }
        if (completeInfoFragment != null) {
            completeInfoFragment.releaseResources();
            completeInfoFragment = null;
        }
        if (loginFragment != null) {
            loginFragment.releaseViews();
            loginFragment = null;
        }
        if (forgetPwdFragment != null) {
            forgetPwdFragment.releaseViews();
            forgetPwdFragment = null;
        }
    }

    public void handleBack() {
        // Acts on the fragment currently in regist_content. The phone step is the bottom
        // back-stack entry, and popping it would leave the container empty, so back instead sends
        // the whole task to the background.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.regist_content);
        if (currentFragment instanceof RegistVerifyPhoneFragment) {
            moveTaskToBack(true);
        } else if (!(currentFragment instanceof RegistInfoFragment)) {
            // the profile step cannot be left by going back
            getSupportFragmentManager().popBackStack();
        }
    }

    public long getRemainingSeconds() {
        return remainingSeconds;
    }

    /**
     * Each show method builds a fresh fragment, replaces the container and pushes a back-stack
     * entry. Showing a step twice therefore stacks two entries.
     */
    public void showCompleteInfoFragment() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        completeInfoFragment = RegistInfoFragment.newInstance();
        ScreenUtils.overrideFragmentTransition(fragmentTransaction, true);
        fragmentTransaction.replace(R.id.regist_content, completeInfoFragment, "RegistCompleteInfoFragment");
        fragmentTransaction.addToBackStack("RegistCompleteInfoFragment");
        fragmentTransaction.commit();
    }

    public void showForgetPwdFragment() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        forgetPwdFragment = ForgetPwdFragment.newInstance();
        ScreenUtils.overrideFragmentTransition(fragmentTransaction, true);
        fragmentTransaction.replace(R.id.regist_content, forgetPwdFragment, "ForgetPwdFragment");
        fragmentTransaction.addToBackStack("ForgetPwdFragment");
        fragmentTransaction.commit();
    }

    public void openUserRule() {
        // Opens the web page that HttpManager.getH5Url(2) returns, titled with the rule string.
        // openPrivacyPolicy does the same with index 1.
        String url = HttpManager.getH5Url(2);
        H5Activity.launch(mContext, url, mContext.getResources().getString(R.string.activity_setting_rule));
    }

    public void openPrivacyPolicy() {
        H5Activity.launch(mContext, HttpManager.getH5Url(1), mContext.getResources().getString(R.string.activity_setting_privacy));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent myE) {
        // On an action-0 event, a tap outside the focused EditText hides the keyboard before the
        // event is dispatched as usual. Other actions go to the window first and fall back to
        // onTouchEvent when the window does not consume them.
        if (myE.getAction() == 0) {
            View view = getCurrentFocus();
            if (isTouchOutsideEditText(view, myE)) {
                KeyboardUtils.hideKeyboard(this);
            }
            return super.dispatchTouchEvent(myE);
        } else if (getWindow().superDispatchTouchEvent(myE)) {
            return true;
        } else {
            return onTouchEvent(myE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is routed to handleBack and always consumed; every other key gets the default
        // handling.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        handleBack();
        return true;
    }

    @Override
    public void initData() {
        // The phone step is added only when no fragment with its tag exists, so repeated calls do
        // not stack copies. When the step already exists, verifyPhoneFragment stays null and
        // onRelease skips it.
        if (getSupportFragmentManager().findFragmentByTag("RegistVerifyPhoneFragment") == null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            verifyPhoneFragment = RegistVerifyPhoneFragment.newInstance();
            ScreenUtils.overrideFragmentTransition(fragmentTransaction, true);
            fragmentTransaction.replace(R.id.regist_content, verifyPhoneFragment, "RegistVerifyPhoneFragment");
            fragmentTransaction.addToBackStack("RegistVerifyPhoneFragment");
            fragmentTransaction.commit();
        }
        if (!UserSession.getInstance().isProtectGuideShown()) {
            // The shown flag is saved before the dialog is created, so the guide is counted as
            // shown even if mContext is null and nothing appears.
            UserSession.getInstance().setProtectGuideShown();
            if (mContext != null) {
                loginProtectGuideDialog = LoginProtectGuideDialog.newInstance();
                loginProtectGuideDialog.showIn(getSupportFragmentManager(), "LoginProtectGuideDialog");
            }
        }
    }

    public void showLoginFragment(String phone) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        loginFragment = LoginFragment.newInstance(phone);
        ScreenUtils.overrideFragmentTransition(fragmentTransaction, true);
        fragmentTransaction.replace(R.id.regist_content, loginFragment, "LoginFragment");
        fragmentTransaction.addToBackStack("LoginFragment");
        fragmentTransaction.commit();
    }

    public void showVerifyCodeFragment(boolean isNew, String phone) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        verifyCodeFragment = RegistVerifyFragment.newInstance(Boolean.valueOf(isNew), phone);
        ScreenUtils.overrideFragmentTransition(fragmentTransaction, true);
        fragmentTransaction.replace(R.id.regist_content, verifyCodeFragment, "RegistVerifyCodeFragment");
        fragmentTransaction.addToBackStack("RegistVerifyCodeFragment");
        fragmentTransaction.commit();
    }

    public void onLoginSuccess(MyUserInfo info) {
        // The user info JSON is stored before SessionManager.restoreSession is called. A new user
        // then lands on the profile step, which handleBack will not leave.
        UserSession.getInstance().setUserInfo(JsonUtils.toJson(info));
        SessionManager.restoreSession();
        if (info.getData().isIsNewUser()) {
            showCompleteInfoFragment();
        } else {
            RxBusUtils.post2(new BusEvent(11, true));
            // Returns to SchemeActivity if it is still open, and otherwise to MainActivity.
            if (AppContext.getInstance().findActivity(SchemeActivity.class) != null) {
                AppContext.getInstance().backToActivity(SchemeActivity.class);
            } else {
                AppContext.getInstance().backToActivity(MainActivity.class);
            }
        }
    }

    public void startCountdown(long seconds) {
        // Any running timer is cancelled so that only one timer drives the screens. For seconds =
        // 60, the timer runs 60000 ms with a tick every 1000 ms.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        remainingSeconds = seconds;
        countDownTimer = new CountDownTimer(remainingSeconds * 1000, 1000) {

            @Override
            public void onFinish() {
                remainingSeconds = 0;
                // Only one screen is updated: the verify-code fragment if it is set and passes
                // isAdded(), otherwise the forget-password fragment. This also applies in onTick.
                if (verifyCodeFragment != null && verifyCodeFragment.isAdded()) {
                    verifyCodeFragment.resetCountdown();
                } else if (forgetPwdFragment != null && forgetPwdFragment.isAdded()) {
                    forgetPwdFragment.resetCodeButton();
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so 59400 ms left is shown as 59 seconds.
                remainingSeconds = millisUntilFinished / 1000;
                if (verifyCodeFragment != null && verifyCodeFragment.isAdded()) {
                    verifyCodeFragment.updateCountdown(remainingSeconds);
                } else if (forgetPwdFragment != null && forgetPwdFragment.isAdded()) {
                    forgetPwdFragment.showCountdown(remainingSeconds);
                }
            }
        };
        countDownTimer.start();
    }

    // true when the touch lies outside the bounds of the focused EditText
    public boolean isTouchOutsideEditText(View view, MotionEvent myE) {
        // Returns false for a null or non-EditText focus, so the keyboard is kept. As a side
        // effect, every check also makes the EditText's cursor visible.
        if (view instanceof EditText) {
            ((EditText) view).setCursorVisible(true);
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // The bounds are strict, so a touch on an edge counts as outside. With left 100 and
            // width 200, right is 300, and x = 300 returns true.
            return !(myE.getX() > left) || !(myE.getX() < right) || !(myE.getY() > top) || !(myE.getY() < bottom);
        }
        return false;
    }
}
