/*
 * Binds thirteen views of SingleMatchingActivity by resource id when it is constructed, and clears
 * them in unbind(). Each lookup goes through ButterKnife's Utils.findRequiredViewAsType, which
 * throws if the view is absent from the given root or is not of the requested class. The target
 * field links the two steps: it is non-null from construction until the first unbind(), and a
 * second unbind() throws.
 */
package com.zenvora.hepi.modules.gamematcher.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.zenvora.hepi.R;
import com.zenvora.hepi.tricks.common.CountDownView;

public class SingleMatchingActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity from construction until unbind(); its null value is what marks the
     * bindings as cleared.
     */
    private SingleMatchingActivity target;

    /**
     * The quoted string in each lookup names the field in the error thrown for a missing or
     * mistyped view. The lookups are independent, so if one throws, the fields assigned before it
     * stay set.
     */
    public SingleMatchingActivity_ViewBinding(SingleMatchingActivity singleMatchingActivity, View view) {
        this.target = singleMatchingActivity;
        singleMatchingActivity.mCameraContainer = Utils.findRequiredViewAsType(view, R.id.camera_container, "field 'mCameraContainer'", FrameLayout.class);
        singleMatchingActivity.mRlTitle = Utils.findRequiredViewAsType(view, R.id.rl_title, "field 'mRlTitle'", RelativeLayout.class);
        singleMatchingActivity.mContainer = Utils.findRequiredViewAsType(view, R.id.tricks_fl_container, "field 'mContainer'", FrameLayout.class);
        singleMatchingActivity.mIvBack = Utils.findRequiredViewAsType(view, R.id.white_iv_back, "field 'mIvBack'", ImageView.class);
        singleMatchingActivity.mTvTitle = Utils.findRequiredViewAsType(view, R.id.white_tv_title, "field 'mTvTitle'", TextView.class);
        singleMatchingActivity.mTvStart = Utils.findRequiredViewAsType(view, R.id.match_tv_start, "field 'mTvStart'", TextView.class);
        singleMatchingActivity.mBeauty = Utils.findRequiredViewAsType(view, R.id.match_tv_beauty, "field 'mBeauty'", TextView.class);
        singleMatchingActivity.mFilter = Utils.findRequiredViewAsType(view, R.id.match_tv_filter, "field 'mFilter'", TextView.class);
        singleMatchingActivity.mCountDownView = Utils.findRequiredViewAsType(view, R.id.match_dv, "field 'mCountDownView'", CountDownView.class);
        singleMatchingActivity.mAnimatorFrame = Utils.findRequiredViewAsType(view, R.id.match_fl_animator, "field 'mAnimatorFrame'", FrameLayout.class);
        singleMatchingActivity.mBottomFrameView = Utils.findRequiredViewAsType(view, R.id.match_iv_bottom, "field 'mBottomFrameView'", ImageView.class);
        singleMatchingActivity.mMiddleFrameView = Utils.findRequiredViewAsType(view, R.id.match_iv_middle, "field 'mMiddleFrameView'", SVGAImageView.class);
        singleMatchingActivity.mGameScore = Utils.findRequiredViewAsType(view, R.id.match_tv_score, "field 'mGameScore'", TextView.class);
    }

    @Override
    public void unbind() {
        // The activity is copied to a local before the field is nulled, so the field clears below
        // still reach it while any later call sees null and throws.
        SingleMatchingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The same thirteen fields assigned in the constructor are nulled here, so the activity
        // keeps no view references after unbind(); a field added to the constructor needs its
        // clearing line added here as well.
        target.mCameraContainer = null;
        target.mRlTitle = null;
        target.mContainer = null;
        target.mIvBack = null;
        target.mTvTitle = null;
        target.mTvStart = null;
        target.mBeauty = null;
        target.mFilter = null;
        target.mCountDownView = null;
        target.mAnimatorFrame = null;
        target.mBottomFrameView = null;
        target.mMiddleFrameView = null;
        target.mGameScore = null;
    }
}
