/*
 * Binds the views of a chat message row onto ChatAdapter.ViewHolder's public fields through the
 * ButterKnife Unbinder contract, and clears them again. The constructor looks each view up by id
 * inside the row's root view and stores it with the expected type. unbind nulls every one of those
 * fields and can succeed only once, since it also drops the holder reference.
 */
package com.zenvora.hepi.modules.im.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class ChatAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChatAdapter.ViewHolder target;

  /**
   * findRequiredViewAsType throws if an id is missing from the row or the view there has another
   * type, so the layout passed in must contain all eighteen views below with exactly these types.
   * The description string names the field and appears only in that error message.
   */
  public ChatAdapter$ViewHolder_ViewBinding(ChatAdapter.ViewHolder target, View source) {
    this.target = target;
    target.leftMessage = Utils.findRequiredViewAsType(source, R.id.leftMessage, "field 'leftMessage'", RelativeLayout.class);
    target.rightMessage = Utils.findRequiredViewAsType(source, R.id.rightMessage, "field 'rightMessage'", RelativeLayout.class);
    target.rightMessage_r = Utils.findRequiredViewAsType(source, R.id.rightMessage_r, "field 'rightMessage_r'", RelativeLayout.class);
    target.leftPanel = Utils.findRequiredViewAsType(source, R.id.leftPanel, "field 'leftPanel'", RelativeLayout.class);
    target.rightPanel = Utils.findRequiredViewAsType(source, R.id.rightPanel, "field 'rightPanel'", RelativeLayout.class);
    target.sending = Utils.findRequiredViewAsType(source, R.id.sending, "field 'sending'", ProgressBar.class);
    // The field called error is bound to the sendError id, not to an id of its own name.
    target.error = Utils.findRequiredViewAsType(source, R.id.sendError, "field 'error'", ImageView.class);
    target.leftSender = Utils.findRequiredViewAsType(source, R.id.leftSender, "field 'leftSender'", TextView.class);
    target.leftRole = Utils.findRequiredViewAsType(source, R.id.leftRole, "field 'leftRole'", ImageView.class);
    target.rightSender = Utils.findRequiredViewAsType(source, R.id.rightSender, "field 'rightSender'", TextView.class);
    target.systemMessage = Utils.findRequiredViewAsType(source, R.id.systemMessage, "field 'systemMessage'", TextView.class);
    target.systemMessageTime = Utils.findRequiredViewAsType(source, R.id.systemMessageTime, "field 'systemMessageTime'", TextView.class);
    target.leftAvatar = Utils.findRequiredViewAsType(source, R.id.leftAvatar, "field 'leftAvatar'", ImageView.class);
    target.rightAvatar = Utils.findRequiredViewAsType(source, R.id.rightAvatar, "field 'rightAvatar'", ImageView.class);
    target.leftLevelAvatar = Utils.findRequiredViewAsType(source, R.id.leftLevelAvatar, "field 'leftLevelAvatar'", ImageView.class);
    target.rightLevelAvatar = Utils.findRequiredViewAsType(source, R.id.rightLevelAvatar, "field 'rightLevelAvatar'", ImageView.class);
    target.leftLevelMedal = Utils.findRequiredViewAsType(source, R.id.leftLevelMedal, "field 'leftLevelMedal'", ImageView.class);
    target.rightLevelMedal = Utils.findRequiredViewAsType(source, R.id.rightLevelMedal, "field 'rightLevelMedal'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatAdapter.ViewHolder target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, and afterwards the holder keeps no
    // reference to any of the row's views; the holder must not touch these fields after unbind.
    this.target = null;

    target.leftMessage = null;
    target.rightMessage = null;
    target.rightMessage_r = null;
    target.leftPanel = null;
    target.rightPanel = null;
    target.sending = null;
    target.error = null;
    target.leftSender = null;
    target.leftRole = null;
    target.rightSender = null;
    target.systemMessage = null;
    target.systemMessageTime = null;
    target.leftAvatar = null;
    target.rightAvatar = null;
    target.leftLevelAvatar = null;
    target.rightLevelAvatar = null;
    target.leftLevelMedal = null;
    target.rightLevelMedal = null;
  }
}
