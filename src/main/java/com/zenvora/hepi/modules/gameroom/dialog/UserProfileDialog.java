/*
 * Shows a bottom sheet with a user's profile and routes its actions. onCreate reads uid, the
 * initial mute state, source, sourceKey and the home-owner flag from arguments. initView attaches
 * a UserProfilePresenter, hides the action bar, report button and the view field when the uid is
 * the signed-in user's, shows kick only for a home owner and requests the user's data. bindUser
 * fills avatar, nickname, gender with age, horoscope and signature, and only then attaches the
 * action listeners. Mute toggles locally and tells the UserProfileListener, report opens a nested
 * ReportDialog, follow asks the presenter for relation data, kick goes to the listener and message
 * opens a chat.
 */
package com.zenvora.hepi.modules.gameroom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.UserInfoBean;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.base.BaseDialogFragment;
import com.zenvora.hepi.modules.im.view.activity.ChatActivity;
import com.zenvora.hepi.modules.gameroom.presenter.UserProfilePresenter;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ImageLoader;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.hepi.widget.span.SpanBuilder;

public class UserProfileDialog extends BaseDialogFragment {
    /**
     * These fields must be non-private because UserProfileDialog_ViewBinding assigns them; they
     * are null until ButterKnife.bind runs in createView.
     */
    TextView tvReport;
    TextView tvMute;
    TextView tvKick;
    ImageView ivAvatar;
    TextView tvNickname;
    TextView tvAge;
    TextView tvConstellation;
    LinearLayout llAttribute;
    TextView tvSignature;
    /**
     * Named view, so in createView and initView, whose parameters or locals share that name, it is
     * reachable only as this.view.
     */
    View view;
    TextView tvFollow;
    TextView tvMsg;
    LinearLayout llBottom;
    RelativeLayout rlInfo;

    private UserProfileListener listener;
    /**
     * Host activity captured in onCreate; image loading, mute drawables and the chat action all
     * use it.
     */
    private Context hostContext;
    /**
     * Null until bindUser runs; the report and message actions dereference it.
     */
    private UserInfoBean.DataBean userInfo;
    private long uid;
    private int source;
    private String sourceKey;

    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static String KEY_UID = "uid";
    private static String KEY_MUTE = "mute";
    private static String KEY_SOURCE = "source";
    private static String KEY_SOURCE_KEY = "source_key";

    /**
     * Starts from the KEY_MUTE argument and is flipped by toggleMute; only this field changes, and
     * the argument bundle keeps the initial value.
     */
    private boolean muted;
    private boolean homeOwner = false;
    private static String KEY_HOME_OWNER = "home_owner";

    public static UserProfileDialog newInstance(long uid, boolean muted, int source, String sourceKey, boolean bHomeOwner) {
        UserProfileDialog dialog = new UserProfileDialog();
        Bundle args = new Bundle();
        args.putLong(KEY_UID, uid);
        args.putBoolean(KEY_MUTE, muted);
        args.putInt(KEY_SOURCE, source);
        args.putString(KEY_SOURCE_KEY, sourceKey);
        args.putBoolean(KEY_HOME_OWNER, bHomeOwner);
        dialog.setArguments(args);
        return dialog;
    }

