package com.zenvora.hepi.modules.im.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

/**
 * Fills the two text views that initView attaches click listeners to; both must exist in
 * dlg_im_more.
 */
public class ImMoreDialog_ViewBinding implements Unbinder {
    public ImMoreDialog_ViewBinding(ImMoreDialog target, View source) {
        target.imCleanChat = Utils.b(source, R.id.im_clean_chat, "field 'imCleanChat'", TextView.class);
        target.tvCancel = Utils.b(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    }
}
