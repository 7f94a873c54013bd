package com.zenvora.hepi.modules.invite.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

/**
 * Fills the content text and the join view; initView uses both, so dlg_invite_bottom must hold
 * these ids.
 */
public class InviteBottomDialog_ViewBinding implements Unbinder {
    public InviteBottomDialog_ViewBinding(InviteBottomDialog target, View source) {
        target.inviteTvContent = Utils.b(source, R.id.invite_tv_content, "field 'inviteTvContent'", TextView.class);
        target.inviteRlJoin = Utils.b(source, R.id.invite_rl_join, "field 'inviteRlJoin'", TextView.class);
    }
}
