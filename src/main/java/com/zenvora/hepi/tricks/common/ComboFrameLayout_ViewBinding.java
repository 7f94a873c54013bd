/*
 * Binds ComboFrameLayout's counter and tag image fields to the views with ids combo_cv_num and
 * combo_iv_tag in the given source view. unbind clears those fields again.
 */
package com.zenvora.hepi.tricks.common;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class ComboFrameLayout_ViewBinding implements Unbinder {
  private ComboFrameLayout target;

  public ComboFrameLayout_ViewBinding(ComboFrameLayout target, View source) {
    this.target = target;
    target.mNumbView = Utils.findRequiredViewAsType(source, R.id.combo_cv_num, "field 'mNumbView'", ComboNumView.class);
    target.mComboType = Utils.findRequiredViewAsType(source, R.id.combo_iv_tag, "field 'mComboType'", ImageView.class);
  }

  @Override
  public void unbind() {
    ComboFrameLayout target = this.target;
    // A second unbind call fails because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNumbView = null;
    target.mComboType = null;
  }
}
