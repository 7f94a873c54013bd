/*
 * Binds VoteUserDialog's views for ButterKnife. The constructor finds six views by id in the
 * inflated layout and writes them into the dialog's public fields. It fails with an exception if
 * an id is missing or has the wrong type. ButterKnife.bind in VoteUserDialog.createView builds it.
 */
package com.zenvora.hepi.modules.gameroom.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class VoteUserDialog_ViewBinding implements Unbinder {
  public VoteUserDialog_ViewBinding(VoteUserDialog dialog, View view) {
    dialog.mVoteTitle = Utils.findRequiredViewAsType(view, R.id.vote_tv_title, "field 'mVoteTitle'", TextView.class);
    dialog.mVoteGameIcon = Utils.findRequiredViewAsType(view, R.id.vote_iv_game_icon, "field 'mVoteGameIcon'", ImageView.class);
    dialog.mVoteUserContainer = Utils.findRequiredViewAsType(view, R.id.vote_ll_users, "field 'mVoteUserContainer'", LinearLayout.class);
    dialog.mVoteAgreeFrame = Utils.findRequiredViewAsType(view, R.id.vote_ll_agree, "field 'mVoteAgreeFrame'", RelativeLayout.class);
    dialog.mVoteAgree = Utils.findRequiredViewAsType(view, R.id.vote_tv_agree, "field 'mVoteAgree'", TextView.class);
    dialog.mVoteHint = Utils.findRequiredViewAsType(view, R.id.vote_tv_hint, "field 'mVoteHint'", TextView.class);
  }

  /**
   * Unbinding does nothing, so the dialog's view fields keep their references.
   */
  @Override
  public void unbind() {}
}
