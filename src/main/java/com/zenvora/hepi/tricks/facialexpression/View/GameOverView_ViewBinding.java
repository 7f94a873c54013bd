/*
 * Wires GameOverView's fourteen view fields to the views with matching ids in the inflated layout,
 * and clears them again on unbind. ButterKnife.bind in GameOverView.init creates this class with
 * that view as both target and source. Each lookup fails at once if its id is missing or has
 * another view type. A layout change that drops or retypes one of these ids therefore breaks
 * construction of GameOverView.
 */
package com.zenvora.hepi.tricks.facialexpression.View;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zenvora.hepi.R;

public class GameOverView_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can clear the fields; it is null after unbind.
   */
  private GameOverView target;

  public GameOverView_ViewBinding(GameOverView target, View source) {
    this.target = target;
    // The quoted text names the field in the exception message when the lookup fails.
    target.overIvRank = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.over_iv_rank, "field 'overIvRank'", ImageView.class);
    target.overTvTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.over_tv_title, "field 'overTvTitle'", TextView.class);
    target.overTvScore = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.over_tv_score, "field 'overTvScore'", TextView.class);
    target.overTvScoreTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.over_tv_score_title, "field 'overTvScoreTitle'", TextView.class);
    // over_tv_recode is the view where showScores writes the slash-joined rating counts.
    target.overTvRecode = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.over_tv_recode, "field 'overTvRecode'", TextView.class);
    target.overTvRecodeTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.over_tv_recode_title, "field 'overTvRecodeTitle'", TextView.class);
    target.overTvCombo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.over_tv_combo, "field 'overTvCombo'", TextView.class);
    target.overTvComboTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.over_tv_combo_title, "field 'overTvComboTitle'", TextView.class);
    // The only bound view besides the rank image that is not a TextView; it is looked up as a
    // RelativeLayout.
    target.overRlGameInfo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.over_rl_game_info, "field 'overRlGameInfo'", RelativeLayout.class);
    target.overTvDesc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.over_tv_desc, "field 'overTvDesc'", TextView.class);
    // over_exit and over_tv_detail are the two views that GameOverView.show gives its click
    // listener.
    target.overExit = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.over_exit, "field 'overExit'", TextView.class);
    // The countdown texts that the countdown handler hides when it reaches 0.
    target.overTvDownTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.over_tv_down_time, "field 'overTvDownTime'", TextView.class);
    target.overTvDownTimeDesc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.over_tv_down_time_desc, "field 'overTvDownTimeDesc'", TextView.class);
    target.overTvDetail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.over_tv_detail, "field 'overTvDetail'", TextView.class);
  }

  @Override
  public void unbind() {
    GameOverView target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // GameOverView methods such as show dereference these fields, so they cannot run once the
    // fields are nulled.
    target.overIvRank = null;
    target.overTvTitle = null;
    target.overTvScore = null;
    target.overTvScoreTitle = null;
    target.overTvRecode = null;
    target.overTvRecodeTitle = null;
    target.overTvCombo = null;
    target.overTvComboTitle = null;
    target.overRlGameInfo = null;
    target.overTvDesc = null;
    target.overExit = null;
    target.overTvDownTime = null;
    target.overTvDownTimeDesc = null;
    target.overTvDetail = null;
  }
}
