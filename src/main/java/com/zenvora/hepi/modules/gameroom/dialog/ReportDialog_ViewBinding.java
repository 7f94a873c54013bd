package com.zenvora.hepi.modules.gameroom.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

/**
 * ButterKnife.bind in createView builds this, so every TextView of dlg_report is assigned before
 * initView reads them. The dialog fields are package-private so this class can set them.
 */
public class ReportDialog_ViewBinding implements Unbinder {
    public ReportDialog_ViewBinding(ReportDialog target, View source) {
        target.tvTitle = Utils.b(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvPolitical = Utils.b(source, R.id.tv_political, "field 'tvPolitical'", TextView.class);
        target.tvSex = Utils.b(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
        target.tvAd = Utils.b(source, R.id.tv_ad, "field 'tvAd'", TextView.class);
        target.tvHarass = Utils.b(source, R.id.tv_harass, "field 'tvHarass'", TextView.class);
        target.tvFraud = Utils.b(source, R.id.tv_fraud, "field 'tvFraud'", TextView.class);
        target.tvOther = Utils.b(source, R.id.tv_other, "field 'tvOther'", TextView.class);
        target.tvCancel = Utils.b(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    }
}
