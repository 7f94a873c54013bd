/*
 * Assigns InviteAlertDialog's seven view fields from the alert layout in one pass and clears them
 * again on unbind. Typed lookups check each view's class, while the divider and cut line are
 * fetched as plain View, so any view type works at those ids.
 */
package com.zenvora.hepi.modules.invite.view.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class InviteAlertDialog_ViewBinding implements Unbinder {
    private InviteAlertDialog target;

    public InviteAlertDialog_ViewBinding(InviteAlertDialog target, View source) {
        this.target = target;
        target.contentText = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'contentText'", TextView.class);
        target.cbIgnore = Utils.findRequiredViewAsType(source, R.id.cb_ignore, "field 'cbIgnore'", CheckBox.class);
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancel_button, "field 'cancelButton'", TextView.class);
        target.viewCutLine = Utils.findRequiredView(source, R.id.view_cut_line, "field 'viewCutLine'");
        target.confirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_button, "field 'confirmButton'", TextView.class);
        target.ivInviteAvatar = Utils.findRequiredViewAsType(source, R.id.iv_invite_avatar, "field 'ivInviteAvatar'", ImageView.class);
    }

    @Override
    public void unbind() {
        InviteAlertDialog target = this.target;
        // The stored target is cleared before the fields, so calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references releases the alert's views even if the fragment object is
        // kept.
        target.contentText = null;
        target.cbIgnore = null;
        target.divider = null;
        target.cancelButton = null;
        target.viewCutLine = null;
        target.confirmButton = null;
        target.ivInviteAvatar = null;
    }
}
