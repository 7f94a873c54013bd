/*
 * Assigns ImMoreDialog's clean-chat and cancel text views from the inflated sheet layout, failing
 * at once if either id is missing, and clears both fields on unbind.
 */
package com.zenvora.hepi.modules.im.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class ImMoreDialog_ViewBinding implements Unbinder {
    private ImMoreDialog target;

    public ImMoreDialog_ViewBinding(ImMoreDialog target, View source) {
        this.target = target;
        target.imCleanChat = Utils.findRequiredViewAsType(source, R.id.im_clean_chat, "field 'imCleanChat'", TextView.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    }

    @Override
    public void unbind() {
        // Clearing the stored target first makes a second unbind throw.
        ImMoreDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imCleanChat = null;
        target.tvCancel = null;
    }
}
