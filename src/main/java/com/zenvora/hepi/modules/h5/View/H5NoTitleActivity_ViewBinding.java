package com.zenvora.hepi.modules.h5.View;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class H5NoTitleActivity_ViewBinding implements Unbinder {
    public H5NoTitleActivity_ViewBinding(H5NoTitleActivity target, View source) {
        target.flFragment = Utils.b(source, R.id.fl_fragment, "field 'flFragment'", FrameLayout.class);
    }

    @Override
    public void unbind() {
    }
}
