/*
 * Connects the settings screen's 24 views to the fields of a SettingActivity and releases them.
 * The constructor resolves each id within the given source view and stores the view, cast to the
 * field's declared type, directly in the activity; unbind nulls the same 24 fields. Between the
 * two calls the binding holds the activity in target, and clearing that reference in unbind makes
 * any second call throw. Rows the activity never gives a listener are still bound, so their ids
 * must exist in the layout too.
 */
package com.zenvora.hepi.modules.setting.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the views; non-null from construction until the first unbind.
   */
  private SettingActivity target;

  /**
   * The lookups run in declaration order against source, which must hold every one of these ids.
   * The first missing or mistyped view raises an error naming the quoted field, and the fields
   * assigned before it remain set.
   */
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;
    target.whiteIvBack = Utils.findRequiredViewAsType(source, R.id.white_iv_back, "field 'whiteIvBack'", ImageView.class);
    target.whiteTvTitle = Utils.findRequiredViewAsType(source, R.id.white_tv_title, "field 'whiteTvTitle'", TextView.class);
    target.whiteIvRight = Utils.findRequiredViewAsType(source, R.id.white_iv_right, "field 'whiteIvRight'", ImageView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.settingTvAccount = Utils.findRequiredViewAsType(source, R.id.setting_tv_account, "field 'settingTvAccount'", TextView.class);
    target.settingRlAccount = Utils.findRequiredViewAsType(source, R.id.setting_rl_account, "field 'settingRlAccount'", RelativeLayout.class);
    target.settingTvPush = Utils.findRequiredViewAsType(source, R.id.setting_tv_push, "field 'settingTvPush'", TextView.class);
    target.settingRlPush = Utils.findRequiredViewAsType(source, R.id.setting_rl_push, "field 'settingRlPush'", RelativeLayout.class);
    target.settingTvHelp = Utils.findRequiredViewAsType(source, R.id.setting_tv_help, "field 'settingTvHelp'", TextView.class);
    target.settingRlHelp = Utils.findRequiredViewAsType(source, R.id.setting_rl_help, "field 'settingRlHelp'", RelativeLayout.class);
    target.settingTvRule = Utils.findRequiredViewAsType(source, R.id.setting_tv_rule, "field 'settingTvRule'", TextView.class);
    target.settingRlRule = Utils.findRequiredViewAsType(source, R.id.setting_rl_rule, "field 'settingRlRule'", RelativeLayout.class);
    target.settingTvPrivacy = Utils.findRequiredViewAsType(source, R.id.setting_tv_privacy, "field 'settingTvPrivacy'", TextView.class);
    target.settingRlPrivacy = Utils.findRequiredViewAsType(source, R.id.setting_rl_privacy, "field 'settingRlPrivacy'", RelativeLayout.class);
    target.settingTvAbout = Utils.findRequiredViewAsType(source, R.id.setting_tv_about, "field 'settingTvAbout'", TextView.class);
    target.settingRlAbout = Utils.findRequiredViewAsType(source, R.id.setting_rl_about, "field 'settingRlAbout'", RelativeLayout.class);
    target.settingTvLogout = Utils.findRequiredViewAsType(source, R.id.setting_tv_logout, "field 'settingTvLogout'", TextView.class);
    target.settingRlLogout = Utils.findRequiredViewAsType(source, R.id.setting_rl_logout, "field 'settingRlLogout'", RelativeLayout.class);
    // The title bar's right-hand text is bound after the logout row in the same pass; lookup order
    // only decides which missing view is reported first.
    target.whiteTvRightText = Utils.findRequiredViewAsType(source, R.id.white_tv_right_text, "field 'whiteTvRightText'", TextView.class);
    target.settingTvServer = Utils.findRequiredViewAsType(source, R.id.setting_tv_server, "field 'settingTvServer'", TextView.class);
    target.settingTvCurrent = Utils.findRequiredViewAsType(source, R.id.setting_tv_current, "field 'settingTvCurrent'", TextView.class);
    target.settingTvVersion = Utils.findRequiredViewAsType(source, R.id.setting_tv_version, "field 'settingTvVersion'", TextView.class);
    target.settingVersion = Utils.findRequiredViewAsType(source, R.id.setting_version, "field 'settingVersion'", TextView.class);
    // The server row is bound whether or not developer mode is on; the activity sets its
    // visibility after binding.
    target.settingRlServer = Utils.findRequiredViewAsType(source, R.id.setting_rl_server, "field 'settingRlServer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Copying and then nulling target before the fields means a repeated unbind fails on the null
    // check instead of clearing the activity twice.
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor set is nulled here, so after unbinding the activity's view
    // fields read null until it is bound again.
    target.whiteIvBack = null;
    target.whiteTvTitle = null;
    target.whiteIvRight = null;
    target.rlTitle = null;
    target.settingTvAccount = null;
    target.settingRlAccount = null;
    target.settingTvPush = null;
    target.settingRlPush = null;
    target.settingTvHelp = null;
    target.settingRlHelp = null;
    target.settingTvRule = null;
    target.settingRlRule = null;
    target.settingTvPrivacy = null;
    target.settingRlPrivacy = null;
    target.settingTvAbout = null;
    target.settingRlAbout = null;
    target.settingTvLogout = null;
    target.settingRlLogout = null;
    target.whiteTvRightText = null;
    target.settingTvServer = null;
    target.settingTvCurrent = null;
    target.settingTvVersion = null;
    target.settingVersion = null;
    target.settingRlServer = null;
  }
}
