/*
 * Drives the app through its real screens against the store behind AppRun's server. It seeds a
 * follow from Uma to Olga and two play records, then walks from Main to Mine, to the follows list,
 * and on to Olga's profile. There it checks the profile's text, the game history, Olga's own empty
 * follows list, and two toggles of the follow button. Each step waits with AppRun.await for
 * asynchronous loads before it asserts. AppRun.next hands over the activity that the last click
 * started, so the clicks must run in this order.
 */
package com.zenvora.hepi.modules.profile;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.hepi.AppRun;
import com.zenvora.hepi.R;
import com.zenvora.hepi.modules.follow.FollowActivityTest;
import com.zenvora.hepi.modules.follow.view.fragment.FollowItemFragment;
import com.zenvora.hepi.modules.profile.view.activity.UserProfileActivity;
import com.zenvora.hepi.server.Store;
import com.zenvora.hepi.widget.SubscribeButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J22: another user's profile, opened from the own follows list. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    /**
     * Reads a TextView's current text by its id; the cast fails if the id names a view of another
     * type.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void infoFollowAndUnfollowListsAndGames() throws Exception {
        Store store = AppRun.server().store();
        Store.Account me = AppRun.login("Uma");
        // The nanoTime suffix gives each run a distinct account name in the store.
        Store.Account olga = store.createAccount("o" + System.nanoTime(), "x");
        olga.nickname = "Olga";
        olga.signature = "Hello";
        store.setFollow(me.uid, olga.uid, true);
        // Olga appears in both records and Uma only in Farm; Dance is added second, so the
        // latest-first history below must list 2 games with Dance at position 0.
        store.addPlayRecord("Farm", "", Map.of(olga.uid, 30, me.uid, 20));
        store.addPlayRecord("Dance", "", Map.of(olga.uid, 40));

        Activity main = AppRun.launch();
        main.findViewById(R.id.main_btn_mine).performClick();
        Activity mine = AppRun.next();
        // Waits until Mine shows the single follow set up above before it opens the follows list.
        AppRun.await("the counts", () -> "1".equals(text(mine, R.id.mine_tv_follows)));
        mine.findViewById(R.id.mine_ll_follows).performClick();
        Activity follows = AppRun.next();
        RecyclerView list = AppRun.list(FollowActivityTest.page(follows, 1).mRecycler);
        // Needs both the item count and a bound holder at position 0, because the click below uses
        // that holder's itemView, which is absent until the row is laid out.
        AppRun.await("the follows", () -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Activity profile = AppRun.next();
        assertTrue(profile instanceof UserProfileActivity);
        AppRun.await("the profile", () -> "Olga".equals(text(profile, R.id.user_tv_name)));
        assertEquals("Hello", text(profile, R.id.user_tv_desc));
        // One fan comes from Uma's follow; no follows, because Olga follows nobody yet.
        assertEquals("1", text(profile, R.id.user_tv_fans));
        assertEquals("0", text(profile, R.id.user_tv_follows));
        SubscribeButton follow = profile.findViewById(R.id.user_sb);
        // With Uma following Olga one way, the button starts with the view_subscribe_ready text.
        assertEquals(profile.getString(R.string.view_subscribe_ready), follow.mTvContent.getText().toString());

        // the games Olga played, the latest first
        RecyclerView games = AppRun.list(profile.findViewById(R.id.rv_game_history));
        AppRun.await("the games", () -> games.getAdapter().getItemCount() == 2 && games.findViewHolderForAdapterPosition(0) != null);
        // Dance was recorded after Farm, so it heads the list.
        assertEquals("Dance", ((TextView) games.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.history_tv_name)).getText().toString());

        // Olga's follows: none
        profile.findViewById(R.id.user_tv_follows).performClick();
        Activity olgaFollows = AppRun.next();
        // Another user's follows screen is titled with that user's nickname.
        assertEquals("Olga", text(olgaFollows, R.id.white_tv_title));
        FollowItemFragment none = FollowActivityTest.page(olgaFollows, 1);
        AppRun.await("the empty list", () -> none.mEmptyView.getVisibility() == View.VISIBLE
                && none.mRecycler.getVisibility() == View.GONE);
        // The message is read from the empty view's child at index 2, so this depends on that
        // layout's child order.
        assertEquals(profile.getString(R.string.empty_no_follows), ((TextView) none.mEmptyView.getChildAt(2)).getText().toString());

        // A click inside the debounce window would be ignored and the await below would time out,
        // so the wait is in wall-clock time.
        Thread.sleep(1100); // the screen's click debounce
        // unfollow, then follow again once Olga follows back: friends
        follow.performClick();
        // The store's relation is 0 when neither follows the other; the button must also switch to
        // view_subscribe.
        AppRun.await("the unfollow", () -> store.relation(me.uid, olga.uid) == 0
                && profile.getString(R.string.view_subscribe).equals(follow.mTvContent.getText().toString()));
        assertEquals(profile.getString(R.string.unsubscribe_success), ShadowToast.getTextOfLatestToast());
        // Olga follows back directly in the store, so the next click makes the follow mutual.
        store.setFollow(olga.uid, me.uid, true);
        Thread.sleep(1100); // the screen's click debounce
        follow.performClick();
        AppRun.await("the follow", () -> profile.getString(R.string.view_subscribe_each).equals(follow.mTvContent.getText().toString()));
        // Relation 2 marks a mutual follow, the state the view_subscribe_each text shows.
        assertEquals(2, store.relation(me.uid, olga.uid));

    }
}
