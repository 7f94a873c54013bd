package com.zenvora.hepi.modules.mine.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.zenvora.hepi.base.BaseDialogFragment;

public class AchievementDialog extends BaseDialogFragment implements View.OnClickListener {

  /**
   * These fields are package-private so AchievementDialog_ViewBinding can assign them from the
   * inflated layout.
   */
  ImageView ivClose;
  ImageView ivLight;
  SVGAImageView ivSvg;
  RelativeLayout rlContent;
  TextView tvShowAchievement;
  TextView tvAchievementTitle;
  TextView tvAchievementContent;

  @Override
  public void onClick(View v) {
  }

}