    private UserProfilePresenter presenter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostContext = getActivity();
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments uid stays 0 and the other fields keep their defaults.
            this.uid = args.getLong(KEY_UID);
            this.muted = args.getBoolean(KEY_MUTE);
            this.source = args.getInt(KEY_SOURCE);
            this.sourceKey = args.getString(KEY_SOURCE_KEY);
            // A missing home-owner flag reads as false, which hides the kick button in initView.
            this.homeOwner = args.getBoolean(KEY_HOME_OWNER, false);
        }
    }

    @Nullable
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_user_profile, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initView(View view) {
        presenter = new UserProfilePresenter();
        presenter.attach(this);

        // Compares against UserSession's getUid2 to detect the signed-in user's own profile.
        if (uid == UserSession.getInstance().getUid2()) {
            llBottom.setVisibility(View.GONE);
            tvReport.setVisibility(View.GONE);
            this.view.setVisibility(View.GONE);
        }
        if (this.homeOwner) {
            tvKick.setVisibility(View.VISIBLE);
        } else {
            tvKick.setVisibility(View.GONE);
        }
        // This is the only data request here; the views are filled by bindUser.
        presenter.fetchUserInfo(uid);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing presenter and listener makes later follow clicks and mute, follow and kick
        // callbacks skip through their null checks.
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }

        if (listener != null) {
            listener = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // -1 and -2 equal MATCH_PARENT and WRAP_CONTENT.
        setSize(-1, -2);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // Anchored at the bottom with R.style.dlg_bottom_anim; the nested ReportDialog uses
            // dlg_bottom_no_anim.
            window.setWindowAnimations(R.style.dlg_bottom_anim);
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    /**
     * The uid arguments of onFollowStateChanged and onKick are the long uid cast to int.
     */
    public interface UserProfileListener {
        void onMuteChanged(long uid, boolean muted);
        void onFollowStateChanged(int uid, int followState);
        void onKick(int uid, String sourceKey);
    }

    /**
     * State 0 shows fragment_user_follow and stays clickable; 1 shows fragment_user_followed and 2
     * fragment_user_follow_each, both unclickable. Any other value leaves the button unchanged,
     * but the listener is still told.
     */
    public void updateFollowState(int followState) {
        if (followState == 0) {
            tvFollow.setText(getString(R.string.fragment_user_follow));
            tvFollow.setClickable(true);
        } else if (followState == 1) {
            tvFollow.setText(getString(R.string.fragment_user_followed));
            tvFollow.setClickable(false);
        } else if (followState == 2) {
            tvFollow.setText(getString(R.string.fragment_user_follow_each));
            tvFollow.setClickable(false);
        }

        if (null != listener) listener.onFollowStateChanged((int)uid, followState);
    }

    /**
     * A null userInfo is stored and ends binding before any view is touched, leaving the action
     * listeners unset; a non-null one must return non-null getUser and getHoroscope.
     */
    public void bindUser(UserInfoBean.DataBean userInfo) {
        this.userInfo = userInfo;
        if (this.userInfo == null) return;

        ImageLoader.loadCircleBorder(hostContext, userInfo.getUser().getAvatar(), ivAvatar, ScreenUtils.dpToPx(2), Color.WHITE);
        tvNickname.setText(userInfo.getUser().getNickname());

        // 身份
        SpanBuilder spanBuilder = new SpanBuilder();
        // Gender 1 gets the male icon, 2 the female icon, and any other value the male icon too,
        // each 14 by 14 and followed by the age; for example gender 2 and age 23 gives the female
        // icon then "23".
        if (userInfo.getUser().getGender() == 1) {
            spanBuilder.appendImage(hostContext, R.drawable.ic_gender_male, 14, 14);
        } else if (userInfo.getUser().getGender() == 2) {
            spanBuilder.appendImage(hostContext, R.drawable.ic_gender_female, 14, 14);
        } else {
            spanBuilder.appendImage(hostContext, R.drawable.ic_gender_male, 14, 14);
        }
        spanBuilder.append(String.valueOf(userInfo.getAge()));
        tvAge.setText(spanBuilder);

        // TextUtils.isEmpty treats null and "" alike, so either hides the horoscope tag.
        if (TextUtils.isEmpty(userInfo.getHoroscope().getName())) {
            tvConstellation.setVisibility(View.GONE);
        } else {
            tvConstellation.setText(userInfo.getHoroscope().getName());
            tvConstellation.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(userInfo.getUser().getSignature())) {
            tvSignature.setText(getString(R.string.fragment_mine_def_signature));
        } else {
            tvSignature.setText(userInfo.getUser().getSignature());
        }

        //举报
        tvReport.setOnClickListener(clickListener);

        //设置为静默
        tvMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not routed through clickListener; every tap flips the state.
                toggleMute();
            }
        });

        //关注
        tvFollow.setOnClickListener(clickListener);

        tvMsg.setOnClickListener(clickListener);

        //踢人
        tvKick.setOnClickListener(clickListener);

        // These run after the listeners are attached because setOnClickListener makes tvFollow
        // clickable again; updateFollowState must come later for states 1 and 2 to stay
        // unclickable.
        updateMuteState(muted);
        updateFollowState(userInfo.getFollowState());
    }

    DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onClicked(View v) {
            // Follow and kick use the uid from the arguments, while report and message use the uid
            // and nickname inside userInfo.
            switch (v.getId()) {
                case R.id.tv_report:
                    // The report sheet is shown in the child fragment manager under the tag
                    // "report", and once it reports, this profile dialog closes as well.
                    ReportDialog dialog = ReportDialog.newInstance(userInfo.getUser().getNickname(), userInfo.getUser().getUid(), source, sourceKey);
                    dialog.setReportListener(new ReportDialog.ReportListener() {
                        @Override
                        public void onReported() {
                            onDestroyDialog();
                        }
                    });
                    dialog.showIn(getChildFragmentManager(), "report");
                    break;
                case R.id.tv_follow:
                    // Follow only asks the presenter for relation data; the label changes when
                    // updateFollowState is called.
                    if (null != presenter)
                        presenter.fetchRelation(uid);
                    break;
                case R.id.tv_kick:
                    if (null != listener)
                        listener.onKick((int)uid, sourceKey);
                    break;
                case R.id.tv_msg:
                    // The host activity must be a BaseActivity, or this cast throws
                    // ClassCastException.
                    ChatActivity.startChat((BaseActivity) hostContext, userInfo.getUser().getUid(),
                            userInfo.getUser().getNickname(), userInfo.getUser().getAvatar());
                    break;
            }
        }
    };

    /**
     * Swaps the text and left compound drawable between the muted and unmuted selectors; intrinsic
     * bounds size the drawable from its own dimensions.
     */
    private void updateMuteState(boolean muted){
        if (muted) {
            tvMute.setText(R.string.profile_dlg_muted);
            Drawable drawable = ContextCompat.getDrawable(hostContext, R.drawable.ic_muted_selector);
            tvMute.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            tvMute.setText(R.string.profile_dlg_mute);
            Drawable drawable = ContextCompat.getDrawable(hostContext, R.drawable.ic_mute_selector);
            tvMute.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * For example, starting from muted false, one tap shows profile_dlg_muted and sends
     * onMuteChanged(uid, true).
     */
    private void toggleMute() {
        this.muted = !this.muted;
        updateMuteState(this.muted);

        if (null != listener) listener.onMuteChanged(uid, this.muted);
    }

    /**
     * Cleared in onDestroyView, so it must be set again if the view is recreated.
     */
    public void setListener(UserProfileListener listener) {
        this.listener = listener;
    }
}
