/*
 * Binds the single fragment container of an H5NoTitleActivity and clears it on unbind; a missing
 * fl_fragment view throws at bind time, and a second unbind throws too.
 */
package com.zenvora.hepi.modules.h5.View;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class H5NoTitleActivity_ViewBinding implements Unbinder {
    private H5NoTitleActivity target;

    public H5NoTitleActivity_ViewBinding(H5NoTitleActivity target, View source) {
        this.target = target;
        target.flFragment = Utils.findRequiredViewAsType(source, R.id.fl_fragment, "field 'flFragment'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        H5NoTitleActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flFragment = null;
    }
}
