/*
 * Fills ReportDialog's eight TextView fields from the inflated layout when ButterKnife.bind in
 * ReportDialog.createView constructs this class. Each id is looked up and cast to TextView,
 * failing if absent; unbind later nulls every field and the target.
 */
package com.zenvora.hepi.modules.gameroom.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class ReportDialog_ViewBinding implements Unbinder {
    private ReportDialog target;

    public ReportDialog_ViewBinding(ReportDialog target, View source) {
        this.target = target;
        // The quoted label names the field in the error raised when the id is missing or is not a
        // TextView.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvPolitical = Utils.findRequiredViewAsType(source, R.id.tv_political, "field 'tvPolitical'", TextView.class);
        target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
        target.tvAd = Utils.findRequiredViewAsType(source, R.id.tv_ad, "field 'tvAd'", TextView.class);
        target.tvHarass = Utils.findRequiredViewAsType(source, R.id.tv_harass, "field 'tvHarass'", TextView.class);
        target.tvFraud = Utils.findRequiredViewAsType(source, R.id.tv_fraud, "field 'tvFraud'", TextView.class);
        target.tvOther = Utils.findRequiredViewAsType(source, R.id.tv_other, "field 'tvOther'", TextView.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    }

    @Override
    public void unbind() {
        ReportDialog target = this.target;
        // The first unbind nulls target, so a second call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvPolitical = null;
        target.tvSex = null;
        target.tvAd = null;
        target.tvHarass = null;
        target.tvFraud = null;
        target.tvOther = null;
        target.tvCancel = null;
    }
}
