package com.zenvora.hepi.tricks.common;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class CountDownView_ViewBinding implements Unbinder {

    /**
     * Both TextViews are required; a missing id or a different view type throws when the view is
     * built.
     */
    public CountDownView_ViewBinding(CountDownView target, View source) {
        target.mTvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'mTvCountDown'", TextView.class);
        target.mTvCountDownHint = Utils.findRequiredViewAsType(source, R.id.tv_countdown_hint, "field 'mTvCountDownHint'", TextView.class);
    }

    @Override
    public void unbind() {
        // nothing to release
    }
}
