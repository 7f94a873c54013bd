/*
 * Binds the six view fields of ReconnectLoadingDlg to their ids in the inflated layout when the
 * dialog calls ButterKnife.bind(this, view). Every lookup is required, so a layout that lacks one
 * of these ids fails at bind time with an error naming the field. unbind is empty and leaves the
 * references in place.
 */
package com.zenvora.hepi.widget;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.zenvora.hepi.R;

public class ReconnectLoadingDlg_ViewBinding implements Unbinder {
    public ReconnectLoadingDlg_ViewBinding(ReconnectLoadingDlg target, View source) {
        target.ivSvg = Utils.findRequiredViewAsType(source, R.id.iv_svg, "field 'ivSvg'", SVGAImageView.class);
        target.titleText = Utils.findRequiredViewAsType(source,
                R.id.title_text, "field 'titleText'", TextView.class);
        target.contentText = Utils.findRequiredViewAsType(source,
                R.id.content_text, "field 'contentText'", TextView.class);
        target.cancelButton = Utils.findRequiredViewAsType(source,
                R.id.cancel_button, "field 'cancelButton'", Button.class);
        // Declared as a plain View, so this lookup checks only that the id is present, not its
        // type.
        target.viewCutLine = Utils.findRequiredView(source, R.id.view_cut_line,
                "field 'viewCutLine'");
        target.confirmButton = Utils.findRequiredViewAsType(source,
                R.id.confirm_button, "field 'confirmButton'", Button.class);
    }

    public void unbind() {
    }
}
