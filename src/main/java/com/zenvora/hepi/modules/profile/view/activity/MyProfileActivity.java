/*
 * Screen where the signed-in user edits their own profile: it fills avatar, nickname, signature,
 * gender and birthday from the cached session user info and sends each tap to a picker dialog or a
 * separate edit screen. initView sets the layout, binds views and registers for bus events.
 * initData fills the views and creates the presenter, and onRelease unregisters from the bus.
 * Edits made on other screens come back as bus events 32–35 and only change the displayed text.
 * The public updateAvatar, updateGender and updateBirthday methods write the new value into its
 * view and into the session copy, which is saved back as JSON. An avatar goes through
 * uploadAvatar, then saveAvatarUrl hands the returned URL to the presenter.
 */
package com.zenvora.hepi.modules.profile.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.MyUserInfo;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.presenter.profile.MyProfilePresenter;
import com.zenvora.hepi.bus.BusEvent;
import com.zenvora.hepi.bus.RxBusUtils;
import com.zenvora.hepi.modules.login.view.dialog.ChooseBirthDialog;
import com.zenvora.hepi.modules.login.view.dialog.ChooseGenderDialog;
import com.zenvora.hepi.modules.login.view.dialog.ChoosePhotoDialog;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.FileUtils2;
import com.zenvora.hepi.util.ImageLoader;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.ScreenUtils2;
import com.zenvora.hepi.util.TimeUtils;
import com.zenvora.hepi.util.ToastUtils;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.hepi.upload.UploadRequester;
import com.hwangjr.rxbus.annotation.Subscribe;

import java.io.File;

import org.json.JSONObject;

/**
 * 用户信息编辑
 */
public class MyProfileActivity extends BaseActivity {

    /**
     * 标题布局
     */
    RelativeLayout rlTitle;
    /**
     * 返回按钮
     */
    ImageView whiteIvBack;
    /**
     * 标题
     */
    TextView whiteTvTitle;
    /**
     * 右侧按钮
     */
    ImageView whiteIvRight;
    /**
     * 头像
     */
    ImageView ivAvatar;
    /**
     * 昵称布局（点击可编辑）
     */
    LinearLayout profileLlNickname;
    /**
     * 个性签名布局（点击可编辑）
     */
    LinearLayout profileLlSignature;
    /**
     * 性别布局（点击可编辑）
     */
    LinearLayout profileLlGender;
    /**
     * 生日布局（点击可编辑）
     */
    LinearLayout profileLlBirth;
    /**
     * 昵称展示
     */
    TextView profileTvNickname;
    /**
     * 个性签名展示
     */
    TextView profileTvSignature;
    /**
     * 性别展示
     */
    TextView profileTvGender;
    /**
     * 生日展示
     */
    TextView profileTvBirth;

    /**
     * Holds this activity, set in initView; showLoading and showProgress return early while it is
     * still null.
     */
    private Context context;

    /**
     * 进度条
     */
    protected ProgressDialog progressDialog;

    /**
     * 头像选择弹窗
     */
    private ChoosePhotoDialog avatarDialog;
    /**
     * 性别选择弹窗
     */
    private ChooseGenderDialog genderDialog;
    /**
     * 生日选择弹窗
     */
    private ChooseBirthDialog birthDialog;

    /**
     * Created in initData; every dialog callback and saveAvatarUrl check it for null, so a choice
     * made before initData runs is silently dropped.
     */
    private MyProfilePresenter presenter;

    @Override
    public void initView() {
        // The layout must be set before ButterKnife.bind, because bind fills the view fields that
        // setupTitle and bindClickListeners then use.
        setContentView(R.layout.activity_user_profile);
        ScreenUtils2.setTransparentStatusBar(this);
        ScreenUtils2.setLightStatusBar(this);
        this.context = this;

        ButterKnife.bind(this);

        // Registration lets onMessageEvent receive bus events; it is paired with unregister2 in
        // onRelease so the activity stops receiving them once released.
        RxBusUtils.register2(this);
        setupTitle();
        bindClickListeners();
    }

