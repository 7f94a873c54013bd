/*
 * Fills the eight view fields of ChooseGenderDialog from the inflated dlg_choose_gender view: the
 * title, the cancel text, and for each of the male and female rows its RelativeLayout, label and
 * check image. ChooseGenderDialog reads the two layouts, the two check images and the cancel text
 * when it wires clicks in initView. unbind clears all eight fields so the dialog no longer holds
 * the views.
 */
package com.zenvora.hepi.modules.login.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class ChooseGenderDialog_ViewBinding implements Unbinder {
    private ChooseGenderDialog target;

    /**
     * source is the root view passed to ButterKnife.bind. Each lookup throws when its id is
     * missing or has another type, and the quoted field name appears in that error.
     */
    public ChooseGenderDialog_ViewBinding(ChooseGenderDialog target, View source) {
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.genderMale = Utils.findRequiredViewAsType(source, R.id.gender_male, "field 'genderMale'", TextView.class);
        target.genderMaleChoose = Utils.findRequiredViewAsType(source, R.id.gender_male_choose, "field 'genderMaleChoose'", ImageView.class);
        target.genderRlMale = Utils.findRequiredViewAsType(source, R.id.gender_rl_male, "field 'genderRlMale'", RelativeLayout.class);
        target.genderFemale = Utils.findRequiredViewAsType(source, R.id.gender_female, "field 'genderFemale'", TextView.class);
        target.genderFemaleChoose = Utils.findRequiredViewAsType(source, R.id.gender_female_choose, "field 'genderFemaleChoose'", ImageView.class);
        target.genderRlFemale = Utils.findRequiredViewAsType(source, R.id.gender_rl_female, "field 'genderRlFemale'", RelativeLayout.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    }

    /**
     * The target is nulled before the fields are cleared, so a second unbind throws
     * IllegalStateException.
     */
    @Override
    public void unbind() {
        ChooseGenderDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.genderMale = null;
        target.genderMaleChoose = null;
        target.genderRlMale = null;
        target.genderFemale = null;
        target.genderFemaleChoose = null;
        target.genderRlFemale = null;
        target.tvCancel = null;
    }
}
