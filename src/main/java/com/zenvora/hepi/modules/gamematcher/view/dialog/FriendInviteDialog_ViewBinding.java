/*
 * Binds nine of FriendInviteDialog's view fields from its inflated layout and clears them in
 * unbind(). ButterKnife's Utils lookups throw when a required id is missing or, for typed lookups,
 * when the view is of another class. The target field is non-null from construction until the
 * first unbind(), and a second call throws.
 */
package com.zenvora.hepi.modules.gamematcher.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;
import com.zenvora.hepi.widget.recycleview.SwipRefreshRecyclerView;

public class FriendInviteDialog_ViewBinding implements Unbinder {
    /**
     * Holds the dialog from construction until unbind(); null here means the bindings are already
     * cleared.
     */
    private FriendInviteDialog target;

    public FriendInviteDialog_ViewBinding(FriendInviteDialog friendInviteDialog, View view) {
        this.target = friendInviteDialog;
        friendInviteDialog.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        friendInviteDialog.ivClose = Utils.findRequiredViewAsType(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
        // view and viewBottom are plain View fields, so they are looked up without a type check.
        friendInviteDialog.view = Utils.findRequiredView(view, R.id.view, "field 'view'");
        // The dialog's list setup and header insertion call methods on this specific class, so the
        // layout must declare this widget type.
        friendInviteDialog.matchInviteRv = Utils.findRequiredViewAsType(view, R.id.match_invite_rv, "field 'matchInviteRv'", SwipRefreshRecyclerView.class);
        friendInviteDialog.matchTvEmpty = Utils.findRequiredViewAsType(view, R.id.match_tv_empty, "field 'matchTvEmpty'", TextView.class);
        friendInviteDialog.viewBottom = Utils.findRequiredView(view, R.id.view_bottom, "field 'viewBottom'");
        friendInviteDialog.rvInvite = Utils.findRequiredViewAsType(view, R.id.rv_invite, "field 'rvInvite'", RecyclerView.class);
        friendInviteDialog.tvInvite = Utils.findRequiredViewAsType(view, R.id.tv_invite, "field 'tvInvite'", TextView.class);
        friendInviteDialog.rlInvite = Utils.findRequiredViewAsType(view, R.id.rl_invite, "field 'rlInvite'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // Copied to a local before being nulled, so the clears below still reach the dialog while
        // a repeat call throws.
        FriendInviteDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // These are the same nine fields set in the constructor; adding a binding there requires
        // adding its clear here.
        target.tvTitle = null;
        target.ivClose = null;
        target.view = null;
        target.matchInviteRv = null;
        target.matchTvEmpty = null;
        target.viewBottom = null;
        target.rvInvite = null;
        target.tvInvite = null;
        target.rlInvite = null;
    }
}
