package com.zenvora.hepi.modules.follow.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zenvora.hepi.R;
import com.zenvora.hepi.widget.SubscribeButton;

public class FollowAdapter$FollowViewHolder_ViewBinding implements Unbinder {
    /**
     * Fills each public holder field from the view with the matching id, so the item layout has to
     * contain all four ids.
     */
    public FollowAdapter$FollowViewHolder_ViewBinding(FollowAdapter.FollowViewHolder holder, View view) {
        holder.userHeader = butterknife.b.a_2.b(view, R.id.follow_iv_header, "field 'userHeader'", ImageView.class);
        holder.userName = butterknife.b.a_2.b(view, R.id.follow_tv_name, "field 'userName'", TextView.class);
        holder.rlRoot = butterknife.b.a_2.b(view, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
        holder.subscribe = butterknife.b.a_2.b(view, R.id.follow_subscribe, "field 'subscribe'", SubscribeButton.class);
    }
}
