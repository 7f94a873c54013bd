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

    /**
     * Assigns each view field of EditSignatureActivity by id from the given root. There is no
     * clean button here, only the signature input and counter besides the title bar.
     */
    public EditSignatureActivity_ViewBinding(EditSignatureActivity target, View view) {

        target.whiteIvBack = Utils.b(view, R.id.white_iv_back, "field 'whiteIvBack'", ImageView.class);
        target.whiteTvTitle = Utils.b(view, R.id.white_tv_title, "field 'whiteTvTitle'", TextView.class);
        target.whiteIvRight = Utils.b(view, R.id.white_iv_right, "field 'whiteIvRight'", ImageView.class);
        target.whiteTvRightText = Utils.b(view, R.id.white_tv_right_text, "field 'whiteTvRightText'", TextView.class);
        target.rlTitle = Utils.b(view, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.editEtSignature = Utils.b(view, R.id.edit_et_signature, "field 'editEtSignature'", EditText.class);
        target.editTvLength = Utils.b(view, R.id.edit_tv_length, "field 'editTvLength'", TextView.class);
    }

}
