/*
 * Binds MatchFrameLayout's combo view and rating image by id and clears them on unbind. Each
 * lookup throws if its id is missing or has the wrong type, and a second unbind throws.
 */
package com.zenvora.hepi.tricks.facialexpression.View;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.zenvora.hepi.R;
import com.zenvora.hepi.tricks.common.ComboNumView;

public class MatchFrameLayout_ViewBinding implements Unbinder {
  private MatchFrameLayout target;

  public MatchFrameLayout_ViewBinding(MatchFrameLayout target, View source) {
    this.target = target;
    target.mScoreCombo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.score_cb_num, "field 'mScoreCombo'", ComboNumView.class);
    target.mBatterType = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.batter_iv_type, "field 'mBatterType'", ImageView.class);
  }

  @Override
  public void unbind() {
    MatchFrameLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, showBatterAndScore returns early because mBatterType is null.
    target.mScoreCombo = null;
    target.mBatterType = null;
  }
}
