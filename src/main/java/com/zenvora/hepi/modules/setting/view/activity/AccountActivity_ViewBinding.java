/*
 * Connects the account screen's eight views to the fields of an AccountActivity and releases them
 * again. The constructor finds each view by id in the given source view and assigns it, cast to
 * the field type, straight into the activity. unbind nulls the same eight fields and drops its own
 * reference, so it may be called only once after construction.
 */
package com.zenvora.hepi.modules.setting.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class AccountActivity_ViewBinding implements Unbinder {
  private AccountActivity target;

  /**
   * source must contain all eight ids. A missing or wrongly typed view raises an error naming the
   * quoted field, and fields assigned before it stay set.
   */
  public AccountActivity_ViewBinding(AccountActivity target, View source) {
    this.target = target;
    target.whiteIvBack = Utils.findRequiredViewAsType(source, R.id.white_iv_back, "field 'whiteIvBack'", ImageView.class);
    target.whiteTvTitle = Utils.findRequiredViewAsType(source, R.id.white_tv_title, "field 'whiteTvTitle'", TextView.class);
    target.whiteIvRight = Utils.findRequiredViewAsType(source, R.id.white_iv_right, "field 'whiteIvRight'", ImageView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.accountTvId = Utils.findRequiredViewAsType(source, R.id.account_tv_id, "field 'accountTvId'", TextView.class);
    target.accountRlId = Utils.findRequiredViewAsType(source, R.id.account_rl_id, "field 'accountRlId'", RelativeLayout.class);
    target.accountTvPhone = Utils.findRequiredViewAsType(source, R.id.account_tv_phone, "field 'accountTvPhone'", TextView.class);
    target.accountRlPhone = Utils.findRequiredViewAsType(source, R.id.account_rl_phone, "field 'accountRlPhone'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AccountActivity target = this.target;
    // Clearing target before the fields makes a second call fail at this check rather than repeat
    // the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.whiteIvBack = null;
    target.whiteTvTitle = null;
    target.whiteIvRight = null;
    target.rlTitle = null;
    target.accountTvId = null;
    target.accountRlId = null;
    target.accountTvPhone = null;
    target.accountRlPhone = null;
  }
}
