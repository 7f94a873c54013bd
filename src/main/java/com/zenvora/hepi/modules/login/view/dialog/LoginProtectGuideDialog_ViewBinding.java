/*
 * Binds and clears LoginProtectGuideDialog's three TextView fields: the constructor looks each one
 * up by id in the inflated root, and unbind sets them back to null.
 */
package com.zenvora.hepi.modules.login.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class LoginProtectGuideDialog_ViewBinding implements Unbinder {

    private LoginProtectGuideDialog target;

    public LoginProtectGuideDialog_ViewBinding(LoginProtectGuideDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
        // missing from the layout or the view is not a TextView.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.registTvAgreement = Utils.findRequiredViewAsType(source, R.id.regist_tv_agreement, "field 'registTvAgreement'", TextView.class);
        target.tvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tvOk'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginProtectGuideDialog target = this.target;
        // target is cleared before the fields are, so a second unbind call hits this check and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.registTvAgreement = null;
        target.tvOk = null;
    }
}
