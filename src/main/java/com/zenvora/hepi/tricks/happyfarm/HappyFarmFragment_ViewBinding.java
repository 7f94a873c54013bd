/*
 * Binds HappyFarmFragment's views for ButterKnife. The constructor looks up each of the fifteen
 * views by id in the inflated layout and assigns them to the fragment's public fields. unbind sets
 * those fields to null so the fragment stops holding views after its layout goes away.
 */
package com.zenvora.hepi.tricks.happyfarm;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;

public class HappyFarmFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; a null value marks the bindings as cleared.
     */
    private HappyFarmFragment target;

    public HappyFarmFragment_ViewBinding(HappyFarmFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if an id is missing or has the wrong type, and the quoted
        // field name appears in that error.
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'mRootView'", RelativeLayout.class);
        target.mLoadingViewFrame = Utils.findRequiredViewAsType(source, R.id.farm_rl_top_container, "field 'mLoadingViewFrame'", RelativeLayout.class);
        target.mFarmBg = Utils.findRequiredViewAsType(source, R.id.farm_iv_bg, "field 'mFarmBg'", ImageView.class);
        target.mCountViewFrame = Utils.findRequiredViewAsType(source, R.id.farm_fl_count_view, "field 'mCountViewFrame'", RelativeLayout.class);
        target.mGameOverFrame = Utils.findRequiredViewAsType(source, R.id.farm_rl_gameover, "field 'mGameOverFrame'", RelativeLayout.class);
        target.mLeftLayout = Utils.findRequiredViewAsType(source, R.id.farm_rl_left, "field 'mLeftLayout'", RelativeLayout.class);
        target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.farm_rl_top, "field 'mTopLayout'", RelativeLayout.class);
        target.mRightLayout = Utils.findRequiredViewAsType(source, R.id.farm_rl_right, "field 'mRightLayout'", RelativeLayout.class);
        target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.farm_rl_bottom, "field 'mBottomLayout'", RelativeLayout.class);
        target.mIconLeft = Utils.findRequiredViewAsType(source, R.id.farm_iv_left, "field 'mIconLeft'", ImageView.class);
        target.mIconTop = Utils.findRequiredViewAsType(source, R.id.farm_iv_top, "field 'mIconTop'", ImageView.class);
        target.mIconRight = Utils.findRequiredViewAsType(source, R.id.farm_iv_right, "field 'mIconRight'", ImageView.class);
        target.mIconBottom = Utils.findRequiredViewAsType(source, R.id.farm_iv_bottom, "field 'mIconBottom'", ImageView.class);
        target.mGuideFrame = Utils.findRequiredViewAsType(source, R.id.farm_guide_fl, "field 'mGuideFrame'", FrameLayout.class);
        target.mGuideHint = Utils.findRequiredViewAsType(source, R.id.farm_guide_tv_hint, "field 'mGuideHint'", TextView.class);
    }

    @Override
    public void unbind() {
        HappyFarmFragment target = this.target;
        // Calling unbind a second time throws. The target reference is cleared before the fields,
        // so the check holds even if nulling the fields fails partway.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootView = null;
        target.mLoadingViewFrame = null;
        target.mFarmBg = null;
        target.mCountViewFrame = null;
        target.mGameOverFrame = null;
        target.mLeftLayout = null;
        target.mTopLayout = null;
        target.mRightLayout = null;
        target.mBottomLayout = null;
        target.mIconLeft = null;
        target.mIconTop = null;
        target.mIconRight = null;
        target.mIconBottom = null;
        target.mGuideFrame = null;
        target.mGuideHint = null;
    }
}
