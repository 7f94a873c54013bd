/*
 * Assigns every view field of MineFragment from the inflated fragment_mine layout, one required
 * lookup per id, when ButterKnife.bind runs in MineFragment.createView. The lookups run in field
 * order. The first id that is missing from the layout, or bound to a view of another class, stops
 * binding with an exception. Any layout change that removes or retypes one of these ids therefore
 * breaks the fragment when it is created.
 */
package com.zenvora.hepi.modules.mine.view.fragment;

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

public class MineFragment_ViewBinding implements Unbinder {
  public MineFragment_ViewBinding(MineFragment target, View source) {
    // The description string is used only in the error message, so it should name the target field
    // for a failure to be traceable.
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    // The back, beauty, setting, fans, follows and edit views found here get the shared click
    // listener in MineFragment.bindClickListeners right after binding.
    target.mineIvBack = Utils.findRequiredViewAsType(source, R.id.mine_iv_back, "field 'mineIvBack'", ImageView.class);
    target.mineIvBeauty = Utils.findRequiredViewAsType(source, R.id.mine_iv_beauty, "field 'mineIvBeauty'", ImageView.class);
    target.mineIvSetting = Utils.findRequiredViewAsType(source, R.id.mine_iv_setting, "field 'mineIvSetting'", ImageView.class);
    target.mineRlTitle = Utils.findRequiredViewAsType(source, R.id.mine_rl_title, "field 'mineRlTitle'", RelativeLayout.class);
    target.mineIvAvatar = Utils.findRequiredViewAsType(source, R.id.mine_iv_avatar, "field 'mineIvAvatar'", ImageView.class);
    // bindUserInfo may later set mineIvGender to GONE when the gender value is neither 1 nor 2.
    target.mineIvGender = Utils.findRequiredViewAsType(source, R.id.mine_iv_gender, "field 'mineIvGender'", ImageView.class);
    target.mineRlAvatar = Utils.findRequiredViewAsType(source, R.id.mine_rl_avatar, "field 'mineRlAvatar'", RelativeLayout.class);
    target.mineTvName = Utils.findRequiredViewAsType(source, R.id.mine_tv_name, "field 'mineTvName'", TextView.class);
    target.mineTvAge = Utils.findRequiredViewAsType(source, R.id.mine_tv_age, "field 'mineTvAge'", TextView.class);
    target.mineIvConstellation = Utils.findRequiredViewAsType(source, R.id.mine_iv_constellation, "field 'mineIvConstellation'", ImageView.class);
    target.mineTvEdit = Utils.findRequiredViewAsType(source, R.id.mine_tv_edit, "field 'mineTvEdit'", TextView.class);
    target.mineRlInfo = Utils.findRequiredViewAsType(source, R.id.mine_rl_info, "field 'mineRlInfo'", RelativeLayout.class);
    target.mineTvDesc = Utils.findRequiredViewAsType(source, R.id.mine_tv_desc, "field 'mineTvDesc'", TextView.class);
    target.mineTvFans = Utils.findRequiredViewAsType(source, R.id.mine_tv_fans, "field 'mineTvFans'", TextView.class);
    target.mineTvFansTitle = Utils.findRequiredViewAsType(source, R.id.mine_tv_fans_title, "field 'mineTvFansTitle'", TextView.class);
    // mineLlFans and mineLlFollows are made clickable in bindUserInfo and open FollowActivity with
    // list type 0 and 1.
    target.mineLlFans = Utils.findRequiredViewAsType(source, R.id.mine_ll_fans, "field 'mineLlFans'", LinearLayout.class);
    target.mineTvFollows = Utils.findRequiredViewAsType(source, R.id.mine_tv_follows, "field 'mineTvFollows'", TextView.class);
    target.mineTvFollowsTitle = Utils.findRequiredViewAsType(source, R.id.mine_tv_follows_title, "field 'mineTvFollowsTitle'", TextView.class);
    target.mineLlFollows = Utils.findRequiredViewAsType(source, R.id.mine_ll_follows, "field 'mineLlFollows'", LinearLayout.class);
    target.mineTvHistory = Utils.findRequiredViewAsType(source, R.id.mine_tv_history, "field 'mineTvHistory'", TextView.class);
    target.mineTvHistoryTitle = Utils.findRequiredViewAsType(source, R.id.mine_tv_history_title, "field 'mineTvHistoryTitle'", TextView.class);
    target.mineLlHistory = Utils.findRequiredViewAsType(source, R.id.mine_ll_history, "field 'mineLlHistory'", LinearLayout.class);
    target.collapseToolbar = Utils.findRequiredViewAsType(source, R.id.collapse_toolbar, "field 'collapseToolbar'", CollapsingToolbarLayout.class);
    // appbar is read by MineFragment.setAppBarExpanded, which keeps the scroll flags in its first
    // child's layout params.
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    // fragmentContainer has the same id, fragment_container, that setupViews uses as the container
    // for MineGameInfoFragment.
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", RelativeLayout.class);
  }

  /**
   * Does nothing; the fields keep their views after unbind.
   */
  @Override
  public void unbind() {
  }
}
