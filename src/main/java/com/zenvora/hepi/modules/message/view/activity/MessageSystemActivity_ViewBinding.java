/*
 * Attaches MessageSystemActivity's view fields to the views of its inflated layout and detaches
 * them later. The constructor resolves each id under the root view and writes it into the matching
 * field. unbind nulls those fields and the stored target, which makes a second call fail.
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

public class MessageSystemActivity_ViewBinding implements Unbinder {
    private MessageSystemActivity target;

    public MessageSystemActivity_ViewBinding(MessageSystemActivity messageSystemActivity, View view) {
        this.target = messageSystemActivity;
        // Each lookup throws if the id is absent or the view has another class; the quoted field
        // name appears in that error.
        messageSystemActivity.whiteIvBack = Utils.findRequiredViewAsType(view, R.id.white_iv_back, "field 'whiteIvBack'", ImageView.class);
        messageSystemActivity.whiteTvTitle = Utils.findRequiredViewAsType(view, R.id.white_tv_title, "field 'whiteTvTitle'", TextView.class);
        messageSystemActivity.whiteIvRight = Utils.findRequiredViewAsType(view, R.id.white_iv_right, "field 'whiteIvRight'", ImageView.class);
        // white_tv_right_text must also be present in the layout, or binding throws here.
        messageSystemActivity.whiteTvRightText = Utils.findRequiredViewAsType(view, R.id.white_tv_right_text, "field 'whiteTvRightText'", TextView.class);
        messageSystemActivity.rlTitle = Utils.findRequiredViewAsType(view, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        // Fetched as a plain View, so only the id's presence is required.
        messageSystemActivity.line = Utils.findRequiredView(view, R.id.line, "field 'line'");
        messageSystemActivity.messageSystemRv = Utils.findRequiredViewAsType(view, R.id.message_system_rv, "field 'messageSystemRv'", SwipRefreshRecyclerView.class);
        messageSystemActivity.mEmptyView = Utils.findRequiredViewAsType(view, R.id.empty_view, "field 'mEmptyView'", EmptyLoadingView.class);
    }

    @Override
    public void unbind() {
        MessageSystemActivity target = this.target;
        // Clearing the target below is what makes a repeated unbind reach this exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.whiteIvBack = null;
        target.whiteTvTitle = null;
        target.whiteIvRight = null;
        target.whiteTvRightText = null;
        target.rlTitle = null;
        target.line = null;
        target.messageSystemRv = null;
        target.mEmptyView = null;
    }
}
