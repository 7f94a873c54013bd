/*
 * Checks the fans and follows screen, reached from Mine, against accounts that the test builds
 * directly in the server's Store. The helpers read a tab's title from the follow_pt strip, pick
 * the FollowItemFragment of a type by its "type" argument, and create a new account that follows a
 * given one. The test seeds 12 fans and 11 follows, then pages the fans list by scrolling and
 * follows a fan back. Last, it pages the follows list and checks that no uid appears twice.
 */
package com.zenvora.hepi.modules.follow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.hepi.AppRun;
import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.FollowBean;
import com.zenvora.hepi.modules.follow.adapter.FollowAdapter;
import com.zenvora.hepi.modules.follow.view.activity.FollowActivity;
import com.zenvora.hepi.modules.follow.view.fragment.FollowItemFragment;
import com.zenvora.hepi.server.Store;
import com.zenvora.hepi.widget.SubscribeButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: the fans and follows lists, from Mine. */
@RunWith(RobolectricTestRunner.class)
public class FollowActivityTest {

    static String tab(Activity follow, int i) {
        // The strip's first child holds one group per tab, and each tab's title is that group's
        // first child.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) follow.findViewById(R.id.follow_pt)).getChildAt(0);
        return ((TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0)).getText().toString();
    }

    /** The list of that type (0 fans, 1 follows) on a follow screen. */
    public static FollowItemFragment page(Activity follow, int type) {
        // Searches every fragment of the activity, including the pager's pages that are not shown;
        // an AssertionError means no list of that type was found.
        for (androidx.fragment.app.Fragment f : ((FragmentActivity) follow).getSupportFragmentManager().getFragments()) {
            if (f instanceof FollowItemFragment && f.getArguments().getInt("type") == type) {
                return (FollowItemFragment) f;
            }
        }
        throw new AssertionError("no list of type " + type);
    }

    static Store.Account fan(Store.Account of) {
        Store store = AppRun.server().store();
        // "f" plus nanoTime serves as a unique phone for the account, whose password hash is just
        // "x".
        Store.Account fan = store.createAccount("f" + System.nanoTime(), "x");
        store.setFollow(fan.uid, of.uid, true);
        return fan;
    }

    @Test
    public void fansPageByPageWithCountsAndFollowButtons() throws Exception {
        Store store = AppRun.server().store();
        Store.Account me = AppRun.login("Fay");
        // The fans are the first, ten more, then the friend: 12 in all. The friend is created
        // last, so it is the newest fan.
        Store.Account first = fan(me);
        for (int i = 0; i < 10; i++) {
            fan(me);
        }
        Store.Account friend = fan(me);
        for (int i = 0; i < 10; i++) {
            // Me follows ten fresh accounts here and the friend below, so 11 follows in all, and
            // the friend becomes a mutual follow.
            store.setFollow(me.uid, store.createAccount("g" + System.nanoTime(), "x").uid, true);
        }
        store.setFollow(me.uid, friend.uid, true);

        Activity main = AppRun.launch();
        main.findViewById(R.id.main_btn_mine).performClick();
        Activity mine = AppRun.next();
        TextView fansCount = mine.findViewById(R.id.mine_tv_fans);
        // Mine's fans count must reach 12 before the list opens, so the counts come from the
        // seeded data.
        AppRun.await("the counts", () -> "12".equals(fansCount.getText().toString()));
        mine.findViewById(R.id.mine_ll_fans).performClick();
        Activity follow = AppRun.next();
        assertTrue(follow instanceof FollowActivity);
        RecyclerView fans = AppRun.list(page(follow, 0).mRecycler);
        // The first page shows 10 of the 12 fans; the next page below adds the last 2.
        AppRun.await("the first fans", () -> fans.getAdapter().getItemCount() == 10);
        // Each tab title carries its total: 12 fans and 11 follows.
        AppRun.await("the tab counts", () -> tab(follow, 0).equals("Fans 12") && tab(follow, 1).equals("Following 11"));
        assertEquals(0, ((FollowActivity) follow).viewPager.getCurrentItem());
        RecyclerView follows = AppRun.list(page(follow, 1).mRecycler);
        // The follows page loads its first 10 even though its tab is not shown yet.
        assertEquals(10, follows.getAdapter().getItemCount());

        // the latest fan first, a friend's button says so and can't be tapped
        View row = fans.findViewHolderForAdapterPosition(0).itemView;
        // The friend, created last, is in row 0, so the newest fan comes first.
        assertEquals(friend.nickname, ((TextView) row.findViewById(R.id.follow_tv_name)).getText().toString());
        SubscribeButton friendButton = row.findViewById(R.id.follow_subscribe);
        assertEquals(follow.getString(R.string.view_subscribe_each), friendButton.mTvContent.getText().toString());
        assertFalse(friendButton.isClickable());

        // Scrolling 5000 pixels reaches the end of the list and loads the next page; a second
        // scroll past all 12 only brings the no-more-data toast.
        fans.scrollBy(0, 5000);
        AppRun.await("the next page", () -> fans.getAdapter().getItemCount() == 12);
        fans.scrollBy(0, 5000);
        AppRun.await("the end", () -> follow.getString(R.string.str_nomoredata).equals(ShadowToast.getTextOfLatestToast()));

        // follow back the first fan (now the last row)
        fans.scrollToPosition(11);
        // scrollToPosition binds the row only on a later layout, so the test waits for its view
        // holder.
        AppRun.await("the row", () -> fans.findViewHolderForAdapterPosition(11) != null);
        SubscribeButton button = fans.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.follow_subscribe);
        // The first fan is not followed back yet, so its button is still tappable.
        assertTrue(button.isClickable());
        button.performClick();
        // Waits until the Store reports relation 2 for the pair, and then for the button to stop
        // being tappable.
        AppRun.await("the follow", () -> store.relation(me.uid, first.uid) == 2);
        AppRun.await("the button", () -> !button.isClickable());

        // the follows tab: the follow back went to the head of the list, the next page goes on after its first page
        ((ViewGroup) ((ViewGroup) follow.findViewById(R.id.follow_pt)).getChildAt(0)).getChildAt(1).performClick();
        // Tapping the second tab moves the pager to the follows page.
        assertEquals(1, ((FollowActivity) follow).viewPager.getCurrentItem());
        follows.scrollBy(0, 5000);
        AppRun.await("the follows' next page", () -> follows.getAdapter().getItemCount() > 10);
        Set<Long> shown = new HashSet<>();
        for (FollowBean.DataBean.ItemsBean item : ((FollowAdapter) follows.getAdapter()).getItems()) {
            // HashSet.add returns false on a repeated uid, and the message then names the row
            // shown twice.
            assertTrue("shown twice: " + item.getNickname(), shown.add(item.getUid()));
        }
        assertEquals(11, shown.size());
    }
}
