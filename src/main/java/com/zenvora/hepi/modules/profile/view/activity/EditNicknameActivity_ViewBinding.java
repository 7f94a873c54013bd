/*
 * Connects the nickname editing screen's fields to views in its layout by id, and nulls them again
 * when the binding is released.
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

public class EditNicknameActivity_ViewBinding implements Unbinder {
    private EditNicknameActivity target;


    /**
     * Every view is looked up as required. A missing id, or a view of a different type, throws at
     * bind time instead of leaving a field null.
     */
    public EditNicknameActivity_ViewBinding(EditNicknameActivity target, View view) {
        this.target = target;
        // The title-bar ids here (white_iv_back, white_tv_right_text) are the same ids the
        // activity's click listener switches on.
        target.whiteIvBack = Utils.findRequiredViewAsType(view, R.id.white_iv_back, "field 'whiteIvBack'", ImageView.class);
        target.whiteTvTitle = Utils.findRequiredViewAsType(view, R.id.white_tv_title, "field 'whiteTvTitle'", TextView.class);
        target.whiteIvRight = Utils.findRequiredViewAsType(view, R.id.white_iv_right, "field 'whiteIvRight'", ImageView.class);
        target.whiteTvRightText = Utils.findRequiredViewAsType(view, R.id.white_tv_right_text, "field 'whiteTvRightText'", TextView.class);
        target.rlTitle = Utils.findRequiredViewAsType(view, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.editEtNickname = Utils.findRequiredViewAsType(view, R.id.edit_et_nickname, "field 'editEtNickname'", EditText.class);
        target.editIvClean = Utils.findRequiredViewAsType(view, R.id.edit_iv_clean, "field 'editIvClean'", ImageView.class);
        target.editTvLength = Utils.findRequiredViewAsType(view, R.id.edit_tv_length, "field 'editTvLength'", TextView.class);
    }

    @Override
    public void unbind() {
        EditNicknameActivity target = this.target;
        // unbind may run only once. After the first call target is null, so a second call throws
        // instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each bound field is set back to null. Code in the activity that runs after unbind must
        // check for null first, as the text watcher does for editEtNickname.
        target.whiteIvBack = null;
        target.whiteTvTitle = null;
        target.whiteIvRight = null;
        target.whiteTvRightText = null;
        target.rlTitle = null;
        target.editEtNickname = null;
        target.editIvClean = null;
        target.editTvLength = null;
    }
}
