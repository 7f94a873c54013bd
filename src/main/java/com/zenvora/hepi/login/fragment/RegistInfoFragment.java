/*
 * Drives the registration step where a new account enters a nickname, a password (typed twice), a
 * gender and a birthday, and may also set an avatar. A text watcher and the dialog callbacks feed
 * these fields, and after each change updateCompleteButtonState decides whether the complete
 * button can be tapped; a tap then sends the profile through UserInfoPresenter. The avatar takes
 * its own path: the picked image is uploaded with UploadRequester, the returned URL goes to
 * HttpManager.updateAvatar, and the shared update callback shows the image and writes the URL into
 * the cached user info. One ProgressDialog, reached through showLoading, covers both network
 * steps, and releaseResources closes the dialogs and detaches the presenter.
 */
package com.zenvora.hepi.login.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.zenvora.hepi.account.presenter.UserInfoPresenter;
import com.zenvora.hepi.modules.login.view.activity.NewcomerGuideActivity;
import com.zenvora.hepi.modules.login.view.dialog.ChooseBirthDialog;
import com.zenvora.hepi.modules.login.view.dialog.ChooseGenderDialog;
import com.zenvora.hepi.modules.login.view.dialog.ChoosePhotoDialog;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.util.FileUtils2;
import com.zenvora.hepi.util.ImageLoader;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.TimeUtils;
import com.zenvora.hepi.util.ToastUtils;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.hepi.upload.UploadRequester;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 功能：注册-完善信息界面
 */

public class RegistInfoFragment extends BaseFragment implements View.OnClickListener {

    private ImageView backButton;
    private TextView rightButton;
    private EditText nicknameInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private TextView completeButton;
    private LinearLayout genderLayout;
    private TextView genderText;
    private LinearLayout birthdayLayout;
    private TextView birthdayText;

    private NicknameWatcher inputWatcher;
    private ImageView avatarImage;
    private ChoosePhotoDialog avatarDialog;
    private ChooseBirthDialog birthdayDialog;
    /**
     * Birthday picked in the birthday dialog, as a long time value. It is formatted by
     * TimeUtils.formatDate, passed to the presenter, and used to seed the next birthday dialog;
     * setupViews sets it to 0.
     */
    private long birthday;
    private ChooseGenderDialog genderDialog;
    protected ProgressDialog progressDialog;

    /**
     * Gender code from the gender dialog: 1 shows the male label and any other value shows the
     * female label. It starts at the int default 0 and is passed unchanged to the dialog and to
     * the presenter.
     */
    private int gender;
    /**
     * Created once by getUpdateCallback and reused for every avatar update.
     */
    private ApiCallback updateCallback;
    private UserInfoPresenter presenter;

    /**
     * The argument bundle is empty, and nothing in this class reads it back.
     */
    public static RegistInfoFragment newInstance() {
        RegistInfoFragment fragment = new RegistInfoFragment();
        Bundle bf = new Bundle();
        fragment.setArguments(bf);
        return fragment;
    }

    /**
     * The avatar dialog is reused across clicks, but its callback is set again each time. It is
     * shown only when the checks on isAdded() and getFragmentManager() pass.
     */
    private void showAvatarDialog() {
        if (null == this.avatarDialog) {
            this.avatarDialog = ChoosePhotoDialog.newInstance(getString(R.string.dlg_edit_avatar_title), true);
        }
        this.avatarDialog.setPhotoCallback(new ChoosePhotoDialog.OnPhotoSelectedListener() {
            @Override
            public void onPhotoSelected(Uri imageUri) {
                RegistInfoFragment.this.avatarDialog.onDestroyDialog();
                uploadAvatar(imageUri);
            }
        });
        if (!this.avatarDialog.isAdded() && getFragmentManager() != null) {
            this.avatarDialog.showIn(getFragmentManager(), "chooseAvatar");
        }
    }

    public void showLoading(boolean isLoading) {
        if (!isContextGone() && null != this.context) {
            showProgress(isLoading, this.context.getString(R.string.update_userinfo_ing), true);
        }
    }

    private void showGenderDialog() {
        // A new dialog is built on every tap and seeded with the current gender code.
        this.genderDialog = ChooseGenderDialog.newInstance(this.gender);
        this.genderDialog.setOnGenderChosenListener(new ChooseGenderDialog.OnGenderChosenListener() {
            @Override
            public void onGenderChosen(int gender) {
                RegistInfoFragment.this.genderDialog.onDestroyDialog();
                RegistInfoFragment.this.gender = gender;
                if (RegistInfoFragment.this.gender == 1){
                    RegistInfoFragment.this.genderText.setText(getString(R.string.dlg_gender_male));
                } else {
                    RegistInfoFragment.this.genderText.setText(getString(R.string.dlg_gender_female));
                }
                // The gender label is one of the button's conditions, so the button is checked
                // again once the label changes.
                updateCompleteButtonState();
            }
        });
        if (!this.genderDialog.isAdded() && getFragmentManager() != null)
            this.genderDialog.showIn(getFragmentManager(), "chooseGender");
    }

