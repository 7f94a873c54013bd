/*
 * Connects UserProfileDialog's fourteen view fields to the view handed in, which createView
 * inflates from dlg_user_profile before ButterKnife.bind constructs this class. Each lookup is by
 * resource id and fails if the id is absent. All fields but view are also checked against their
 * widget type. unbind nulls the target first and then every field, so a second call throws.
 */
package com.zenvora.hepi.modules.gameroom.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class UserProfileDialog_ViewBinding implements Unbinder {
    private UserProfileDialog target;

    public UserProfileDialog_ViewBinding(UserProfileDialog target, View source) {
        this.target = target;
        // The quoted label is used only in the error text; for example, a layout without tv_report
        // fails here, before initView can use the field.
        target.tvReport = Utils.findRequiredViewAsType(source, R.id.tv_report, "field 'tvReport'", TextView.class);
        target.tvMute = Utils.findRequiredViewAsType(source, R.id.tv_mute, "field 'tvMute'", TextView.class);
        target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
        target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
        target.tvConstellation = Utils.findRequiredViewAsType(source, R.id.tv_constellation, "field 'tvConstellation'", TextView.class);
        target.llAttribute = Utils.findRequiredViewAsType(source, R.id.ll_attribute, "field 'llAttribute'", LinearLayout.class);
        target.tvSignature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'tvSignature'", TextView.class);
        // view is a plain View field, so findRequiredView skips the type check that the other
        // lookups make.
        target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
        target.tvFollow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tvFollow'", TextView.class);
        target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
        target.tvKick = Utils.findRequiredViewAsType(source, R.id.tv_kick, "field 'tvKick'", TextView.class);
        target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
        target.rlInfo = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'rlInfo'", RelativeLayout.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    }

    @Override
    public void unbind() {
        UserProfileDialog target = this.target;
        // Guards against a double unbind: the first call nulls target, and any later call throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvReport = null;
        target.tvMute = null;
        target.tvNickname = null;
        target.tvAge = null;
        target.tvConstellation = null;
        target.llAttribute = null;
        target.tvSignature = null;
        target.view = null;
        target.tvFollow = null;
        target.tvMsg = null;
        target.tvKick = null;
        target.llBottom = null;
        target.rlInfo = null;
        target.ivAvatar = null;
    }
}
