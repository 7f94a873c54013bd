/*
 * Binds a PlayerView's view fields to child views of a source view and later releases them through
 * the ButterKnife Unbinder contract. The constructor looks up each field by its layout ID and
 * assigns it straight onto the target, so those fields cannot be private in PlayerView. unbind()
 * clears the same thirty fields in the same order and drops the target reference. The two methods
 * must stay in step: a field added to only one of them either never gets bound or keeps its view
 * after unbind.
 */
package com.zenvora.hepi.tricks.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.opensource.svgaplayer.SVGAImageView;
import com.zenvora.hepi.R;

/**
 * Holds the bound PlayerView from construction until the first unbind call, and unbind is the only
 * place these references are released.
 */
public class PlayerView_ViewBinding implements Unbinder {
    /**
     * Non-null from the constructor until unbind runs; null afterwards marks the bindings as
     * cleared.
     */
    private PlayerView target;

    /**
     * Each lookup uses findRequiredViewAsType, which throws IllegalStateException if the ID is
     * absent under source or the view cannot be cast to the given class; the quoted field text
     * appears in that message. Binding stops at the first missing view, and fields assigned before
     * it stay set.
     */
    public PlayerView_ViewBinding(PlayerView target, View source) {
        this.target = target;
        target.mPlayerContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_player_container, "field 'mPlayerContainer'", RelativeLayout.class);
        target.mPlayerBg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bg_player, "field 'mPlayerBg'", RelativeLayout.class);
        target.mPlayerIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_iv_icon, "field 'mPlayerIcon'", ImageView.class);
        target.mPlayerIconMask = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_iv_icon_mask, "field 'mPlayerIconMask'", ImageView.class);
        target.mPlayerName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_name, "field 'mPlayerName'", TextView.class);
        target.mPlayerScore = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_score, "field 'mPlayerScore'", TextView.class);
        target.mPlayerProgress = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_progress, "field 'mPlayerProgress'", TextView.class);
        target.mPlayerFrame = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_frame, "field 'mPlayerFrame'", ImageView.class);
        target.mPlayerBadge = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_badge, "field 'mPlayerBadge'", ImageView.class);
        target.mPlayerFollow = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_follow, "field 'mPlayerFollow'", ImageView.class);
        target.mComboFrame = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_combo, "field 'mComboFrame'", ComboFrameLayout.class);
        // This field is bound as a ComboFrameLayout, the same type as mComboFrame, so the layout's
        // play_iv_hit_rank view must be that class or binding throws.
        target.mIvDetectResult = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.play_iv_hit_rank, "field 'mIvDetectResult'", ComboFrameLayout.class);
        target.mLocalNoFaceLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_ll_no_face, "field 'mLocalNoFaceLayout'", LinearLayout.class);
        target.mLocalNoFaceTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_tv_no_face_title, "field 'mLocalNoFaceTitle'", TextView.class);
        target.mLocalNoFaceHint = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_tv_no_face_hint, "field 'mLocalNoFaceHint'", TextView.class);
        target.mPlayerInvite = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_rl_invite, "field 'mPlayerInvite'", RelativeLayout.class);
        target.mPlayerInviteIconLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_rl_invite_icon, "field 'mPlayerInviteIconLayout'", RelativeLayout.class);
        target.mIvPlayerInvite = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_iv_invite, "field 'mIvPlayerInvite'", ImageView.class);
        target.mTvPlayerInviteHint = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_iv_invite_hint, "field 'mTvPlayerInviteHint'", TextView.class);
        target.mPlayerInviteIconContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_ll_invite_icons, "field 'mPlayerInviteIconContainer'", LinearLayout.class);
        target.mFollowFrame = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_rl_follow, "field 'mFollowFrame'", RelativeLayout.class);
        target.mFollowHint = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_tv_follow_hint, "field 'mFollowHint'", TextView.class);
        // SVGAImageView comes from the SVGA player library, so the layout's player_follow_svga
        // view must be declared as that type.
        target.mFollowSvga = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_follow_svga, "field 'mFollowSvga'", SVGAImageView.class);
        target.mPlayerDef = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_iv_def, "field 'mPlayerDef'", ImageView.class);
        target.mBlurAvatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_iv_avatar, "field 'mBlurAvatar'", ImageView.class);
        target.mBlurNickname = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_tv_name, "field 'mBlurNickname'", TextView.class);
        target.mBlurState = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_tv_state, "field 'mBlurState'", TextView.class);
        target.mBlurAvatarFrame = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_rl_avatar, "field 'mBlurAvatarFrame'", RelativeLayout.class);
        target.playerRlDesc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_rl_desc, "field 'playerRlDesc'", RelativeLayout.class);
        target.playerIvMuted = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_iv_muted, "field 'playerIvMuted'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local first so its fields can still be nulled after
        // this.target is cleared.
        PlayerView target = this.target;
        // A second call finds target null and throws instead of doing nothing, so callers must
        // unbind exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops PlayerView's references to these views, and any later use of
        // them inside PlayerView sees null.
        target.mPlayerContainer = null;
        target.mPlayerBg = null;
        target.mPlayerIcon = null;
        target.mPlayerIconMask = null;
        target.mPlayerName = null;
        target.mPlayerScore = null;
        target.mPlayerProgress = null;
        target.mPlayerFrame = null;
        target.mPlayerBadge = null;
        target.mPlayerFollow = null;
        target.mComboFrame = null;
        target.mIvDetectResult = null;
        target.mLocalNoFaceLayout = null;
        target.mLocalNoFaceTitle = null;
        target.mLocalNoFaceHint = null;
        target.mPlayerInvite = null;
        target.mPlayerInviteIconLayout = null;
        target.mIvPlayerInvite = null;
        target.mTvPlayerInviteHint = null;
        target.mPlayerInviteIconContainer = null;
        target.mFollowFrame = null;
        target.mFollowHint = null;
        target.mFollowSvga = null;
        target.mPlayerDef = null;
        target.mBlurAvatar = null;
        target.mBlurNickname = null;
        target.mBlurState = null;
        target.mBlurAvatarFrame = null;
        target.playerRlDesc = null;
        target.playerIvMuted = null;
    }
}
