/*
 * Connects the signature editing screen's fields to views in its layout by id, and nulls them
 * again when the binding is released.
 */
package com.zenvora.hepi.modules.profile.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class EditSignatureActivity_ViewBinding implements Unbinder {
    private EditSignatureActivity target;


    /**
     * Each lookup is required. A missing id, or a view of a different type, throws during binding
     * instead of leaving a field null.
     */
    public EditSignatureActivity_ViewBinding(EditSignatureActivity target, View view) {
        this.target = target;
        target.whiteIvBack = Utils.findRequiredViewAsType(view, R.id.white_iv_back, "field 'whiteIvBack'", ImageView.class);
        target.whiteTvTitle = Utils.findRequiredViewAsType(view, R.id.white_tv_title, "field 'whiteTvTitle'", TextView.class);
        target.whiteIvRight = Utils.findRequiredViewAsType(view, R.id.white_iv_right, "field 'whiteIvRight'", ImageView.class);
        target.whiteTvRightText = Utils.findRequiredViewAsType(view, R.id.white_tv_right_text, "field 'whiteTvRightText'", TextView.class);
        target.rlTitle = Utils.findRequiredViewAsType(view, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        // The edit field is looked up by edit_td_signature's id edit_et_signature, the field the
        // activity's watcher and save handler read.
        target.editEtSignature = Utils.findRequiredViewAsType(view, R.id.edit_et_signature, "field 'editEtSignature'", EditText.class);
        target.editTvLength = Utils.findRequiredViewAsType(view, R.id.edit_tv_length, "field 'editTvLength'", TextView.class);
    }

    @Override
    public void unbind() {
        EditSignatureActivity target = this.target;
        // unbind may run only once. After the first call target is null, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every bound field is set back to null, so activity code that runs after unbind sees null
        // views.
        target.whiteIvBack = null;
        target.whiteTvTitle = null;
        target.whiteIvRight = null;
        target.whiteTvRightText = null;
        target.rlTitle = null;
        target.editEtSignature = null;
        target.editTvLength = null;
    }
}
