/*
 * ButterKnife binding for EmojiExerciseAdapter.EmojiHolder. The constructor looks up each required
 * view in the item layout by id and assigns it to the holder's public fields, and unbind clears
 * them again. findRequiredViewAsType and findRequiredView throw an exception naming the field when
 * an id is absent or the view has the wrong type, so the layout must contain all seven ids.
 */
package com.zenvora.hepi.modules.gamematcher.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zenvora.hepi.R;

@SuppressWarnings("unchecked")
public class EmojiExerciseAdapter$EmojiHolder_ViewBinding implements Unbinder {
  private EmojiExerciseAdapter.EmojiHolder target;

  public EmojiExerciseAdapter$EmojiHolder_ViewBinding(EmojiExerciseAdapter.EmojiHolder target,
      View source) {
    this.target = target;
    target.mIvCircle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.exercise_iv_bg, "field 'mIvCircle'", ImageView.class);
    target.mIvIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.exercise_iv_emoji, "field 'mIvIcon'", ImageView.class);
    target.mTvName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.exercise_tv_name, "field 'mTvName'", TextView.class);
    target.mRankLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.exercise_ll_rank, "field 'mRankLayout'", LinearLayout.class);
    // The three rank views are bound as plain View, since only their background colour and
    // visibility are ever set.
    target.rank1 = butterknife.internal.Utils.findRequiredView(source, R.id.exercise_rank_1, "field 'rank1'");
    target.rank2 = butterknife.internal.Utils.findRequiredView(source, R.id.exercise_rank_2, "field 'rank2'");
    target.rank3 = butterknife.internal.Utils.findRequiredView(source, R.id.exercise_rank_3, "field 'rank3'");
  }

  @Override
  public void unbind() {
    EmojiExerciseAdapter.EmojiHolder target = this.target;
    // A second unbind fails fast instead of doing nothing. Target is cleared before the fields, so
    // the binding holds no reference afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCircle = null;
    target.mIvIcon = null;
    target.mTvName = null;
    target.mRankLayout = null;
    target.rank1 = null;
    target.rank2 = null;
    target.rank3 = null;
  }
}
