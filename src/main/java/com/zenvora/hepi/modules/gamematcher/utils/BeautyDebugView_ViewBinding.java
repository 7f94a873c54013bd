/*
 * Fills the three view fields of BeautyDebugView from the given root view by id, requiring each
 * view to exist and have the expected type. unbind clears those fields and may run once; a second
 * call throws IllegalStateException because the target has already been set to null.
 */
package com.zenvora.hepi.modules.gamematcher.utils;

import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class BeautyDebugView_ViewBinding implements Unbinder {

    private BeautyDebugView target;

    public BeautyDebugView_ViewBinding(BeautyDebugView target, View source) {
        this.target = target;
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.vsNotify = Utils.findRequiredViewAsType(source, R.id.vs_notify, "field 'vsNotify'",
                ViewStub.class);
    }

    @Override
    public void unbind() {
        BeautyDebugView target = this.target;
        // target is nulled on the first unbind, so this guard rejects any later call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlTitle = null;
        target.tvTitle = null;
        target.vsNotify = null;
    }
}