    @Override
    public void onRelease() {
        RxBusUtils.unregister2(this);
    }


    /**
     * <p>UI更新方法</p>
     */
    @Subscribe
    public void onMessageEvent(BusEvent busEvent) {
        // Events that arrive while the activity is finishing are ignored.
        if (isFinishing()) return;
        // Codes 32, 33 and 34 replace the nickname, signature and gender text with a String
        // payload; 35 carries a Long timestamp that is formatted for the birthday. Payloads of
        // another type and any other code change nothing.
        switch (busEvent.code) {
            case 32:
                Object nickname = busEvent.payload;
                if (nickname instanceof String) {
                    String realNickname = (String) nickname;
                    if (profileTvNickname != null) {
                        profileTvNickname.setText(realNickname);
                    }
                }
                break;
            case 33:
                Object signature = busEvent.payload;
                if (signature instanceof String) {
                    String realSignature = (String) signature;
                    if (profileTvSignature != null) {
                        profileTvSignature.setText(realSignature);
                    }
                }
                break;
            case 34:
                Object gender = busEvent.payload;
                if (gender instanceof String) {
                    String realGender = (String) gender;
                    if (profileTvGender != null) {
                        profileTvGender.setText(realGender);
                    }
                }
                break;
            case 35:
                Object birthday = busEvent.payload;
                if (birthday instanceof Long) {
                    long timeStamp = (long) birthday;
                    if (profileTvBirth != null) {
                        profileTvBirth.setText(TimeUtils.formatDate(timeStamp));
                    }
                }
        }
    }

    @Override
    public void initData() {
        //填充界面已获取到的用户信息
        MyUserInfo userInfo = UserSession.getInstance().getUserInfo();
        // With no cached info, the views keep their layout text, but the presenter is still
        // created below.
        if (userInfo != null && userInfo.getData() != null) {

            MyUserInfo.DataBean.UserBean userBean = userInfo.getData().getUser();

            ImageLoader.loadCrossFade(context, userBean.getAvatar(), ivAvatar);
            profileTvNickname.setText(userBean.getNickname());
            // A null or empty signature shows the default signature string instead of a blank.
            if (TextUtils.isEmpty(userBean.getSignature())) {
                profileTvSignature.setText(getString(R.string.fragment_mine_def_signature));
            } else {
                profileTvSignature.setText(userBean.getSignature());
            }
            // Gender 1 maps to male and 2 to female; any other value, such as 0, shows the unset
            // text, matching the 0 check in showGenderDialog.
            if (userBean.getGender() == 1) {
                profileTvGender.setText(getString(R.string.dlg_gender_male));
            } else if (userBean.getGender() == 2) {
                profileTvGender.setText(getString(R.string.dlg_gender_female));
            } else {
                profileTvGender.setText(getString(R.string.activity_regist_complete_unset));
            }
            // A birthday of 0 is treated as unset rather than being formatted as a date.
            if (userBean.getBirthday() == 0) {
                profileTvBirth.setText(getString(R.string.activity_regist_complete_unset));
            } else {
                profileTvBirth.setText(TimeUtils.formatDate(userBean.getBirthday()));
            }
        }
        presenter = new MyProfilePresenter(context);
        presenter.attach(this);
    }

