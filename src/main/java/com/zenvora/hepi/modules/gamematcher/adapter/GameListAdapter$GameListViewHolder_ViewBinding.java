package com.zenvora.hepi.modules.gamematcher.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zenvora.hepi.R;

@SuppressWarnings("unchecked")
public class GameListAdapter$GameListViewHolder_ViewBinding implements Unbinder {
  /**
   * Each lookup throws if the item layout lacks the id or the view has the wrong type.
   */
  public GameListAdapter$GameListViewHolder_ViewBinding(GameListAdapter.GameListViewHolder target,
      View source) {
    target.mGameIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.game_iv_icon, "field 'mGameIcon'", ImageView.class);
    target.mGameName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.game_tv_name, "field 'mGameName'", TextView.class);
  }
}
