/*
 * Binds and releases the three share-row layouts of ShareDialog. The constructor looks each one up
 * by id in the inflated view and assigns it to the dialog's field, failing if a view is absent or
 * of another type. unbind clears those fields.
 */
package com.zenvora.hepi.modules.share.view.dialog;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class ShareDialog_ViewBinding implements Unbinder {
  private ShareDialog target;

  public ShareDialog_ViewBinding(ShareDialog target, View source) {
    this.target = target;
    target.shareRlQq = Utils.findRequiredViewAsType(source, R.id.share_rl_qq, "field 'shareRlQq'", RelativeLayout.class);
    target.shareRlWechat = Utils.findRequiredViewAsType(source, R.id.share_rl_wechat, "field 'shareRlWechat'", RelativeLayout.class);
    target.shareRlCopy = Utils.findRequiredViewAsType(source, R.id.share_rl_copy, "field 'shareRlCopy'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ShareDialog target = this.target;
    // Because target is nulled on the first call, a second unbind throws here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareRlQq = null;
    target.shareRlWechat = null;
    target.shareRlCopy = null;
  }
}
