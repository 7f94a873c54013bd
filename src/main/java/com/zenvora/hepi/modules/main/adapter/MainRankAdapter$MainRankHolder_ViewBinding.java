/*
 * Looks up the four views of a rank tile and stores them in the holder's fields when
 * ButterKnife.bind runs on a new MainRankHolder.
 */
package com.zenvora.hepi.modules.main.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class MainRankAdapter$MainRankHolder_ViewBinding implements Unbinder {
  public MainRankAdapter$MainRankHolder_ViewBinding(MainRankAdapter.MainRankHolder target,
      View view) {
    // Each lookup throws if the id is missing from the layout or the view is not of the given
    // class, and the quoted string names the field in that error.
    target.itemIvRankBg = Utils.findRequiredViewAsType(view, R.id.item_iv_rank_bg, "field 'itemIvRankBg'", ImageView.class);
    target.itemIvRankIcon = Utils.findRequiredViewAsType(view, R.id.item_iv_rank_icon, "field 'itemIvRankIcon'", ImageView.class);
    target.itemTvRankName = Utils.findRequiredViewAsType(view, R.id.item_tv_rank_name, "field 'itemTvRankName'", TextView.class);
    target.itemTvRankNickName = Utils.findRequiredViewAsType(view, R.id.item_tv_rank_nick_name, "field 'itemTvRankNickName'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