    private void showBirthdayDialog() {
        // A new dialog is built on every tap and seeded with the current birthday, which is 0
        // before any date has been picked.
        this.birthdayDialog = ChooseBirthDialog.newInstance(birthday);
        this.birthdayDialog.setOnBirthChosenListener(new ChooseBirthDialog.OnBirthChosenListener() {
            @Override
            public void onBirthChosen(long time) {
                RegistInfoFragment.this.birthdayDialog.onDestroyDialog();
                RegistInfoFragment.this.birthday = time;
                // Replacing the unset marker with a real date is what lets
                // updateCompleteButtonState count the birthday as chosen.
                RegistInfoFragment.this.birthdayText.setText(TimeUtils.formatDate(Long.valueOf(time)));
                updateCompleteButtonState();
            }
        });
        if (!this.birthdayDialog.isAdded() && getFragmentManager() != null) {
            this.birthdayDialog.showIn(getFragmentManager(), "Birthday");
        }
    }

    /**
     * Length rules are not checked again here, because the button is only enabled after
     * updateCompleteButtonState accepts every field. This method checks only that the two
     * passwords match and that a network is up. Example: '123456' and '123457' produce the
     * mismatch toast, and nothing is sent.
     */
    private void submitRegistration() {
        String nickname = this.nicknameInput.getText().toString();
        String password = this.passwordInput.getText().toString();
        String pwdConfirm = this.confirmPasswordInput.getText().toString();
        if (!password.equals(pwdConfirm)) {
            ToastUtils.show(getString(R.string.activity_regist_complete_pwd_unsame));
        } else if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.show(this.context.getString(R.string.s_no_available_network));
        } else {
            // The presenter receives the result of EncryptUtils.encrypt rather than the typed
            // password.
            String md5Psd = kascend.core.utils.EncryptUtils.encrypt(password);
            if (null != this.presenter) {
                // The fourth argument is always an empty string here. If the presenter is null,
                // the tap does nothing.
                this.presenter.updateUserInfo(nickname, md5Psd, this.gender,"", this.birthday);
            }
        }
    }

    /**
     * Builds the callback on the first call and returns the same instance on every later call.
     * Each handler returns early once isContextGone() is true, so no UI work runs after the
     * fragment has lost its context.
     */
    private ApiCallback getUpdateCallback() {
        if (null != this.updateCallback) {
            return this.updateCallback;
        }
        this.updateCallback = new ApiCallback() {
            @Override
            public void onSuccess(String url, JSONObject json) {
                if (RegistInfoFragment.this.isContextGone()) {
                    return;
                }
                showLoading(false);
                int code = json.optInt("code");
                String errorString = json.optString("message");
                // Code 0 means success, and "data" holds the avatar URL. Any other code goes
                // through onFailure, which falls back to a default message when "message" is empty.
                if (code == 0) {
                    String avatar = json.optString("data");
                    saveAvatarUrl(avatar);
                } else {
                    onFailure(code, errorString);
                }
            }

            @Override
            public void onStart() {
                if (RegistInfoFragment.this.isContextGone()) {
                    return;
                }
                showLoading(true);
            }

            @Override
            public void onFailure(int errorCode, String errorString) {
                if (RegistInfoFragment.this.isContextGone()) {
                    return;
                }
                showLoading(false);
                if (TextUtils.isEmpty(errorString)) {
                    errorString = getString(R.string.update_userinfo_failed);
                }
                RegistInfoFragment.this.handleError(false, errorCode, errorString);
            }
        };
        return this.updateCallback;
    }


    /**
     * Enables the button only when the nickname has at least 1 character, each password field has
     * at least 6, and neither the gender label nor the birthday label still shows the unset text.
     * Example: nickname 'a' with passwords '123456' and '12345' stays disabled, because the
     * confirm field has only 5 characters. While any of these views is null, the method changes
     * nothing.
     */
    private void updateCompleteButtonState() {
        if (null != this.nicknameInput
                && null != this.passwordInput && null != this.confirmPasswordInput
                && null != this.genderText && null != this.birthdayText) {
            int nicknameCount = this.nicknameInput.getText().toString().length();
            int pwdCount = this.passwordInput.getText().toString().length();
            int pwdConfirmCount = this.confirmPasswordInput.getText().toString().length();
            String gender = this.genderText.getText().toString();
            String birth = this.birthdayText.getText().toString();
            if (nicknameCount > 0 && pwdCount >= 6 && pwdConfirmCount >= 6 && !gender.equals(getString(R.string.activity_regist_complete_unset))
                    && !birth.equals(getString(R.string.activity_regist_complete_unset))  ) {
                setCompleteButtonEnabled(true);
            } else {
                setCompleteButtonEnabled(false);
            }
        }
    }

    /**
     * Background, text color, clickability and the enabled flag are always set together, so the
     * button's look matches whether it accepts taps.
     */
    public void setCompleteButtonEnabled(boolean enabled) {
        if (null == this.completeButton) {
            return;
        }
        this.completeButton.setBackgroundResource(enabled ? R.drawable.common_btn_selector : R.drawable.common_btn_unable);
        this.completeButton.setTextColor(enabled ? getResources().getColor(R.color.white) : getResources().getColor(R.color.second_black));
        this.completeButton.setClickable(enabled);
        this.completeButton.setEnabled(enabled);
    }

    /**
     * Uses views found by bindViews. Both labels are set to the unset text so that
     * updateCompleteButtonState treats gender and birthday as not chosen; then a new
     * UserInfoPresenter is attached to this fragment.
     */
    @Override
    protected void setupViews() {
        this.backButton.setVisibility(View.GONE);
        setCompleteButtonEnabled(false);
        genderText.setText(R.string.activity_regist_complete_unset);
        this.birthdayText.setText(R.string.activity_regist_complete_unset);
        this.birthday = 0;
        this.presenter = new UserInfoPresenter();
        this.presenter.attach(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_iv_avatar: {
                this.showAvatarDialog();
                break;
            }
            case R.id.regist_ll_gender: {
                this.showGenderDialog();
                break;
            }
            case R.id.regist_ll_birthday: {
                this.showBirthdayDialog();
                break;
            }
            case R.id.regist_tv_complete: {
                this.submitRegistration();
                break;
            }
            // The title bar's right button leaves this step by finishing the host activity,
            // without submitting anything.
            case R.id.base_tv_right: {
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            }
        }
    }

    public void notifyRegisterSuccess() {
        // A new account goes on to the newcomer guide, which tells of the login (event 11) when it ends.
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), NewcomerGuideActivity.class));
            getActivity().finish();
        }
    }

    /**
     * Once context is null, showLoading and showProgress return without doing anything. Each
     * dialog is closed before its field is cleared, and the presenter is detached before it is
     * dropped.
     */
    public void releaseResources() {
        if (null != this.inputWatcher) {
            this.inputWatcher = null;
        }
        if (null != this.context) {
            this.context = null;
        }
        if (null != this.avatarDialog) {
            this.avatarDialog.onDestroyDialog();
            this.avatarDialog = null;
        }
        if (null != this.birthdayDialog) {
            this.birthdayDialog.onDestroyDialog();
            this.birthdayDialog = null;
        }
        if (null != this.genderDialog) {
            this.genderDialog.onDestroyDialog();
            this.genderDialog = null;
        }
        if (null != this.presenter) {
            this.presenter.detach();
            this.presenter = null;
        }
    }

    /**
     * The same instance is attached to the nickname field and to both password fields. A change in
     * any of them therefore filters the nickname again and refreshes the complete button.
     */
    private class NicknameWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (null == nicknameInput) {
                return;
            }
            String input = nicknameInput.getText().toString();
            Pattern p = Pattern.compile("[^\\u4e00-\\u9fa5a-zA-Z0-9_]"); //只保留中文、字母、数字和下划线
            Matcher m = p.matcher(input);
            // Example: 'a b!_1' becomes 'ab_1'. The space and the '!' are removed, and trim drops
            // any whitespace left at the ends.
            String nicknameNoPunctuate = m.replaceAll("").trim();
            if (!input.equals(nicknameNoPunctuate)) {
                // Setting the filtered text fires this watcher again, but the second pass finds
                // nothing to remove and stops. The cursor is then placed after the last character.
                nicknameInput.setText(nicknameNoPunctuate);
                nicknameInput.setSelection(nicknameNoPunctuate.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateCompleteButtonState();
        }
    }

    /**
     * Finds every view in the layout and wires up the listeners. The base_iv_back view is only
     * looked up here; setupViews hides it.
     */
    private void bindViews(View view) {
        this.backButton = (ImageView) view.findViewById(R.id.base_iv_back);
        this.rightButton = (TextView)view.findViewById(R.id.base_tv_right);
        this.nicknameInput = (EditText) view.findViewById(R.id.regist_et_nickname);
        this.passwordInput = (EditText) view.findViewById(R.id.regist_et_pwd);
        this.confirmPasswordInput = (EditText) view.findViewById(R.id.regist_et_pwd_again);
        this.completeButton = (TextView) view.findViewById(R.id.regist_tv_complete);
        this.genderText = (TextView) view.findViewById(R.id.regist_tv_gender);
        this.birthdayText = (TextView) view.findViewById(R.id.regist_tv_birthday);
        this.genderLayout = (LinearLayout) view.findViewById(R.id.regist_ll_gender);
        this.birthdayLayout = (LinearLayout) view.findViewById(R.id.regist_ll_birthday);
        this.avatarImage = (ImageView) view.findViewById(R.id.regist_iv_avatar);
        this.inputWatcher = new NicknameWatcher();
        this.nicknameInput.addTextChangedListener(inputWatcher);
        this.passwordInput.addTextChangedListener(inputWatcher);
        this.confirmPasswordInput.addTextChangedListener(inputWatcher);
        this.genderLayout.setOnClickListener(this);
        this.birthdayLayout.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
        this.completeButton.setOnClickListener(this);
        this.avatarImage.setOnClickListener(this);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_regist_complete_info, null);
        bindViews(view);
        return view;
    }

    /**
     * Second step of the avatar path: the uploaded object's URL goes to the server together with
     * the shared update callback. On success that callback shows the image and saves the URL.
     */
    private void updateAvatarOnServer(String objectName) {
        if (NetworkMonitor.getInstance().isConnected()) {
            HttpManager.getInstance().updateAvatar(objectName, this.getUpdateCallback());
        } else {
            ToastUtils.show(R.string.s_no_available_network);
        }
    }

    /**
     * Only one ProgressDialog is kept. Its style, window feature and cancelable flag are set only
     * when it is first created, so later calls change just the message. A show request while the
     * dialog is visible only updates its text, and a hide request when no dialog exists does
     * nothing.
     */
    public void showProgress(boolean showProgress, String message, boolean cancelable) {
        if (isContextGone() || null == this.context) {
            return;
        }
        if (showProgress) {
            if (null == this.progressDialog) {
                this.progressDialog = new ProgressDialog(this.context);
                this.progressDialog.setProgressStyle(0);
                this.progressDialog.requestWindowFeature(1);
                this.progressDialog.setCancelable(cancelable);
            }
            this.progressDialog.setMessage(message);
            if (!this.progressDialog.isShowing()) {
                this.progressDialog.show();
            }
        } else {
            if (null != this.progressDialog && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }
    }

    /**
     * Ends the avatar path on any upload failure by hiding the loading dialog and showing the
     * generic failure toast.
     */
    private void showUpdateFailure() {
        showLoading(false);
        ToastUtils.show(R.string.update_userinfo_failed);
    }

    /**
     * First step of the avatar path. Each check can stop the upload: a missing path or a missing
     * file gives the failure toast, a uid2 of -1 stops with no message, and having no network
     * gives the network toast.
     */
    private void uploadAvatar(Uri imagePath) {
        String path = FileUtils2.getPath(context, imagePath);
        if (path == null) {
            ToastUtils.show(R.string.update_userinfo_failed);
            return;
        }
        File imageFile = new File(path);
        if (!imageFile.exists()) {
            ToastUtils.show(R.string.update_userinfo_failed);
            return;
        }
        long uid2 = UserSession.getInstance().getUid2();
        if (-1L == uid2) {
            return;
        }
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.show(context.getString(R.string.s_no_available_network));
            return;
        }

        UploadRequester uploadRequester = new UploadRequester(context);
        // Only the url argument is used on success, and the JSON body is not read. A non-null url
        // moves on to updateAvatarOnServer, while a null url is handled like a failure.
        uploadRequester.upload("2", uid2, imageFile, new ApiCallback() {
            @Override
            public void onSuccess(String url, JSONObject json) {
                if (RegistInfoFragment.this.isContextGone()) {
                    return;
                }
                if (url != null) {
                    updateAvatarOnServer(url);
                } else {
                    showUpdateFailure();
                }
            }

            @Override
            public void onStart() {
                if (RegistInfoFragment.this.isContextGone()) {
                    return;
                }
                showLoading(true);
            }

            @Override
            public void onFailure(int code, String errorString) {
                if (RegistInfoFragment.this.isContextGone()) {
                    return;
                }
                showUpdateFailure();
            }
        });
    }

    /**
     * Shows the new image in the avatar view, then sets the URL on the cached MyUserInfo and
     * stores the whole object back through UserSession as JSON.
     */
    public void saveAvatarUrl(String url) {
        ImageLoader.loadCrossFade(this.context, url, this.avatarImage);

        MyUserInfo info = UserSession.getInstance().getUserInfo();
        info.getData().getUser().setAvatar(url);
        UserSession.getInstance().setUserInfo(JsonUtils.toJson(info));


    }

}
