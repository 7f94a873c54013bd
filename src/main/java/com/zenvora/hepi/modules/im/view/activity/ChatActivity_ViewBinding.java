/*
 * Looks up the chat screen's views by id inside a given root view and assigns them to
 * ChatActivity's fields, then clears those fields again on unbind. The constructor does every
 * lookup at once, so each listed id must exist under source with the stated type. ButterKnife's
 * Utils raises an error carrying the quoted field description when a view is missing or of another
 * type. unbind may run only once per instance.
 */
package com.zenvora.hepi.modules.im.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;
import com.zenvora.hepi.widget.ChatInput;
import com.zenvora.hepi.widget.PastedEditText;
import com.zenvora.hepi.widget.kpswitch.widget.KPSwitchPanelLinearLayout;

public class ChatActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity, kept only so unbind can reach its fields; unbind sets it to null to mark
     * this binding as spent.
     */
    private ChatActivity target;

    /**
     * source must be the root that contains every id below, such as the activity's content view.
     * Lookups are not lazy, so a missing view fails here rather than at first use.
     */
    public ChatActivity_ViewBinding(ChatActivity target, View source) {
        this.target = target;
        target.mChatBack = Utils.findRequiredViewAsType(source, R.id.chat_iv_back, "field 'mChatBack'", ImageView.class);
        target.mChatTitle = Utils.findRequiredViewAsType(source, R.id.chat_tv_title, "field 'mChatTitle'", TextView.class);
        target.mChatMore = Utils.findRequiredViewAsType(source, R.id.chat_iv_more, "field 'mChatMore'", ImageView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.chat_swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.chat_recycler, "field 'mRecycler'", RecyclerView.class);
        target.mBottomInput = Utils.findRequiredViewAsType(source, R.id.chat_rl_bottom_input, "field 'mBottomInput'", RelativeLayout.class);
        target.mBtnEmoji = Utils.findRequiredViewAsType(source, R.id.chat_iv_emote, "field 'mBtnEmoji'", ImageView.class);
        target.rlEditView = Utils.findRequiredViewAsType(source, R.id.chat_rl_edit_bar, "field 'rlEditView'", RelativeLayout.class);
        target.mBtnCamera = Utils.findRequiredViewAsType(source, R.id.msg_input_iv_camera, "field 'mBtnCamera'", ImageView.class);
        // The message box uses the custom PastedEditText type, so the view at this id must be that
        // class or a subclass.
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.msg_input_et_chat, "field 'mEditText'", PastedEditText.class);
        target.mBtnSend = Utils.findRequiredViewAsType(source, R.id.msg_input_btn_send, "field 'mBtnSend'", ImageView.class);
        target.mBtnChange = Utils.findRequiredViewAsType(source, R.id.msg_input_iv_change, "field 'mBtnChange'", ImageView.class);
        // The keyboard/panel switch container must be a KPSwitchPanelLinearLayout for the typed
        // lookup to succeed.
        target.mPanel = Utils.findRequiredViewAsType(source, R.id.kps_pannel, "field 'mPanel'", KPSwitchPanelLinearLayout.class);
        target.mChatInput = Utils.findRequiredViewAsType(source, R.id.chat_input, "field 'mChatInput'", ChatInput.class);
        target.mBottomEditInput = Utils.findRequiredViewAsType(source, R.id.chat_ll_bottom_input, "field 'mBottomEditInput'", LinearLayout.class);
        target.mFriendFollowHint = Utils.findRequiredViewAsType(source, R.id.layout_chat_friend_hint, "field 'mFriendFollowHint'", RelativeLayout.class);
        target.mBtnFriendFollow = Utils.findRequiredViewAsType(source, R.id.chat_tv_follow_hint, "field 'mBtnFriendFollow'", TextView.class);
        target.mNotifyJoin = Utils.findRequiredViewAsType(source, R.id.iv_application_notice, "field 'mNotifyJoin'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The field is read into a local and cleared before the views are released, so a second
        // unbind finds null and throws instead of silently repeating.
        ChatActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the activity's references to the view tree, so the views can
        // be collected even while the activity object lives on.
        target.mChatBack = null;
        target.mChatTitle = null;
        target.mChatMore = null;
        target.mSwipeRefreshLayout = null;
        target.mRecycler = null;
        target.mBottomInput = null;
        target.mBtnEmoji = null;
        target.rlEditView = null;
        target.mBtnCamera = null;
        target.mEditText = null;
        target.mBtnSend = null;
        target.mBtnChange = null;
        target.mPanel = null;
        target.mChatInput = null;
        target.mBottomEditInput = null;
        target.mFriendFollowHint = null;
        target.mBtnFriendFollow = null;
        target.mNotifyJoin = null;
    }
}
