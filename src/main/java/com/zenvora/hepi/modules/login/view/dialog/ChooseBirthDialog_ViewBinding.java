/*
 * Binds ChooseBirthDialog's cancel and done TextViews, its DatePicker and a plain divider View,
 * which uses findRequiredView with no type check. Each lookup throws, naming the field, when its
 * id is absent. unbind nulls the target before clearing the fields, so a second call throws
 * IllegalStateException.
 */
package com.zenvora.hepi.modules.login.view.dialog;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class ChooseBirthDialog_ViewBinding implements Unbinder {
    private ChooseBirthDialog target;

    public ChooseBirthDialog_ViewBinding(ChooseBirthDialog target, View source) {
        this.target = target;
        target.birthTvCancel = Utils.findRequiredViewAsType(source, R.id.birth_tv_cancel, "field 'birthTvCancel'", TextView.class);
        target.birthTvDone = Utils.findRequiredViewAsType(source, R.id.birth_tv_done, "field 'birthTvDone'", TextView.class);
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.birthDp = Utils.findRequiredViewAsType(source, R.id.birth_dp, "field 'birthDp'", DatePicker.class);
    }

    @Override
    public void unbind() {
        ChooseBirthDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.birthTvCancel = null;
        target.birthTvDone = null;
        target.line = null;
        target.birthDp = null;
    }
}
