/*
 * Assigns each AchievementDialog view field by looking up its id in the inflated dialog view.
 * ButterKnife.bind reaches this class by its _ViewBinding name suffix and calls this constructor.
 */
package com.zenvora.hepi.modules.mine.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.zenvora.hepi.R;

public class AchievementDialog_ViewBinding implements Unbinder {
  public AchievementDialog_ViewBinding(AchievementDialog target, View source) {
    // findRequiredViewAsType throws if the id is absent or the view is of another type; the quoted
    // field name appears in that error message.
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
    target.ivLight = Utils.findRequiredViewAsType(source, R.id.iv_light, "field 'ivLight'", ImageView.class);
    target.ivSvg = Utils.findRequiredViewAsType(source, R.id.iv_svg, "field 'ivSvg'", SVGAImageView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    target.tvShowAchievement = Utils.findRequiredViewAsType(source, R.id.tv_show_achievement, "field 'tvShowAchievement'", TextView.class);
    target.tvAchievementTitle = Utils.findRequiredViewAsType(source, R.id.tv_achievement_title, "field 'tvAchievementTitle'", TextView.class);
    target.tvAchievementContent = Utils.findRequiredViewAsType(source, R.id.tv_achievement_content, "field 'tvAchievementContent'", TextView.class);
  }

  /**
   * Clears nothing, so the target keeps its view references after unbinding.
   */
  @Override
  public void unbind() {
  }
}
