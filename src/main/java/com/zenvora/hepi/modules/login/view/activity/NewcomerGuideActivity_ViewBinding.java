/*
 * Fills NewcomerGuideActivity's four TextView fields from the bound layout and clears them again
 * in unbind. Utils.findRequiredViewAsType throws if an id is absent or has another type, and the
 * quoted field name appears in that error. The target is nulled before the fields are cleared, so
 * a second unbind throws IllegalStateException instead of clearing twice.
 */
package com.zenvora.hepi.modules.login.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class NewcomerGuideActivity_ViewBinding implements Unbinder {
    private NewcomerGuideActivity target;

    public NewcomerGuideActivity_ViewBinding(NewcomerGuideActivity target, View source) {
        this.target = target;
        target.mGuideComplete = Utils.findRequiredViewAsType(source, R.id.user_guide_tv_complete, "field 'mGuideComplete'", TextView.class);
        target.mGuideJump = Utils.findRequiredViewAsType(source, R.id.user_guide_tv_jump, "field 'mGuideJump'", TextView.class);
        target.mGuideHint = Utils.findRequiredViewAsType(source, R.id.user_guide_tv_hint, "field 'mGuideHint'", TextView.class);
        target.mGuideTitle = Utils.findRequiredViewAsType(source, R.id.user_guide_tv_title, "field 'mGuideTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        NewcomerGuideActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGuideComplete = null;
        target.mGuideJump = null;
        target.mGuideHint = null;
        target.mGuideTitle = null;
    }
}
