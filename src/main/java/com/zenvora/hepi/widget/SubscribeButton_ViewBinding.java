/*
 * Assigns SubscribeButton's text and background fields from their ids, with the button itself as
 * the source view, when its constructor calls ButterKnife.bind(this). A missing id fails at bind
 * time, and unbind does nothing.
 */
package com.zenvora.hepi.widget;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class SubscribeButton_ViewBinding implements Unbinder {
    public SubscribeButton_ViewBinding(SubscribeButton target, View source) {
        target.mTvContent = Utils.findRequiredViewAsType(source,
                R.id.subscribe_tv_content, "field 'mTvContent'", TextView.class);
        target.mSubscribeBg = Utils.findRequiredViewAsType(source, R.id.subscribe_rl,
                "field 'mSubscribeBg'", RelativeLayout.class);
    }

    public void unbind() {
    }
}
