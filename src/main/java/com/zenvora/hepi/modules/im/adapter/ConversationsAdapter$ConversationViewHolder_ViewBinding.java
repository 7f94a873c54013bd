package com.zenvora.hepi.modules.im.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;
import com.zenvora.hepi.widget.swipelayout.SwipeLayout;

/**
 * Fills every holder field from the row view by resource id. Each quoted string names the field
 * being set.
 */
public class ConversationsAdapter$ConversationViewHolder_ViewBinding implements Unbinder {
  public ConversationsAdapter$ConversationViewHolder_ViewBinding(ConversationsAdapter.ConversationViewHolder target,
      View source) {
    target.mMsgIcon = Utils.b(source, R.id.msg_ft_icon, "field 'mMsgIcon'", ImageView.class);
    target.mMsgRed = Utils.b(source, R.id.msg_tv_red, "field 'mMsgRed'", ImageView.class);
    target.mMsgNickName = Utils.b(source, R.id.msg_tv_name, "field 'mMsgNickName'", TextView.class);
    target.mMsgContent = Utils.b(source, R.id.msg_tv_content, "field 'mMsgContent'", TextView.class);
    target.mMsgTime = Utils.b(source, R.id.msg_tv_time, "field 'mMsgTime'", TextView.class);
    target.mMsgUnReadCount = Utils.b(source, R.id.msg_tv_unreadcount, "field 'mMsgUnReadCount'", TextView.class);
    target.mSwipeLayout = Utils.b(source, R.id.swipeLayout, "field 'mSwipeLayout'", SwipeLayout.class);
    target.mBottomWrapper = Utils.b(source, R.id.right_view, "field 'mBottomWrapper'", LinearLayout.class);
    target.mSurfaceView = Utils.b(source, R.id.msg_rl_surface, "field 'mSurfaceView'", LinearLayout.class);
  }

  /**
   * Clears nothing, so the holder keeps its view references.
   */
  @Override
  public void unbind() {
  }
}
