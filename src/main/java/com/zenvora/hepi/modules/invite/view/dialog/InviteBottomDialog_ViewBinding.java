/*
 * Assigns InviteBottomDialog's content and join text views from the banner layout, failing at once
 * if either id is missing, and clears both on unbind. The join view at this id must be a TextView.
 */
package com.zenvora.hepi.modules.invite.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class InviteBottomDialog_ViewBinding implements Unbinder {
    private InviteBottomDialog target;

    public InviteBottomDialog_ViewBinding(InviteBottomDialog target, View source) {
        this.target = target;
        target.inviteTvContent = Utils.findRequiredViewAsType(source, R.id.invite_tv_content, "field 'inviteTvContent'", TextView.class);
        target.inviteRlJoin = Utils.findRequiredViewAsType(source, R.id.invite_rl_join, "field 'inviteRlJoin'", TextView.class);
    }

    @Override
    public void unbind() {
        // Clearing the stored target first makes a second unbind throw.
        InviteBottomDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.inviteTvContent = null;
        target.inviteRlJoin = null;
    }
}
