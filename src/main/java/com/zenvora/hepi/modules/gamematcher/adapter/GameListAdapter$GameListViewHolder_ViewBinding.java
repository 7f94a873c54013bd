/*
 * ButterKnife binding for GameListAdapter.GameListViewHolder. The constructor fills mGameIcon and
 * mGameName from the item layout by id and throws an exception naming the field if an id is
 * missing or the view has the wrong type. unbind nulls both fields, and a second unbind throws
 * IllegalStateException because the first one clears target.
 */
package com.zenvora.hepi.modules.gamematcher.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zenvora.hepi.R;

@SuppressWarnings("unchecked")
public class GameListAdapter$GameListViewHolder_ViewBinding implements Unbinder {
  private GameListAdapter.GameListViewHolder target;

  public GameListAdapter$GameListViewHolder_ViewBinding(GameListAdapter.GameListViewHolder target,
      View source) {
    this.target = target;
    target.mGameIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.game_iv_icon, "field 'mGameIcon'", ImageView.class);
    target.mGameName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.game_tv_name, "field 'mGameName'", TextView.class);
  }

  @Override
  public void unbind() {
    GameListAdapter.GameListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGameIcon = null;
    target.mGameName = null;
  }
}
