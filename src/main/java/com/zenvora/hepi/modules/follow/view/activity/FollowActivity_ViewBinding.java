/*
 * Fills FollowActivity's back button, title, pager and tab strip fields from the given root view,
 * and clears them again through the Unbinder contract. The target is dropped before the fields are
 * nulled, so a second unbind throws.
 */
package com.zenvora.hepi.modules.follow.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;
import com.zenvora.hepi.widget.psts.PagerSlidingTabStrip;

public class FollowActivity_ViewBinding implements Unbinder {
    private FollowActivity target;

    public FollowActivity_ViewBinding(FollowActivity activity, View view) {
        this.target = activity;
        // Each lookup throws, naming the quoted field, if the id is missing or the view has a
        // different type.
        activity.mBack = Utils.findRequiredViewAsType(view, R.id.white_iv_back, "field 'mBack'", ImageView.class);
        activity.mFollowTitle = Utils.findRequiredViewAsType(view, R.id.white_tv_title, "field 'mFollowTitle'", TextView.class);
        activity.viewPager = Utils.findRequiredViewAsType(view, R.id.follow_vp, "field 'viewPager'", ViewPager.class);
        activity.mSlidingTabStrip = Utils.findRequiredViewAsType(view, R.id.follow_pt, "field 'mSlidingTabStrip'", PagerSlidingTabStrip.class);
    }

    @Override
    public void unbind() {
        FollowActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBack = null;
        target.mFollowTitle = null;
        target.viewPager = null;
        target.mSlidingTabStrip = null;
    }
}
