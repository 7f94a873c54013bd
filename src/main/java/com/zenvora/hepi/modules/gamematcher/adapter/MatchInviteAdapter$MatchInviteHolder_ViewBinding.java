/*
 * ButterKnife binding for MatchInviteAdapter.MatchInviteHolder. The constructor finds the avatar,
 * state icon, name, status text, invite text and check box in the item layout by id and assigns
 * them to the holder's package-private fields, which is why this class shares the adapter's
 * package. Each lookup throws with the field name in its message if the id is absent or the view
 * has a different type. unbind clears all six fields and rejects a second call with
 * IllegalStateException.
 */
package com.zenvora.hepi.modules.gamematcher.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.zenvora.hepi.R;

@SuppressWarnings("unchecked")
public class MatchInviteAdapter$MatchInviteHolder_ViewBinding implements Unbinder {
  private MatchInviteAdapter.MatchInviteHolder target;

  public MatchInviteAdapter$MatchInviteHolder_ViewBinding(MatchInviteAdapter.MatchInviteHolder target,
      View source) {
    this.target = target;
    target.inviteIvAvatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.invite_iv_avatar, "field 'inviteIvAvatar'", ImageView.class);
    target.ivState = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'ivState'", ImageView.class);
    target.inviteTvName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.invite_tv_name, "field 'inviteTvName'", TextView.class);
    target.inviteTvFrom = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.invite_tv_from, "field 'inviteTvFrom'", TextView.class);
    target.inviteTvInvite = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.invite_tv_invite, "field 'inviteTvInvite'", TextView.class);
    target.cbInvite = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cb_invite, "field 'cbInvite'", MaterialCheckBox.class);
  }

  @Override
  public void unbind() {
    MatchInviteAdapter.MatchInviteHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inviteIvAvatar = null;
    target.ivState = null;
    target.inviteTvName = null;
    target.inviteTvFrom = null;
    target.inviteTvInvite = null;
    target.cbInvite = null;
  }
}
