package com.zenvora.hepi.modules.gameroom.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

/**
 * ButterKnife.bind in createView runs this, so the fields are set before initView and bindUser use
 * them. Every id must exist in dlg_user_profile with the stated type. The dialog fields are
 * package-private so this class can assign them.
 */
public class UserProfileDialog_ViewBinding implements Unbinder {
    public UserProfileDialog_ViewBinding(UserProfileDialog target, View source) {
        target.tvReport = Utils.b(source, R.id.tv_report, "field 'tvReport'", TextView.class);
        target.tvMute = Utils.b(source, R.id.tv_mute, "field 'tvMute'", TextView.class);
        target.tvNickname = Utils.b(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
        target.tvAge = Utils.b(source, R.id.tv_age, "field 'tvAge'", TextView.class);
        target.tvConstellation = Utils.b(source, R.id.tv_constellation, "field 'tvConstellation'", TextView.class);
        target.llAttribute = Utils.b(source, R.id.ll_attribute, "field 'llAttribute'", LinearLayout.class);
        target.tvSignature = Utils.b(source, R.id.tv_signature, "field 'tvSignature'", TextView.class);
        // view is the only field typed as a plain View, so it is fetched without a class. initView
        // hides it when the profile is the user's own.
        target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
        target.tvFollow = Utils.b(source, R.id.tv_follow, "field 'tvFollow'", TextView.class);
        target.tvMsg = Utils.b(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
        target.tvKick = Utils.b(source, R.id.tv_kick, "field 'tvKick'", TextView.class);
        target.llBottom = Utils.b(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
        target.rlInfo = Utils.b(source, R.id.rl_info, "field 'rlInfo'", RelativeLayout.class);
        target.ivAvatar = Utils.b(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    }
}
