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

/**
 * Fills MessageSystemActivity's view fields by layout id. Unlike the fans binding it also binds
 * whiteTvRightText, so activity_message_system must contain white_tv_right_text as well as the
 * shared title-bar ids.
 */
public class MessageSystemActivity_ViewBinding implements Unbinder {
    public MessageSystemActivity_ViewBinding(MessageSystemActivity messageSystemActivity, View view) {
        messageSystemActivity.whiteIvBack = Utils.b(view, R.id.white_iv_back, "field 'whiteIvBack'", ImageView.class);
        messageSystemActivity.whiteTvTitle = Utils.b(view, R.id.white_tv_title, "field 'whiteTvTitle'", TextView.class);
        messageSystemActivity.whiteIvRight = Utils.b(view, R.id.white_iv_right, "field 'whiteIvRight'", ImageView.class);
        messageSystemActivity.whiteTvRightText = Utils.b(view, R.id.white_tv_right_text, "field 'whiteTvRightText'", TextView.class);
        messageSystemActivity.rlTitle = Utils.b(view, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        // line stays a plain View with no cast. findRequiredView throws when R.id.line is missing.
        messageSystemActivity.line = Utils.findRequiredView(view, R.id.line, "field 'line'");
        messageSystemActivity.messageSystemRv = Utils.b(view, R.id.message_system_rv, "field 'messageSystemRv'", SwipRefreshRecyclerView.class);
        messageSystemActivity.mEmptyView = Utils.b(view, R.id.empty_view, "field 'mEmptyView'", EmptyLoadingView.class);
    }

}
