package com.zenvora.hepi.modules.login.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.a_2;

import com.zenvora.hepi.R;

/**
 * Fills LoginProtectGuideDialog's tvTitle, registTvAgreement and tvOk by id from the source view,
 * which is the inflated dialog_guide_login root.
 */
public class LoginProtectGuideDialog_ViewBinding implements Unbinder {


    public LoginProtectGuideDialog_ViewBinding(LoginProtectGuideDialog target, View source) {

        target.tvTitle = a_2.b(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.registTvAgreement = a_2.b(source, R.id.regist_tv_agreement, "field 'registTvAgreement'", TextView.class);
        target.tvOk = a_2.b(source, R.id.tv_ok, "field 'tvOk'", TextView.class);
    }


}
