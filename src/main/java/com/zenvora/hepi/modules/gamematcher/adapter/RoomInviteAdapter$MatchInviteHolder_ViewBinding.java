/*
 * ButterKnife binding for RoomInviteAdapter.MatchInviteHolder. It assigns the required iv_avatar
 * ImageView to ivAvatar, throwing if that view is missing or of another type, and clears it on
 * unbind. A second unbind throws IllegalStateException.
 */
package com.zenvora.hepi.modules.gamematcher.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.zenvora.hepi.R;

@SuppressWarnings("unchecked")
public class RoomInviteAdapter$MatchInviteHolder_ViewBinding implements Unbinder {
  private RoomInviteAdapter.MatchInviteHolder target;

  public RoomInviteAdapter$MatchInviteHolder_ViewBinding(RoomInviteAdapter.MatchInviteHolder target,
      View source) {
    this.target = target;
    target.ivAvatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
  }

  @Override
  public void unbind() {
    RoomInviteAdapter.MatchInviteHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
  }
}
