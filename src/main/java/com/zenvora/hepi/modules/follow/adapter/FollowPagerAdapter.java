/*
 * Supplies the pages and tab titles for a ViewPager paired with a PagerSlidingTabStrip, keeping
 * the fragments in a list and the titles in a public array. The page count comes from the titles
 * array, so the fragment list needs one entry for each title, and every tab gets the same weight
 * of 1.
 */
package com.zenvora.hepi.modules.follow.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zenvora.hepi.widget.psts.PagerSlidingTabStrip;
import com.zenvora.hepi.widget.psts.TabStyle;

import java.util.ArrayList;
import java.util.List;

public class FollowPagerAdapter extends FragmentStatePagerAdapter implements
        PagerSlidingTabStrip.WeightTabProvider {

    private List<Fragment> fragments;
    /**
     * The array reference is shared with its creator, so an element changed there shows up the
     * next time titles are read.
     */
    public String[] titles;

    public FollowPagerAdapter(List<Fragment> fragments, String[] titles, FragmentManager fm) {
        super(fm);
        this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        //notifyDataSetChanged时强制刷新fragment
        return POSITION_NONE;
    }

    @Override
    public float getWeight(int position) {
        return 1F;
    }

    @Override
    public int[] getRules(int position) {
        return new int[0];
    }

    @Override
    public TabStyle getMargins(int position) {
        return null;
    }
}
