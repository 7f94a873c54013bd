/*
 * Binds the title-bar views and fragment container of an H5Activity by id into its fields, and
 * clears them again on unbind.
 */
package com.zenvora.hepi.modules.h5.View;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class H5Activity_ViewBinding implements Unbinder {
    private H5Activity target;

    public H5Activity_ViewBinding(H5Activity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when the id is not in the layout or the view has another
        // type, so every id here must exist in activity_h5.
        target.whiteIvBack = Utils.findRequiredViewAsType(source, R.id.white_iv_back, "field 'whiteIvBack'", ImageView.class);
        target.whiteTvTitle = Utils.findRequiredViewAsType(source, R.id.white_tv_title, "field 'whiteTvTitle'", TextView.class);
        target.whiteIvRight = Utils.findRequiredViewAsType(source, R.id.white_iv_right, "field 'whiteIvRight'", ImageView.class);
        target.whiteTvRightText = Utils.findRequiredViewAsType(source, R.id.white_tv_right_text, "field 'whiteTvRightText'", TextView.class);
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.flFragment = Utils.findRequiredViewAsType(source, R.id.fl_fragment, "field 'flFragment'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        H5Activity target = this.target;
        // A second unbind throws; target is cleared first so the binding keeps no reference to the
        // activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.whiteIvBack = null;
        target.whiteTvTitle = null;
        target.whiteIvRight = null;
        target.whiteTvRightText = null;
        target.rlTitle = null;
        target.flFragment = null;
    }
}
