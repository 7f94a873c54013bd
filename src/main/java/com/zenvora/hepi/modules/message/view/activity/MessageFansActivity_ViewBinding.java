/*
 * Connects MessageFansActivity's view fields to the views in its inflated layout, and disconnects
 * them again. The constructor looks up each id under the given root and stores the view in the
 * matching field. unbind clears those fields and the stored target, so it can succeed only once.
 */
package com.zenvora.hepi.modules.message.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;
import com.zenvora.hepi.widget.EmptyLoadingView;
import com.zenvora.hepi.widget.recycleview.SwipRefreshRecyclerView;

public class MessageFansActivity_ViewBinding implements Unbinder {
    private MessageFansActivity target;

    public MessageFansActivity_ViewBinding(MessageFansActivity messageFansActivity, View view) {
        this.target = messageFansActivity;
        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class, and names the quoted field in its error message.
        messageFansActivity.whiteIvBack = Utils.findRequiredViewAsType(view, R.id.white_iv_back, "field 'whiteIvBack'", ImageView.class);
        messageFansActivity.whiteTvTitle = Utils.findRequiredViewAsType(view, R.id.white_tv_title, "field 'whiteTvTitle'", TextView.class);
        messageFansActivity.whiteIvRight = Utils.findRequiredViewAsType(view, R.id.white_iv_right, "field 'whiteIvRight'", ImageView.class);
        messageFansActivity.rlTitle = Utils.findRequiredViewAsType(view, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        // line is typed as a plain View, so only its presence is checked, not its class.
        messageFansActivity.line = Utils.findRequiredView(view, R.id.line, "field 'line'");
        messageFansActivity.messageFansRv = Utils.findRequiredViewAsType(view, R.id.message_fans_rv, "field 'messageFansRv'", SwipRefreshRecyclerView.class);
        messageFansActivity.mEmptyView = Utils.findRequiredViewAsType(view, R.id.empty_view, "field 'mEmptyView'", EmptyLoadingView.class);
    }

    @Override
    public void unbind() {
        MessageFansActivity target = this.target;
        // A second unbind finds the target already null and throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.whiteIvBack = null;
        target.whiteTvTitle = null;
        target.whiteIvRight = null;
        target.rlTitle = null;
        target.line = null;
        target.messageFansRv = null;
        target.mEmptyView = null;
    }
}
