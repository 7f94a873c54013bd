/*
 * Checks that the tab strip makes one tab per adapter page, titles each tab from getPageTitle, and
 * moves the pager when a tab is clicked. The adapter is set and both views are in the activity's
 * content view before setViewPager, so the strip is tied to a pager that already has its three
 * pages.
 */
package com.zenvora.hepi.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenvora.hepi.widget.psts.PagerSlidingTabStrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabStripTest {

    @Test
    public void aTappedTabSelectsItsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        // Each page is a plain View that instantiateItem adds and destroyItem removes; a page
        // matches its object by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "Tab " + position;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity);
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(strip);
        root.addView(pager);
        strip.setViewPager(pager);

        // The strip's first child holds the tabs, and each tab is a group whose first child is the
        // title TextView, as these casts expect.
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        TextView second = (TextView) ((ViewGroup) tabs.getChildAt(1)).getChildAt(0);
        assertEquals("Tab 1", second.getText().toString());

        // The pager starts at item 0, so landing on 2 proves the third tab's click reached it.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
    }
}
