/*
 * Shows another user's public profile for the uid passed in the start intent. initView binds
 * views, registers for bus events, reads the uid (defaulting to -1) and keeps the fans, follows
 * and follow-button views unclickable. initData creates the presenter, requests the profile when
 * the uid is not -1, and adds a game-info fragment for that uid. showUserInfo fills the header
 * from the loaded data, stores it for later follow toggles and enables the three views. Follow
 * taps go through presenter.toggleFollow, and updateSubscribeState and onSubscribeResult display
 * the outcome.
 */
package com.zenvora.hepi.modules.profile.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.UserInfoBean;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.presenter.profile.UserProfilePresenter;
import com.zenvora.hepi.bus.RxBusUtils;
import com.zenvora.hepi.modules.follow.view.activity.FollowActivity;
import com.zenvora.hepi.modules.mine.view.fragment.MineGameInfoFragment;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ImageLoader;
import com.zenvora.hepi.util.ScreenUtils2;
import com.zenvora.hepi.util.ToastUtils;
import com.zenvora.hepi.widget.SubscribeButton;
import com.zenvora.hepi.widget.span.SpanBuilder;

public class UserProfileActivity extends BaseActivity{

    ImageView whiteIvBack;
    TextView whiteTvTitle;
    ImageView whiteIvRight;
    TextView whiteTvRightText;
    RelativeLayout rlTitle;
    ImageView userIvAvatar;
    TextView userTvFans;
    TextView userTvFollows;
    LinearLayout userLlHistory;
    ImageView userIvGender;
    TextView userTvName;
    ImageView userIvConstellation;
    TextView userTvAge;
    RelativeLayout userRlInfo;
    TextView userTvDesc;
    TextView userTvFansTitle;
    TextView userTvHistory;
    TextView userTvHistoryTitle;
    LinearLayout userLlFans;
    LinearLayout userLlFollows;
    RelativeLayout userRlAvatar;
    SubscribeButton userSb;
    CollapsingToolbarLayout collapseToolbar;
    AppBarLayout appbar;
    RelativeLayout fragmentContainer;
    TextView fragmentUserFollow;

    private Context context;

    private UserProfilePresenter presenter;

    /**
     * Stays -1 when the intent has no uid extra; the profile request is skipped in that case.
     */
    private long userId;
    private String nickname;
    /**
     * Set by showUserInfo and passed to toggleFollow; null until the first profile load.
     */
    private UserInfoBean userInfo;
    private MineGameInfoFragment gameInfoFragment;

    private void bindClickListeners(){
        userTvFans.setOnClickListener(clickListener);//粉丝列表
        userTvFollows.setOnClickListener(clickListener);//关注列表
        userSb.setOnClickListener(clickListener);//关注/取关
        whiteIvBack.setOnClickListener(clickListener);//返回键
        // setOnClickListener makes a view clickable, so these setClickable(false) calls must come
        // after it to keep the views inactive until showUserInfo runs.
        userTvFans.setClickable(false);//初始化时设置不可点击
        userTvFollows.setClickable(false);//初始化时设置不可点击
        userSb.setClickable(false);//初始化时设置不可点击
    }

    DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onClicked(View v) {
            // Each data action checks the network first and returns with a toast when offline.
            switch (v.getId()) {
                case R.id.user_tv_fans://粉丝列表
                    if (!NetworkMonitor.getInstance().isConnected()){
                        ToastUtils.show(context.getString(R.string.s_no_available_network));
                        return;
                    }
                    // The fans list opens FollowActivity with 0 and the follows list with 1, both
                    // passing this user's nickname and id; the cast holds because context is this
                    // activity.
                    FollowActivity.start((BaseActivity) context,0,nickname, userId);
                    break;
                case R.id.user_tv_follows://关注列表
                    if (!NetworkMonitor.getInstance().isConnected()){
                        ToastUtils.show(context.getString(R.string.s_no_available_network));
                        return;
                    }
                    FollowActivity.start((BaseActivity) context,1,nickname, userId);
                    break;
                case R.id.user_sb://关注 & 取关
                    if (!NetworkMonitor.getInstance().isConnected()) {
                        ToastUtils.show(context.getString(R.string.s_no_available_network));
                        return;
                    }
                    if (presenter != null) {
                        // Passes the cached profile and id, so the presenter sees the follow state
                        // from the last load.
                        presenter.toggleFollow(userInfo,userId);
                    }
                    break;
                case R.id.white_iv_back://返回键
                    finish();
                    break;
            }
        }
    };


    @Override
    public void initView() {
        setContentView(R.layout.activity_user_profile_other);
        ScreenUtils2.setTransparentStatusBar(this);
        ScreenUtils2.setLightStatusBar(this);

        //布局判定 >= 6.0
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and above the status bar is also tinted pink after being made transparent.
            ScreenUtils2.setStatusBarColor(this, ContextCompat.getColor(this, R.color.pink), 0);
        }

        this.context = this;
        ButterKnife.bind(this);

        RxBusUtils.register2(this);
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getLongExtra("uid", -1);
        }
        bindClickListeners();
    }

    @Override
    public void onRelease() {
        // Unregisters from the bus and drops the presenter reference.
        RxBusUtils.unregister2(this);
        if (null!=presenter){
            presenter = null;
        }
    }

    @Override
    public void initData() {
        presenter = new UserProfilePresenter();
        presenter.attach(this);
        // With uid -1 nothing is requested, but the game-info fragment below is still added with
        // -1.
        if (userId != -1) {
            presenter.loadUserProfile(userId);//获取用户数据
        }

        //游戏信息 Fragment
        if (null == gameInfoFragment){
            //游戏信息
            gameInfoFragment = MineGameInfoFragment.newInstance(userId);
            FragmentTransaction beginTransacton = getSupportFragmentManager().beginTransaction();
            beginTransacton.add(R.id.fragment_container,gameInfoFragment);
            // commitAllowingStateLoss does not throw if the activity state was already saved.
            beginTransacton.commitAllowingStateLoss();
        }
    }

    public static void start(Activity activity, long userId){
        // A null activity makes start do nothing.
        if (activity != null){
            Intent intent = new Intent(activity,UserProfileActivity.class);
            intent.putExtra("uid",userId);
            activity.startActivity(intent);
        }
    }

    public void showUserInfo(UserInfoBean info) {

        userInfo = info;

        userTvFans.setText(String.valueOf(info.getData().getFansCount()));
        userTvFollows.setText(String.valueOf(info.getData().getFollowCount()));

        UserInfoBean.DataBean.UserBean user = info.getData().getUser();
        // Nickname is kept for the fans and follows launches in the click listener.
        nickname = user.getNickname();
        userTvName.setText(user.getNickname());
        if (TextUtils.isEmpty(user.getSignature())){
            userTvDesc.setText(getString(R.string.fragment_mine_def_signature));
        }else {
            userTvDesc.setText(user.getSignature());
        }
        userSb.setStatus(userInfo.getData().getFollowState());//关注 / 取消关注

        //数据加载后可点击
        userTvFans.setClickable(true);
        userTvFollows.setClickable(true);
        userSb.setClickable(true);

        //用户ID、年龄、星座
        SpanBuilder builder = new SpanBuilder();
        builder.clear();
        // For uid 1005 and age 23 the text reads "ID: 1005   23岁 " followed by the horoscope name,
        // all at 12dp in the second_black color.
        builder.appendWithSpans("ID: "+info.getData().getUser().getUid()+"   "+info.getData().getAge()+"岁 "+info.getData().getHoroscope().getName(),
                new AbsoluteSizeSpan(12, true),
                new ForegroundColorSpan(context.getResources().getColor(R.color.second_black)));
        //设置年龄
        userTvAge.setText(builder);
        //设置星座图片
        ImageLoader.loadCrossFade(context,info.getData().getHoroscope().getImgUrl(),userIvConstellation);
        //设置性别
        if (user.getGender() == 1) {//男
            userIvGender.setImageResource(R.drawable.ic_male);
        } else if (user.getGender() == 2) {//女
            userIvGender.setImageResource(R.drawable.ic_female);
        } else {
            // A gender other than 1 or 2 hides the icon instead of showing a placeholder.
            userIvGender.setVisibility(View.GONE);
        }

        //设置头像
        ImageLoader.loadCrossFade(context,info.getData().getUser().getAvatar(), userIvAvatar);//头像

    }

    public void updateSubscribeState(int status) {
        userSb.setStatus(status);
        // Also makes the button visible in case it was hidden.
        userSb.setVisibility(View.VISIBLE);
    }

    public void onSubscribeResult(boolean subscribe, boolean success, int statusCode, String message) {
        // On success the toast depends on direction; on failure the server message is shown, or
        // the default failure text when it is empty.
        if (success) {
            if (subscribe) {
                ToastUtils.show(R.string.subscribe_success);
            } else {
                ToastUtils.show(R.string.unsubscribe_success);
            }
        } else {
            ToastUtils.show(TextUtils.isEmpty(message) ? context.getString(R.string.subscribe_failed) : message);
        }
    }

    /**
     * 设置列表是否可随 AppBar 滚动
     */
    public void setAppBarScrollFlags(boolean enable){
        // Does nothing until the app bar view is bound.
        if (appbar == null){
            return;
        }
        View abl = appbar.getChildAt(0);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) abl.getLayoutParams();
        if (enable){
            // Scroll plus exit-until-collapsed lets the app bar's first child scroll off down to
            // its minimum height; flags of 0 pin it in place.
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        }else {
            params.setScrollFlags(0);
        }
        // The params are set again so the changed flags take effect.
        abl.setLayoutParams(params);
    }

}
