/*
 * Shows one user's game info as pages in a view pager; today the only tab is that user's game
 * history. newInstance stores the uid in the arguments and onCreate reads it back. createView
 * inflates the layout, binds the tab strip and pager, and then calls setupViewPager. The adapter
 * creates the history page on first request, passing it the uid, and reuses it after that. release
 * forwards release to any child pages it holds, then drops its own references.
 */
package com.zenvora.hepi.modules.mine.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.base.BaseFragment;
import com.zenvora.hepi.widget.CustomViewPager;
import com.zenvora.hepi.widget.psts.PagerSlidingTabStrip;
import com.zenvora.hepi.widget.psts.TabStyle;

/**
 * 玩家游戏信息
 */
public class MineGameInfoFragment extends BaseFragment {

    /** Here are a set of TAB we need show on the view */
    private static final int[] TAB_TYPES = new int[] {
            0
    };

    /**
     * Read from the "uid" argument in onCreate(). It stays 0 if the fragment was created without
     * arguments.
     */
    private long uid;

    /**
     * Created once in setupViewPager and reused on later calls; release sets it back to null.
     */
    private TabPagerAdapter pagerAdapter;

    /**
     * Set by ButterKnife.bind in createView, so it is null until the view has been created.
     */
    PagerSlidingTabStrip tabs;
    CustomViewPager userVp;

    private GameInfoBaseFragment baseFragment;
    /**
     * Created lazily by TabPagerAdapter.getItem with the current uid, then returned again for
     * every later request for position 0.
     */
    private MineGameHistoryFragment historyFragment;


    /**
     * Must run after ButterKnife.bind, because it dereferences userVp and tabs directly. An
     * adapter is only created while the fragment is attached to an activity and none exists yet;
     * the tab setup below runs on every call.
     */
    private void setupViewPager() {
        if (getActivity() != null && pagerAdapter == null) {
            // 初始化 PagerAdapter
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
            userVp.setAdapter(pagerAdapter);
        }
        // The limit equals the tab count, so with the single entry it is 1 and pages next to the
        // current one stay alive.
        userVp.setOffscreenPageLimit(TAB_TYPES.length);
        tabs.setViewPager(userVp);
        tabs.selectTab(0);
        // The strip is still linked to the pager and has its first tab selected, but it is hidden.
        tabs.setVisibility(View.GONE);
        userVp.setCurrentItem(0);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the uid stays 0, and the history page is then created with 0.
        if(null != bundle){
            uid = bundle.getLong("uid");
        }
    }

    /**
     * The child pages are released before this fragment clears its own adapter, pager and context
     * references.
     */
    public void release() {
        if(null != historyFragment){
            historyFragment.release();
        }
        if(null != baseFragment){
            baseFragment.release();
        }
        if (pagerAdapter != null){
            pagerAdapter = null;
        }
        if (userVp != null){
            userVp = null;
        }
        context = null;
    }

    /**
     * Feeds the pager and the tab strip's icon and weight callbacks; apart from getTitle, the
     * strip callbacks return zero, null or an empty rule array.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider, PagerSlidingTabStrip.WeightTabProvider {

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getIconRule(int position) {
            return 0;
        }

        @Override
        public TabStyle getMargins(int position) {
            return null;
        }

        @Override
        public TabStyle getMargins2(int position) {
            return null;
        }

        @Override
        public int getNormalIcon(int position) {
            return 0;
        }

        @Override
        public int getSelectedIcon(int position) {
            return 0;
        }

        @Override
        public String getTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.fragment_mine_game_history);
                default:
                    return "";
            }
        }

        /**
         * Returns a new array of 13 zeros on each call.
         */
        @Override
        public int[] getRules(int position) {
            return new int[13];
        }

        @Override
        public float getWeight(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            // The page count follows TAB_TYPES. A new type also needs a branch in getItem(int) and in
            // getTitle.
            return TAB_TYPES.length;
        }

        /**
         * Position 0 maps to TAB_TYPES[0] == 0, so it returns the cached history fragment,
         * creating it with uid the first time. Any other position, or an entry other than 0,
         * returns null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // skip invalid position && invalid type
            if (position >= 0 && position < TAB_TYPES.length && TAB_TYPES[position] == 0) {
                if (null == historyFragment){
                    historyFragment = MineGameHistoryFragment.newInstance(uid);
                }
                fragment = historyFragment;
            }

            return fragment;
        }
    }

    /**
     * The uid goes under the same "uid" key that onCreate() reads back.
     */
    public static MineGameInfoFragment newInstance(long uid) {
        MineGameInfoFragment fragment = new MineGameInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_user_game_info, null);
        // Binding has to come before setupViewPager, which uses userVp and tabs.
        ButterKnife.bind(this, view);
        setupViewPager();
        return view;
    }

}
