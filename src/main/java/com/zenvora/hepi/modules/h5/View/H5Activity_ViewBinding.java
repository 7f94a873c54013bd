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
    public H5Activity_ViewBinding(H5Activity target, View source) {
        target.whiteIvBack = Utils.b(source, R.id.white_iv_back, "field 'whiteIvBack'", ImageView.class);
        target.whiteTvTitle = Utils.b(source, R.id.white_tv_title, "field 'whiteTvTitle'", TextView.class);
        target.whiteIvRight = Utils.b(source, R.id.white_iv_right, "field 'whiteIvRight'", ImageView.class);
        target.whiteTvRightText = Utils.b(source, R.id.white_tv_right_text, "field 'whiteTvRightText'", TextView.class);
        target.rlTitle = Utils.b(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.flFragment = Utils.b(source, R.id.fl_fragment, "field 'flFragment'", FrameLayout.class);
    }

    @Override
    public void unbind() {
    }
}
