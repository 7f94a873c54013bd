/*
 * Binds CountDownView's countdown number and hint TextViews to the views with ids tv_countdown and
 * tv_countdown_hint in the given source. unbind clears both fields.
 */
package com.zenvora.hepi.tricks.common;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class CountDownView_ViewBinding implements Unbinder {
    private CountDownView target;


    public CountDownView_ViewBinding(CountDownView target, View source) {
        this.target = target;
        target.mTvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'mTvCountDown'", TextView.class);
        target.mTvCountDownHint = Utils.findRequiredViewAsType(source, R.id.tv_countdown_hint, "field 'mTvCountDownHint'", TextView.class);
    }

    @Override
    public void unbind() {
        CountDownView target = this.target;
        // Unbinding twice throws, because the first call sets the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvCountDown = null;
        target.mTvCountDownHint = null;
    }
}
