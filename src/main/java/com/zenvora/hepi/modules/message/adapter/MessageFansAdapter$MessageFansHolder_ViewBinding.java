/*
 * Fills the six view fields of a fan-message row from its layout and clears them again on unbind.
 * The constructor keeps the holder so unbind can null every field it set.
 */
package com.zenvora.hepi.modules.message.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;
import com.zenvora.hepi.widget.SubscribeButton;

public class MessageFansAdapter$MessageFansHolder_ViewBinding implements Unbinder {
  private MessageFansAdapter.MessageFansHolder target;

  public MessageFansAdapter$MessageFansHolder_ViewBinding(
      MessageFansAdapter.MessageFansHolder target, View view) {
    this.target = target;
    // Each lookup throws if the id is missing or the view is not of the requested class, naming
    // the field in the message; message_subscribe must be a SubscribeButton.
    target.messageIvHeader = Utils.findRequiredViewAsType(view, R.id.message_iv_header, "field 'messageIvHeader'", ImageView.class);
    target.messageTvName = Utils.findRequiredViewAsType(view, R.id.message_tv_name, "field 'messageTvName'", TextView.class);
    target.messageTvContent = Utils.findRequiredViewAsType(view, R.id.message_tv_content, "field 'messageTvContent'", TextView.class);
    target.messageTvTime = Utils.findRequiredViewAsType(view, R.id.message_tv_time, "field 'messageTvTime'", TextView.class);
    target.messageSubscribe = Utils.findRequiredViewAsType(view, R.id.message_subscribe, "field 'messageSubscribe'", SubscribeButton.class);
    target.messageRlRoot = Utils.findRequiredViewAsType(view, R.id.message_rl_root, "field 'messageRlRoot'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Reading and clearing target first makes a second unbind throw IllegalStateException instead
    // of running again; the fields are then nulled so the holder no longer holds the row's views.
    MessageFansAdapter.MessageFansHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageIvHeader = null;
    target.messageTvName = null;
    target.messageTvContent = null;
    target.messageTvTime = null;
    target.messageSubscribe = null;
    target.messageRlRoot = null;
  }
}
