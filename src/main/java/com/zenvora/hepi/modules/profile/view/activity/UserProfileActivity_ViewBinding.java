/*
 * Wires the profile screen's views into the fields of a UserProfileActivity, and later releases
 * them. The constructor looks up each view by resource id inside the given source view and stores
 * it, cast to the field's declared type, directly in the activity's fields. unbind sets those same
 * fields back to null. Between the two calls the binding holds the activity in its own target
 * field, so unbind may run only once after construction. The quoted string passed with each lookup
 * names the field in the error raised when a required view is missing or has the wrong type.
 */
package com.zenvora.hepi.modules.profile.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zenvora.hepi.R;
import com.zenvora.hepi.widget.SubscribeButton;

public class UserProfileActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this binding fills. It is kept until unbind so the fields can be cleared
   * there, and nulled at that point so a repeated unbind is detected.
   */
  private UserProfileActivity target;

  /**
   * Runs every lookup once, in declaration order, against source, which must be the root of a
   * layout containing all 26 ids. The first absent or mistyped view stops the constructor with an
   * error naming the quoted field, and fields assigned before it stay set.
   */
  public UserProfileActivity_ViewBinding(UserProfileActivity target, View source) {
    this.target = target;
    target.whiteIvBack = Utils.findRequiredViewAsType(source, R.id.white_iv_back, "field 'whiteIvBack'", ImageView.class);
    target.whiteTvTitle = Utils.findRequiredViewAsType(source, R.id.white_tv_title, "field 'whiteTvTitle'", TextView.class);
    target.whiteIvRight = Utils.findRequiredViewAsType(source, R.id.white_iv_right, "field 'whiteIvRight'", ImageView.class);
    target.whiteTvRightText = Utils.findRequiredViewAsType(source, R.id.white_tv_right_text, "field 'whiteTvRightText'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.userIvAvatar = Utils.findRequiredViewAsType(source, R.id.user_iv_avatar, "field 'userIvAvatar'", ImageView.class);
    target.userIvGender = Utils.findRequiredViewAsType(source, R.id.user_iv_gender, "field 'userIvGender'", ImageView.class);
    target.userRlAvatar = Utils.findRequiredViewAsType(source, R.id.user_rl_avatar, "field 'userRlAvatar'", RelativeLayout.class);
    target.userTvName = Utils.findRequiredViewAsType(source, R.id.user_tv_name, "field 'userTvName'", TextView.class);
    target.userTvAge = Utils.findRequiredViewAsType(source, R.id.user_tv_age, "field 'userTvAge'", TextView.class);
    target.userIvConstellation = Utils.findRequiredViewAsType(source, R.id.user_iv_constellation, "field 'userIvConstellation'", ImageView.class);
    target.userRlInfo = Utils.findRequiredViewAsType(source, R.id.user_rl_info, "field 'userRlInfo'", RelativeLayout.class);
    // Bound as the app's own SubscribeButton widget, so the view with this id in the layout must
    // be that class or a subclass for the cast to succeed.
    target.userSb = Utils.findRequiredViewAsType(source, R.id.user_sb, "field 'userSb'", SubscribeButton.class);
    target.userTvDesc = Utils.findRequiredViewAsType(source, R.id.user_tv_desc, "field 'userTvDesc'", TextView.class);
    target.userTvFans = Utils.findRequiredViewAsType(source, R.id.user_tv_fans, "field 'userTvFans'", TextView.class);
    target.userTvFansTitle = Utils.findRequiredViewAsType(source, R.id.user_tv_fans_title, "field 'userTvFansTitle'", TextView.class);
    target.userTvFollows = Utils.findRequiredViewAsType(source, R.id.user_tv_follows, "field 'userTvFollows'", TextView.class);
    target.fragmentUserFollow = Utils.findRequiredViewAsType(source, R.id.fragment_user_follow, "field 'fragmentUserFollow'", TextView.class);
    target.userTvHistory = Utils.findRequiredViewAsType(source, R.id.user_tv_history, "field 'userTvHistory'", TextView.class);
    target.userTvHistoryTitle = Utils.findRequiredViewAsType(source, R.id.user_tv_history_title, "field 'userTvHistoryTitle'", TextView.class);
    // The collapsing toolbar and app bar are looked up like any other view; nothing here attaches
    // scroll behaviour to them.
    target.collapseToolbar = Utils.findRequiredViewAsType(source, R.id.collapse_toolbar, "field 'collapseToolbar'", CollapsingToolbarLayout.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", RelativeLayout.class);
    target.userLlFans = Utils.findRequiredViewAsType(source, R.id.user_ll_fans, "field 'userLlFans'", LinearLayout.class);
    target.userLlFollows = Utils.findRequiredViewAsType(source, R.id.user_ll_follows, "field 'userLlFollows'", LinearLayout.class);
    target.userLlHistory = Utils.findRequiredViewAsType(source, R.id.user_ll_history, "field 'userLlHistory'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Reads the target into a local and clears the field before touching the activity, so a second
    // unbind hits the null check and throws instead of silently doing nothing.
    UserProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each of the 26 fields set by the constructor so the activity stops referencing its
    // views; reading any of them afterwards yields null.
    target.whiteIvBack = null;
    target.whiteTvTitle = null;
    target.whiteIvRight = null;
    target.whiteTvRightText = null;
    target.rlTitle = null;
    target.userIvAvatar = null;
    target.userIvGender = null;
    target.userRlAvatar = null;
    target.userTvName = null;
    target.userTvAge = null;
    target.userIvConstellation = null;
    target.userRlInfo = null;
    target.userSb = null;
    target.userTvDesc = null;
    target.userTvFans = null;
    target.userTvFansTitle = null;
    target.userTvFollows = null;
    target.fragmentUserFollow = null;
    target.userTvHistory = null;
    target.userTvHistoryTitle = null;
    target.collapseToolbar = null;
    target.appbar = null;
    target.fragmentContainer = null;
    target.userLlFans = null;
    target.userLlFollows = null;
    target.userLlHistory = null;
  }
}
