package com.zenvora.hepi.tricks.common;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class ComboFrameLayout_ViewBinding implements Unbinder {
  /**
   * Throws if either id is missing from the layout or is a different view type.
   */
  public ComboFrameLayout_ViewBinding(ComboFrameLayout target, View source) {
    target.mNumbView = Utils.findRequiredViewAsType(source, R.id.combo_cv_num, "field 'mNumbView'", ComboNumView.class);
    target.mComboType = Utils.findRequiredViewAsType(source, R.id.combo_iv_tag, "field 'mComboType'", ImageView.class);
  }

  @Override
  public void unbind() {
    // nothing to release
  }
}
