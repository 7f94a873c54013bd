/*
 * Wires the four views of a follow list row into the public fields of
 * FollowAdapter.FollowViewHolder, and releases them again through the Unbinder contract. The
 * constructor fills the fields once, and unbind clears them and may run only once for each
 * binding.
 */
package com.zenvora.hepi.modules.follow.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;
import com.zenvora.hepi.widget.SubscribeButton;

public class FollowAdapter$FollowViewHolder_ViewBinding implements Unbinder {
    private FollowAdapter.FollowViewHolder target;

    public FollowAdapter$FollowViewHolder_ViewBinding(FollowAdapter.FollowViewHolder holder, View view) {
        this.target = holder;
        // Each lookup throws an exception naming the quoted field if the id is missing from the
        // row layout or the view has a different type.
        holder.userHeader = Utils.findRequiredViewAsType(view, R.id.follow_iv_header, "field 'userHeader'", ImageView.class);
        holder.userName = Utils.findRequiredViewAsType(view, R.id.follow_tv_name, "field 'userName'", TextView.class);
        holder.rlRoot = Utils.findRequiredViewAsType(view, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
        holder.subscribe = Utils.findRequiredViewAsType(view, R.id.follow_subscribe, "field 'subscribe'", SubscribeButton.class);
    }

    @Override
    public void unbind() {
        FollowAdapter.FollowViewHolder target = this.target;
        // Dropping the target before the fields are nulled makes a second unbind throw instead of
        // silently running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.userHeader = null;
        target.userName = null;
        target.rlRoot = null;
        target.subscribe = null;
    }
}
