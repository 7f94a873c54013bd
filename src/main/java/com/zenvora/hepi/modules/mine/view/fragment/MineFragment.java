/*
 * Shows one user's profile header above a child MineGameInfoFragment, inside a collapsing app bar.
 * The uid comes from the arguments. Each resume runs refreshUserInfo, which paints cached session
 * data when that uid is the signed-in user's and then asks MinePresenter to load the uid.
 * bindUserInfo fills the header from a UserInfoBean.DataBean. Header clicks open settings, the fan
 * or follow lists or profile editing, or finish the host, and MineActivity forwards app-bar
 * changes to setAppBarExpanded and calls release on teardown.
 */
package com.zenvora.hepi.modules.mine.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.MyUserInfo;
import com.zenvora.hepi.bean.UserInfoBean;
import com.zenvora.hepi.modules.follow.view.activity.FollowActivity;
import com.zenvora.hepi.modules.profile.view.activity.MyProfileActivity;
import com.zenvora.hepi.modules.setting.view.activity.SettingActivity;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.base.BaseFragment;
import com.zenvora.hepi.mine.presenter.MinePresenter;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ImageLoader;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.hepi.widget.span.SpanBuilder;

public class MineFragment extends BaseFragment {

  ImageView ivBackground;
  ImageView mineIvBack;
  ImageView mineIvBeauty;
  ImageView mineIvSetting;
  RelativeLayout mineRlTitle;
  ImageView mineIvAvatar;
  ImageView mineIvGender;
  RelativeLayout mineRlAvatar;
  TextView mineTvName;
  TextView mineTvAge;
  ImageView mineIvConstellation;
  TextView mineTvEdit;
  RelativeLayout mineRlInfo;
  TextView mineTvDesc;
  TextView mineTvFans;
  TextView mineTvFansTitle;
  LinearLayout mineLlFans;
  TextView mineTvFollows;
  TextView mineTvFollowsTitle;
  LinearLayout mineLlFollows;
  TextView mineTvHistory;
  TextView mineTvHistoryTitle;
  LinearLayout mineLlHistory;
  CollapsingToolbarLayout collapseToolbar;
  AppBarLayout appbar;
  RelativeLayout fragmentContainer;

  private MineGameInfoFragment gameInfoFragment;
  private MinePresenter presenter;
  /**
   * Session user info cached by refreshUserInfo; the fans and follows clicks fall back to it while
   * boundUser is still null.
   */
  private MyUserInfo userInfo;
  /**
   * User from the last bindUserInfo call; it is preferred over userInfo when opening the fans or
   * follows lists.
   */
  private UserInfoBean.DataBean.UserBean boundUser;
  /**
   * Uid whose profile is shown: -1 when the arguments lack "tag_uid", and 0 when there are no
   * arguments at all.
   */
  private long uid;

  /**
   * Called from createView after ButterKnife binding, because the views are null before that; all
   * six views share the one debounced listener.
   */
  private void bindClickListeners() {
    mineIvSetting.setOnClickListener(clickListener);
    mineLlFans.setOnClickListener(clickListener);
    mineLlFollows.setOnClickListener(clickListener);
    mineTvEdit.setOnClickListener(clickListener);
    mineIvBeauty.setOnClickListener(clickListener);
    mineIvBack.setOnClickListener(clickListener);
  }

  DebouncedClickListener clickListener = new DebouncedClickListener() {
    @Override
    public void onClicked(View v) {
      switch (v.getId()) {
        case R.id.mine_iv_setting:
          MineFragment.this.startActivity(new Intent(MineFragment.this.getActivity(), SettingActivity.class));
          break;
        case R.id.mine_ll_fans:
          // The fans row passes 0 and the follows row passes 1. Both use the user bound by
          // bindUserInfo, or else userInfo already loaded with data and user.
          if (boundUser != null) {
            FollowActivity.start((BaseActivity) context, 0, boundUser.getNickname(), boundUser.getUid());
          } else {
            FollowActivity.start((BaseActivity) context, 0, userInfo.getData().getUser().getNickname(),
              userInfo.getData().getUser().getUid());
          }
          break;
        case R.id.mine_ll_follows:
          if (boundUser != null) {
            FollowActivity.start((BaseActivity) context, 1, boundUser.getNickname(), boundUser.getUid());
          } else {
            FollowActivity.start((BaseActivity) context, 1, userInfo.getData().getUser().getNickname(),
              userInfo.getData().getUser().getUid());
          }
          break;
        case R.id.mine_tv_edit:
          MyProfileActivity.start((BaseActivity) context);
          break;
        case R.id.mine_iv_back:
          if (MineFragment.this.getActivity() != null) {
            MineFragment.this.getActivity().finish();
          }
          break;
        default:
          break;
      }
    }
  };

