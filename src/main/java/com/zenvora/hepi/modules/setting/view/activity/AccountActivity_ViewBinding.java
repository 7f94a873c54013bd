package com.zenvora.hepi.modules.setting.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

/**
 * Assigns AccountActivity's view fields by layout id. Each id must exist in activity_account, and
 * renaming a field means changing its line here, including the quoted name.
 */
public class AccountActivity_ViewBinding implements Unbinder {
  public AccountActivity_ViewBinding(AccountActivity target, View source) {
    target.whiteIvBack = Utils.b(source, R.id.white_iv_back, "field 'whiteIvBack'", ImageView.class);
    target.whiteTvTitle = Utils.b(source, R.id.white_tv_title, "field 'whiteTvTitle'", TextView.class);
    target.whiteIvRight = Utils.b(source, R.id.white_iv_right, "field 'whiteIvRight'", ImageView.class);
    target.rlTitle = Utils.b(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.accountTvId = Utils.b(source, R.id.account_tv_id, "field 'accountTvId'", TextView.class);
    target.accountRlId = Utils.b(source, R.id.account_rl_id, "field 'accountRlId'", RelativeLayout.class);
    target.accountTvPhone = Utils.b(source, R.id.account_tv_phone, "field 'accountTvPhone'", TextView.class);
    target.accountRlPhone = Utils.b(source, R.id.account_rl_phone, "field 'accountRlPhone'", RelativeLayout.class);
  }
}
