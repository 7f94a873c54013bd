/*
 * A dialog fragment that inflates the achievement layout and fills its close, light, SVGA
 * animation, content and text view fields through ButterKnife; AchievementDialog_ViewBinding does
 * those lookups.
 */
package com.zenvora.hepi.modules.mine.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.opensource.svgaplayer.SVGAImageView;
import com.zenvora.hepi.R;
import com.zenvora.hepi.base.BaseDialogFragment;

public class AchievementDialog extends BaseDialogFragment implements View.OnClickListener {

  ImageView ivClose;
  ImageView ivLight;
  SVGAImageView ivSvg;
  RelativeLayout rlContent;
  TextView tvShowAchievement;
  TextView tvAchievementTitle;
  TextView tvAchievementContent;

  @Override
  public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_achievement, container, false);
    // Must run before any field is used, because every view field is assigned here from the
    // inflated view.
    ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void initView(View view) {
  }

  @Override
  public void onClick(View v) {
  }

}