  /**
   * Example: with session uid 42 and this fragment showing uid 42, the cached avatar, name and
   * signature appear at once; with uid 7 nothing is painted here. In both cases the presenter then
   * loads the uid.
   */
  private void refreshUserInfo() {
    long uid = UserSession.getInstance().getUid2();
    if (this.uid == uid) {
      userInfo = UserSession.getInstance().getUserInfo();
      if (userInfo != null && userInfo.getData() != null && userInfo.getData().getUser() != null) {
        ImageLoader.loadCrossFade(context, userInfo.getData().getUser().getAvatar(), mineIvAvatar);
        mineTvName.setText(userInfo.getData().getUser().getNickname());
        if (TextUtils.isEmpty(userInfo.getData().getUser().getSignature())) {
          mineTvDesc.setText(getString(R.string.fragment_mine_def_signature));
        } else {
          mineTvDesc.setText(userInfo.getData().getUser().getSignature());
        }
      }
    }
    // Runs for every uid and needs the presenter that setupViews creates, so setupViews must run
    // before the first onResume.
    presenter.loadUserInfo(this.uid);
  }

  /**
   * 修改AppBarLayout默认的展开关闭状态
   */
  public void setAppBarExpanded(boolean visible) {
    if (appbar == null) return;
    // Only the app bar's first child has its flags changed; its layout params must be
    // AppBarLayout.LayoutParams or the cast throws.
    View view = appbar.getChildAt(0);
    AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) view.getLayoutParams();
    if (visible) {
      // With SCROLL set, the child scrolls off until it reaches its collapsed height, because of
      // EXIT_UNTIL_COLLAPSED.
      params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
    } else {
      // Without SCROLL the AppBarLayout ignores the other flag, so the header stays fixed and does
      // not collapse.
      params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
    }
    view.setLayoutParams(params);
  }

  @Override
  public void onResume() {
    super.onResume();
    refreshUserInfo();
  }

  @Override
  protected void setupViews() {
    presenter = new MinePresenter();
    presenter.attach(this);

    // The null guard keeps a repeated setupViews from adding a second child fragment to the
    // container.
    if (gameInfoFragment == null) {
      gameInfoFragment = MineGameInfoFragment.newInstance(uid);
      FragmentTransaction ft = getChildFragmentManager().beginTransaction();
      ft.add(R.id.fragment_container, gameInfoFragment);
      // commitAllowingStateLoss lets the add go through even after the host's state is saved, at
      // the risk of the add being lost on restore.
      ft.commitAllowingStateLoss();
    }
    // Starts with the header fixed. When hosted in MineActivity, MineGameHistoryFragment later
    // turns scrolling on through MineActivity once it has history items.
    setAppBarExpanded(false);
  }

  public void release() {
    if (gameInfoFragment != null) {
      gameInfoFragment.release();
      gameInfoFragment = null;
    }
    if (presenter != null) {
      presenter.detach();
      presenter = null;
    }
    if (userInfo != null) {
      userInfo = null;
    }
    context = null;
  }


  public static MineFragment newInstance(long uid) {
    MineFragment fragment = new MineFragment();
    Bundle args = new Bundle();
    // The "tag_uid" key must match the key read back in onCreate(Bundle).
    args.putLong("tag_uid", uid);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      uid = args.getLong("tag_uid", -1L);
    }
  }

  @Override
  protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflating with a null parent means the root's layout_ attributes are not resolved against a
    // parent. ButterKnife then fills the view fields, which bindClickListeners needs.
    View rootView = inflater.inflate(R.layout.fragment_mine, null);
    ButterKnife.bind(this, rootView);
    bindClickListeners();
    return rootView;
  }

  /**
   * Fills the whole header from one DataBean and records its user in boundUser; the user and the
   * horoscope must be non-null.
   */
  public void bindUserInfo(UserInfoBean.DataBean dataBean) {
    mineTvName.setText(String.valueOf(dataBean.getFansCount()));
    mineTvFollows.setText(String.valueOf(dataBean.getFollowCount()));
    mineTvFans.setText(String.valueOf(dataBean.getFansCount()));
    mineTvHistory.setText(String.valueOf(0));
    UserInfoBean.DataBean.UserBean user = dataBean.getUser();
    boundUser = user;
    mineTvName.setText(user.getNickname());
    if (TextUtils.isEmpty(user.getSignature())) {
      mineTvDesc.setText(getString(R.string.fragment_mine_def_signature));
    } else {
      mineTvDesc.setText(user.getSignature());
    }

    // Makes the fans and follows rows clickable once a user is bound, so their handlers can read
    // boundUser.
    mineLlFans.setClickable(true);
    mineLlFollows.setClickable(true);

    SpanBuilder builder = new SpanBuilder();
    builder.clear();
    // Example: uid 1001, age 25 and horoscope name N give "ID: 1001   25岁 N", with three spaces,
    // drawn at 12dp in the second_black color.
    builder.appendWithSpans("ID: " + dataBean.getUser().getUid() + "   " + dataBean.getAge()
        + "岁 " + dataBean.getHoroscope().getName(), new AbsoluteSizeSpan(12, true),
      new ForegroundColorSpan(context.getResources().getColor(R.color.second_black)));
    mineTvAge.setText(builder);

    ImageLoader.loadCrossFade(context, dataBean.getHoroscope().getImgUrl(), mineIvConstellation);

    // Gender 1 shows the male icon and 2 the female icon; any other value hides the gender icon.
    if (user.getGender() == 1) {
      mineIvGender.setImageResource(R.drawable.ic_male);
    } else if (user.getGender() == 2) {
      mineIvGender.setImageResource(R.drawable.ic_female);
    } else {
      mineIvGender.setVisibility(View.GONE);
    }
    ImageLoader.loadCrossFade(context, dataBean.getUser().getAvatar(), mineIvAvatar);
  }

}
