package com.zenvora.hepi.modules.follow.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.b.a_2;

import com.zenvora.hepi.R;
import com.zenvora.hepi.widget.psts.PagerSlidingTabStrip;

public class FollowActivity_ViewBinding implements Unbinder {
    /**
     * Assigns the public view fields from the layout ids. The fields cannot be private because
     * they are set from this class.
     */
    public FollowActivity_ViewBinding(FollowActivity activity, View view) {
        activity.mBack = a_2.b(view, R.id.white_iv_back, "field 'mBack'", ImageView.class);
        activity.mFollowTitle = a_2.b(view, R.id.white_tv_title, "field 'mFollowTitle'", TextView.class);
        activity.viewPager = a_2.b(view, R.id.follow_vp, "field 'viewPager'", ViewPager.class);
        activity.mSlidingTabStrip = a_2.b(view, R.id.follow_pt, "field 'mSlidingTabStrip'", PagerSlidingTabStrip.class);
    }
}