    /**
     * 点击选择头像
     */
    private void showAvatarChooser() {
        //验证网络状态
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.show(context.getString(R.string.s_no_available_network));
            return;
        }
        // The avatar dialog is created once and reused, while its callback is set again on every
        // open.
        if (avatarDialog == null) {
            avatarDialog = ChoosePhotoDialog.newInstance(getString(R.string.dlg_edit_avatar_title), true);
        }
        avatarDialog.setPhotoCallback(new ChoosePhotoDialog.OnPhotoSelectedListener() {
            @Override
            public void onPhotoSelected(Uri uri) {
                // The dialog is torn down before the upload starts, so upload progress shows over
                // this screen.
                avatarDialog.onDestroyDialog();
                uploadAvatar(uri);
            }
        });
        // The dialog is shown only when the previous showing was dismissed, so a second tap does
        // not stack another copy.
        if (avatarDialog.isDialogDismissed() && getFragmentManager() != null) {
            avatarDialog.showIn(getSupportFragmentManager(), "chooseAvatar");
        }
    }

    /**
     * 点击选择性别
     */
    private void showGenderDialog() {
        //性别已设置则无法更改
        MyUserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Any nonzero gender locks the field; this check runs before the network check, so an
        // already-set gender shows the unable-to-edit toast even when offline.
        int gender = userInfo.getData().getUser().getGender();
        if (gender != 0) {
            ToastUtils.show(getString(R.string.dlg_edit_unable));
            return;
        }

        //验证网络状态
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.show(context.getString(R.string.s_no_available_network));
            return;
        }

        //未设置性别，弹出如下弹窗进行设置
        genderDialog = ChooseGenderDialog.newInstance(gender);
        genderDialog.setOnGenderChosenListener(new ChooseGenderDialog.OnGenderChosenListener() {
            @Override
            public void onGenderChosen(int gender) {
                //保存性别提交服务器
                genderDialog.onDestroyDialog();
                if (presenter != null) {
                    presenter.updateGender(gender);
                }
            }
        });
        if (genderDialog.isDialogDismissed() && getFragmentManager() != null) {
            genderDialog.showIn(getSupportFragmentManager(), "gender");
        }
    }

    /**
     * 点击选择生日
     */
    private void showBirthDialog() {
        //验证网络状态
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.show(context.getString(R.string.s_no_available_network));
            return;
        }
        // The birthday dialog is seeded with the cached birthday, where 0 means none is set.
        birthDialog = ChooseBirthDialog.newInstance(UserSession.getInstance().getUserInfo().getData().getUser().getBirthday());
        birthDialog.setOnBirthChosenListener(new ChooseBirthDialog.OnBirthChosenListener() {
            @Override
            public void onBirthChosen(long timestamp) {
                birthDialog.onDestroyDialog();
                if (presenter != null) {
                    // The chosen timestamp is handed to the presenter as is.
                    presenter.loadUserInfo(timestamp);
                }
            }
        });
        if (birthDialog.isDialogDismissed() && getFragmentManager() != null) {
            birthDialog.showIn(getSupportFragmentManager(), "Birthday");
        }
    }

    private void bindClickListeners() {
        whiteIvBack.setOnClickListener(clickListener);
        ivAvatar.setOnClickListener(clickListener);
        profileLlNickname.setOnClickListener(clickListener);
        profileLlSignature.setOnClickListener(clickListener);
        profileLlGender.setOnClickListener(clickListener);
        profileLlBirth.setOnClickListener(clickListener);
    }

    /**
     * Dispatches by view id: back finishes the activity, the avatar opens the chooser, nickname
     * and signature launch their own edit activities, and gender and birthday open dialogs.
     */
    DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onClicked(View v) {
            int viewId = v.getId();
            if (viewId == R.id.white_iv_back) {
                finish();
            } else if (viewId == R.id.iv_avatar) {
                showAvatarChooser();
            } else if (viewId == R.id.profile_ll_nickname) {
                EditNicknameActivity.start(MyProfileActivity.this);
            } else if (viewId == R.id.profile_ll_signature) {
                EditSignatureActivity.start(MyProfileActivity.this);
            } else if (viewId == R.id.profile_ll_gender) {
                showGenderDialog();
            } else if (viewId == R.id.profile_ll_birth) {
                showBirthDialog();
            }

        }
    };

    private void setupTitle() {
        whiteTvTitle.setText(getString(R.string.activity_profile_title));
    }

    //上传提交头像
    private void saveAvatarUrl(String avatarUrl) {
        // The network is checked again after the upload, because upload can take time; when
        // offline it hides the spinner shown by the upload's onStart.
        if (NetworkMonitor.getInstance().isConnected()) {
            if (presenter != null) {
                presenter.updateUserInfo(avatarUrl);
            }
        } else {
            showLoading(false);
            ToastUtils.show(R.string.s_no_available_network);
        }

    }

    //显示头像更新失败
    private void showUpdateFailed() {

        // Hides the spinner first, so the failure toast is not covered by the dialog.
        showLoading(false);
        ToastUtils.show(R.string.update_userinfo_failed);
    }

    //更新界面头像
    public void updateAvatar(String avatar) {
        // Updates the view and the session copy, then posts event 31 with the new URL so other
        // subscribers can refresh their avatar.
        ImageLoader.loadCrossFade(context, avatar, ivAvatar);
        MyUserInfo userInfo = UserSession.getInstance().getUserInfo();
        userInfo.getData().getUser().setAvatar(avatar);
        UserSession.getInstance().setUserInfo(JsonUtils.toJson(userInfo));
        RxBusUtils.post2(new BusEvent(31, avatar));
    }

    //更新界面信息
    public void updateGender(int gender) {
        // Only 1 shows male; any other value shows female.
        if (gender == 1) {
            profileTvGender.setText(getString(R.string.dlg_gender_male));
        } else {
            profileTvGender.setText(getString(R.string.dlg_gender_female));
        }

        MyUserInfo userInfo = UserSession.getInstance().getUserInfo();
        userInfo.getData().getUser().setGender(gender);
        UserSession.getInstance().setUserInfo(JsonUtils.toJson(userInfo));
    }

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, MyProfileActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Always uses the updating-user-info message with a cancelable dialog.
     */
    public void showLoading(boolean show) {
        if (isFinishing()) return;
        if (context == null) return;
        showProgress(show, context.getString(R.string.update_userinfo_ing), true);
    }

    public void showProgress(boolean show, String text, boolean cancelable) {

        if (isFinishing()) return;
        if (context == null) return;
        if (show) {
            // The dialog is created once; cancelable is fixed at creation, so later calls can
            // change only the message.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // The title feature has to be requested before the dialog is first shown.
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setCancelable(cancelable);
            }

            progressDialog.setMessage(text);

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            // Hiding does nothing if the dialog was never created or is already hidden.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    //上传图片
    private void uploadAvatar(Uri uri) {
        // The content Uri is resolved to a file path; a null path or a missing file ends with the
        // failure toast.
        String path = FileUtils2.getPath(context, uri);
        if (path == null) {
            ToastUtils.show(R.string.update_userinfo_failed);
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            ToastUtils.show(R.string.update_userinfo_failed);
            return;
        }
        // A uid of -1 returns without any toast or upload.
        long uid = UserSession.getInstance().getUid2();
        if (-1 == uid) {
            return;
        }
        UploadRequester requester = new UploadRequester(context);
        // Callback flow: onStart shows the spinner, and onSuccess with non-null data passes that
        // data on as the avatar URL. Null data or onFailure hides the spinner and shows the
        // failure toast, and each callback does nothing once the activity is finishing.
        requester.upload("2", uid, file, new ApiCallback() {
            @Override
            public void onSuccess(String data, JSONObject dataJson) {
                if (isFinishing()) return;
                if (data != null) {
                    saveAvatarUrl(data);
                } else {
                    showUpdateFailed();
                }
            }

            @Override
            public void onStart() {
                if (isFinishing()) return;
                showLoading(true);
            }

            @Override
            public void onFailure(int code, String message) {
                if (isFinishing()) return;
                showUpdateFailed();
            }
        });
    }

    //更新界面数据信息
    public void updateBirthday(long srtTimeStamp) {
        // Same pattern as updateGender (view, then session JSON), with no bus event posted.
        profileTvBirth.setText(TimeUtils.formatDate(srtTimeStamp));
        MyUserInfo userInfo = UserSession.getInstance().getUserInfo();
        userInfo.getData().getUser().setBirthday(srtTimeStamp);
        UserSession.getInstance().setUserInfo(JsonUtils.toJson(userInfo));
    }
}
