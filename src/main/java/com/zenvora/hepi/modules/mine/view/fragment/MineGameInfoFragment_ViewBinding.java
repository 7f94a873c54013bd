package com.zenvora.hepi.modules.mine.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;
import com.zenvora.hepi.widget.CustomViewPager;
import com.zenvora.hepi.widget.psts.PagerSlidingTabStrip;

/**
 * Assigns tabs and userVp from the inflated view by R.id.user_Tab and R.id.user_vp. createView
 * binds before it touches either field.
 */
public class MineGameInfoFragment_ViewBinding implements Unbinder {

    public MineGameInfoFragment_ViewBinding(MineGameInfoFragment target, View view) {

        target.tabs = Utils.b(view, R.id.user_Tab, "field 'tabs'", PagerSlidingTabStrip.class);
        target.userVp = Utils.b(view, R.id.user_vp, "field 'userVp'", CustomViewPager.class);
    }

}
