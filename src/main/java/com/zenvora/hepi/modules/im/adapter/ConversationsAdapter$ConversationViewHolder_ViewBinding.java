/*
 * Binds the conversation row's views to a ConversationViewHolder's fields as soon as it is
 * constructed, and releases them in unbind. Each of the nine fields is looked up by id in the
 * source view and checked against its expected class. A missing or mismatched view makes the
 * lookup throw, naming the field in the message. unbind sets the same nine fields back to null.
 */
package com.zenvora.hepi.modules.im.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;
import com.zenvora.hepi.widget.swipelayout.SwipeLayout;

public class ConversationsAdapter$ConversationViewHolder_ViewBinding implements Unbinder {
  private ConversationsAdapter.ConversationViewHolder target;

  /**
   * target is the holder and source its inflated row; fields are assigned in order, so a failing
   * lookup leaves the earlier ones already set.
   */
  public ConversationsAdapter$ConversationViewHolder_ViewBinding(ConversationsAdapter.ConversationViewHolder target,
      View source) {
    this.target = target;
    target.mMsgIcon = Utils.findRequiredViewAsType(source, R.id.msg_ft_icon, "field 'mMsgIcon'", ImageView.class);
    target.mMsgRed = Utils.findRequiredViewAsType(source, R.id.msg_tv_red, "field 'mMsgRed'", ImageView.class);
    target.mMsgNickName = Utils.findRequiredViewAsType(source, R.id.msg_tv_name, "field 'mMsgNickName'", TextView.class);
    target.mMsgContent = Utils.findRequiredViewAsType(source, R.id.msg_tv_content, "field 'mMsgContent'", TextView.class);
    target.mMsgTime = Utils.findRequiredViewAsType(source, R.id.msg_tv_time, "field 'mMsgTime'", TextView.class);
    target.mMsgUnReadCount = Utils.findRequiredViewAsType(source, R.id.msg_tv_unreadcount, "field 'mMsgUnReadCount'", TextView.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeLayout'", SwipeLayout.class);
    target.mBottomWrapper = Utils.findRequiredViewAsType(source, R.id.right_view, "field 'mBottomWrapper'", LinearLayout.class);
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.msg_rl_surface, "field 'mSurfaceView'", LinearLayout.class);
  }

  /**
   * Clears the holder's view references; a second call throws.
   */
  @Override
  public void unbind() {
    ConversationsAdapter.ConversationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMsgIcon = null;
    target.mMsgRed = null;
    target.mMsgNickName = null;
    target.mMsgContent = null;
    target.mMsgTime = null;
    target.mMsgUnReadCount = null;
    target.mSwipeLayout = null;
    target.mBottomWrapper = null;
    target.mSurfaceView = null;
  }
}
