/*
 * Hosts two tabs of FollowItemFragment, type 0 under the fans title and type 1 under the follow
 * title, both for the uid passed to start. start packs type, title and uid into the intent.
 * initData reads them back, builds the fragments and the pager adapter, and opens the requested
 * tab. The fragments later report counts through updateTabTitle, which rewrites the shared title
 * array.
 */
package com.zenvora.hepi.modules.follow.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.bus.RxBusUtils;
import com.zenvora.hepi.modules.follow.adapter.FollowPagerAdapter;
import com.zenvora.hepi.modules.follow.view.fragment.FollowItemFragment;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ScreenUtils2;
import com.zenvora.hepi.widget.psts.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class FollowActivity extends BaseActivity {
    public ImageView mBack;
    public TextView mFollowTitle;
    public ViewPager viewPager;
    public PagerSlidingTabStrip mSlidingTabStrip;
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Index 0 holds the fans title and index 1 the follow title, matching the fragment type at the
     * same index; the pager adapter holds this same array.
     */
    private String[] tabTitles = new String[2];
    private int tabType = 0;
    private String title;
    private long uid;
    private FollowPagerAdapter pagerAdapter;

    public static void start(BaseActivity activty, int tabType, String title, long uid) {
        Intent intent = new Intent(activty, FollowActivity.class);
        intent.putExtra("type", tabType);
        intent.putExtra("title", title);
        intent.putExtra("uid", uid);
        activty.startActivity(intent);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_follow);
        ScreenUtils2.setTransparentStatusBar(this);
        ScreenUtils2.setLightStatusBar(this);
        ButterKnife.bind(this);

        // This registration is paired with unregister2 in onRelease.
        RxBusUtils.register2(this);
    }

    @Override
    public void onRelease() {
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }

        RxBusUtils.unregister2(this);
    }

    /**
     * Uses the views bound in initView, so it must run after it. Missing extras fall back to type
     * 0, uid 0 and no title; with no title, the layout's own title text stays.
     */
    @Override
    public void initData() {
        if (getIntent() != null) {
            tabType = getIntent().getIntExtra("type", 0);
            title = getIntent().getStringExtra("title");
            uid = getIntent().getLongExtra("uid", 0);
        }
        tabTitles[0] = String.format(getString(R.string.str_fans_tag), 0);
        tabTitles[1] = String.format(getString(R.string.str_follow_tag), 0);
        fragments.add(FollowItemFragment.newInstance(0,uid));
        fragments.add(FollowItemFragment.newInstance(1,uid));

        pagerAdapter = new FollowPagerAdapter(fragments, tabTitles, getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        mSlidingTabStrip.setSmoothScroll(false);
        mSlidingTabStrip.setViewPager(viewPager);

        // The strip and the pager both move to tabType, which must be 0 or 1 because only two
        // pages exist.
        mSlidingTabStrip.selectTab(tabType);
        viewPager.setCurrentItem(tabType);

        if(!TextUtils.isEmpty(title)){
            mFollowTitle.setText(title);
        }

        mBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View view) {
                finish();
            }
        });
    }
    /**
     * Counts arrive from the fragments. For example, type 1 with count 12 formats str_follow_tag
     * with 12 into slot 1, and then the strip re-reads the titles. Types other than 0 and 1 change
     * nothing.
     */
    public void updateTabTitle(int type,int count) {
        if (type == 0) {
            tabTitles[0] = getString(R.string.str_fans_tag, count);
            mSlidingTabStrip.updateTabTitles();
        } else if (type == 1) {
            tabTitles[1] = getString(R.string.str_follow_tag, count);
            mSlidingTabStrip.updateTabTitles();
        }
    }
}
