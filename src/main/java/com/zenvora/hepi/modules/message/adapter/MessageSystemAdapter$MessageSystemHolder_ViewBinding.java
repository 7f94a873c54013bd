/*
 * Fills the eight view fields of a system-message row from its layout and clears them on unbind.
 * ButterKnife.bind finds this class from the holder's binary name and calls the constructor with
 * the row view.
 */
package com.zenvora.hepi.modules.message.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class MessageSystemAdapter$MessageSystemHolder_ViewBinding implements Unbinder {
  private MessageSystemAdapter.MessageSystemHolder target;

  public MessageSystemAdapter$MessageSystemHolder_ViewBinding(
      MessageSystemAdapter.MessageSystemHolder target, View view) {
    this.target = target;
    target.messageIvHeader = Utils.findRequiredViewAsType(view, R.id.message_iv_header, "field 'messageIvHeader'", ImageView.class);
    target.messageTvName = Utils.findRequiredViewAsType(view, R.id.message_tv_name, "field 'messageTvName'", TextView.class);
    target.messageTvTime = Utils.findRequiredViewAsType(view, R.id.message_tv_time, "field 'messageTvTime'", TextView.class);
    target.messageTvTitle = Utils.findRequiredViewAsType(view, R.id.message_tv_title, "field 'messageTvTitle'", TextView.class);
    target.messageTvContent = Utils.findRequiredViewAsType(view, R.id.message_tv_content, "field 'messageTvContent'", TextView.class);
    target.messageRlContent = Utils.findRequiredViewAsType(view, R.id.message_rl_content, "field 'messageRlContent'", RelativeLayout.class);
    // The field messageTvMore comes from the id message_iv_more and must be a TextView or a
    // subclass, or the lookup throws.
    target.messageTvMore = Utils.findRequiredViewAsType(view, R.id.message_iv_more, "field 'messageTvMore'", TextView.class);
    target.messageRlRoot = Utils.findRequiredViewAsType(view, R.id.message_rl_root, "field 'messageRlRoot'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Clearing target before the fields means a second unbind throws IllegalStateException instead
    // of running twice; nulling the fields then drops the holder's references to the row's views.
    MessageSystemAdapter.MessageSystemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageIvHeader = null;
    target.messageTvName = null;
    target.messageTvTime = null;
    target.messageTvTitle = null;
    target.messageTvContent = null;
    target.messageRlContent = null;
    target.messageTvMore = null;
    target.messageRlRoot = null;
  }
}
