/*
 * Assigns each of MyProfileActivity's view fields by looking up its resource id under a root view.
 * Utils.findRequiredViewAsType fails when a view is missing or of the wrong class, naming the
 * quoted field in its message.
 */
package com.zenvora.hepi.modules.profile.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class MyProfileActivity_ViewBinding implements Unbinder {
    /**
     * source is the root that the ids are searched under; all thirteen fields are set here, so
     * each is non-null once the constructor returns.
     */
    public MyProfileActivity_ViewBinding(MyProfileActivity target, View source) {
        target.whiteIvBack = Utils.findRequiredViewAsType(source, R.id.white_iv_back, "field 'whiteIvBack'", ImageView.class);
        target.whiteTvTitle = Utils.findRequiredViewAsType(source, R.id.white_tv_title, "field 'whiteTvTitle'", TextView.class);
        target.whiteIvRight = Utils.findRequiredViewAsType(source, R.id.white_iv_right, "field 'whiteIvRight'", ImageView.class);
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.profileLlNickname = Utils.findRequiredViewAsType(source, R.id.profile_ll_nickname, "field 'profileLlNickname'", LinearLayout.class);
        target.profileLlSignature = Utils.findRequiredViewAsType(source, R.id.profile_ll_signature, "field 'profileLlSignature'", LinearLayout.class);
        target.profileLlGender = Utils.findRequiredViewAsType(source, R.id.profile_ll_gender, "field 'profileLlGender'", LinearLayout.class);
        target.profileLlBirth = Utils.findRequiredViewAsType(source, R.id.profile_ll_birth, "field 'profileLlBirth'", LinearLayout.class);
        target.profileTvNickname = Utils.findRequiredViewAsType(source, R.id.profile_tv_nickname, "field 'profileTvNickname'", TextView.class);
        target.profileTvSignature = Utils.findRequiredViewAsType(source, R.id.profile_tv_signature, "field 'profileTvSignature'", TextView.class);
        target.profileTvGender = Utils.findRequiredViewAsType(source, R.id.profile_tv_gender, "field 'profileTvGender'", TextView.class);
        target.profileTvBirth = Utils.findRequiredViewAsType(source, R.id.profile_tv_birth, "field 'profileTvBirth'", TextView.class);
    }

    /**
     * unbind does nothing, so the fields keep their views after it is called.
     */
    @Override
    public void unbind() {
    }
}
