package com.zenvora.hepi.modules.setting.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

/**
 * Assigns SettingActivity's view fields from the root view by layout id. Each id must exist in
 * activity_setting, and renaming a field or an id means changing its line here, including the
 * quoted field name.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    target.whiteIvBack = Utils.b(source, R.id.white_iv_back, "field 'whiteIvBack'", ImageView.class);
    target.whiteTvTitle = Utils.b(source, R.id.white_tv_title, "field 'whiteTvTitle'", TextView.class);
    target.whiteIvRight = Utils.b(source, R.id.white_iv_right, "field 'whiteIvRight'", ImageView.class);
    target.rlTitle = Utils.b(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.settingTvAccount = Utils.b(source, R.id.setting_tv_account, "field 'settingTvAccount'", TextView.class);
    target.settingRlAccount = Utils.b(source, R.id.setting_rl_account, "field 'settingRlAccount'", RelativeLayout.class);
    target.settingTvPush = Utils.b(source, R.id.setting_tv_push, "field 'settingTvPush'", TextView.class);
    target.settingRlPush = Utils.b(source, R.id.setting_rl_push, "field 'settingRlPush'", RelativeLayout.class);
    target.settingTvHelp = Utils.b(source, R.id.setting_tv_help, "field 'settingTvHelp'", TextView.class);
    target.settingRlHelp = Utils.b(source, R.id.setting_rl_help, "field 'settingRlHelp'", RelativeLayout.class);
    target.settingTvRule = Utils.b(source, R.id.setting_tv_rule, "field 'settingTvRule'", TextView.class);
    target.settingRlRule = Utils.b(source, R.id.setting_rl_rule, "field 'settingRlRule'", RelativeLayout.class);
    target.settingTvPrivacy = Utils.b(source, R.id.setting_tv_privacy, "field 'settingTvPrivacy'", TextView.class);
    target.settingRlPrivacy = Utils.b(source, R.id.setting_rl_privacy, "field 'settingRlPrivacy'", RelativeLayout.class);
    target.settingTvAbout = Utils.b(source, R.id.setting_tv_about, "field 'settingTvAbout'", TextView.class);
    target.settingRlAbout = Utils.b(source, R.id.setting_rl_about, "field 'settingRlAbout'", RelativeLayout.class);
    target.settingTvLogout = Utils.b(source, R.id.setting_tv_logout, "field 'settingTvLogout'", TextView.class);
    target.settingRlLogout = Utils.b(source, R.id.setting_rl_logout, "field 'settingRlLogout'", RelativeLayout.class);
    target.whiteTvRightText = Utils.b(source, R.id.white_tv_right_text, "field 'whiteTvRightText'", TextView.class);
    target.settingTvServer = Utils.b(source, R.id.setting_tv_server, "field 'settingTvServer'", TextView.class);
    target.settingTvCurrent = Utils.b(source, R.id.setting_tv_current, "field 'settingTvCurrent'", TextView.class);
    target.settingTvVersion = Utils.b(source, R.id.setting_tv_version, "field 'settingTvVersion'", TextView.class);
    target.settingVersion = Utils.b(source, R.id.setting_version, "field 'settingVersion'", TextView.class);
    // The server row is looked up like the others even though it stays hidden until dev mode. A
    // view set to GONE is still part of the layout, so the lookup finds it.
    target.settingRlServer = Utils.b(source, R.id.setting_rl_server, "field 'settingRlServer'", RelativeLayout.class);
  }
}
