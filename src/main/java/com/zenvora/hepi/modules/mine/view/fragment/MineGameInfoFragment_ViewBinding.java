/*
 * Fills the game info fragment's tab strip and pager fields from the inflated view, and clears
 * them on unbind.
 */
package com.zenvora.hepi.modules.mine.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvora.hepi.R;
import com.zenvora.hepi.widget.CustomViewPager;
import com.zenvora.hepi.widget.psts.PagerSlidingTabStrip;

public class MineGameInfoFragment_ViewBinding implements Unbinder {
    private MineGameInfoFragment target;


    public MineGameInfoFragment_ViewBinding(MineGameInfoFragment target, View view) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view is of another type.
        target.tabs = Utils.findRequiredViewAsType(view, R.id.user_Tab, "field 'tabs'", PagerSlidingTabStrip.class);
        target.userVp = Utils.findRequiredViewAsType(view, R.id.user_vp, "field 'userVp'", CustomViewPager.class);
    }

    @Override
    public void unbind() {
        MineGameInfoFragment target = this.target;
        // A second unbind is rejected, because target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabs = null;
        target.userVp = null;
    }
}
