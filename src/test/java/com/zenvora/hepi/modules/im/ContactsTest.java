/*
 * Robolectric tests of the contacts screen against StandInServer. Friends made by following both
 * ways are synced into the local Contacts table. The helper waits for that sync, then opens the
 * screen from the main page. The tests read back the sorted rows with their letter headers, jump
 * by the side bar, filter with search and open a chat, and they check the empty page when no
 * friends exist.
 */
package com.zenvora.hepi.modules.im;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.hepi.AppRun;
import com.zenvora.hepi.R;
import com.zenvora.hepi.modules.im.database.DBManager;
import com.zenvora.hepi.modules.im.database.greenDao.ContactsDao;
import com.zenvora.hepi.modules.im.view.activity.ChatActivity;
import com.zenvora.hepi.server.ImApi;
import com.zenvora.hepi.server.StandInServer;
import com.zenvora.hepi.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J16: contacts synced from the stand-in, sorted with the letter index, searched, opening a chat. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * UserID is compared as a string, hence "" + uid. The screen opens only after the expected
     * number of friends has synced.
     */
    private static Activity contacts(StandInServer server, Store.Account me, int friends) {
        Activity main = AppRun.launch();
        AppRun.await("the synced friends", () -> DBManager.getInstance().getDaoSession().getContactsDao().queryBuilder()
                .where(ContactsDao.Properties.UserID.eq("" + me.uid)).count() == friends);
        main.findViewById(R.id.main_btn_contacts).performClick();
        Activity screen = AppRun.next();
        AppRun.layout(screen.getWindow().getDecorView(), 480, 800);
        return screen;
    }

    /**
     * Builds one string of rows, prefixing a name with its letter only where that row's header is
     * visible. For example, "A:adam B:Bob" means both rows start a group.
     */
    private static String names(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        AppRun.layout(list, 480, 2000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView catalog = row.findViewById(R.id.friend_catalog);
            names.append(catalog.getVisibility() == View.VISIBLE ? catalog.getText() + ":" : "")
                    .append(((TextView) row.findViewById(R.id.item_tv_username)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void friendsSortedByLetterSearchedAndChatted() {
        StandInServer server = AppRun.server();
        Store.Account me = AppRun.login("Social");
        // The nicknames mix lower and upper case, a leading digit and a Chinese name. Following
        // both ways makes each of them a friend.
        for (String name : new String[]{"Zoe", "adam", "9lives", "张伟", "Bob"}) {
            Store.Account friend = server.store().createAccount("ct" + System.nanoTime(), Store.md5("secret1"));
            friend.nickname = name;
            ImApi.follow(server, friend.uid, me.uid, true);
            ImApi.follow(server, me.uid, friend.uid, true);
        }
        Activity screen = contacts(server, me, 5);
        RecyclerView list = screen.findViewById(R.id.rv_firends);
        AppRun.await("the friends", () -> list.getAdapter().getItemCount() == 5);
        // The Chinese name sorts into the Z group after Zoe, with no header of its own. The name
        // starting with a digit goes last under "#".
        assertEquals("A:adam B:Bob Z:Zoe 张伟 #:9lives", names(list));

        View sideBar = screen.findViewById(R.id.friend_sidebar);
        // A 60 px list cannot show every row, so the jump made by the side bar can be seen.
        AppRun.layout(list, 480, 60);
        // The y value is the middle of the last of 27 equal slots. For a 270 px bar it is 265, and
        // the jump lands on the "#" row at position 4.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 26.5f / 27, 0));
        AppRun.layout(list, 480, 60);
        assertEquals(4, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        screen.findViewById(R.id.im_rl_search).performClick();
        AppRun.await("the search", () -> screen.findViewById(R.id.im_et_search) != null);
        AppRun.layout(screen.getWindow().getDecorView(), 480, 800);
        RecyclerView results = screen.findViewById(R.id.rv_search);
        ((TextView) screen.findViewById(R.id.im_et_search)).setText("zh");
        assertEquals(1, results.getAdapter().getItemCount());
        ((TextView) screen.findViewById(R.id.im_et_search)).setText("oe");
        assertEquals(1, results.getAdapter().getItemCount());
        ((TextView) screen.findViewById(R.id.im_et_search)).setText("o");
        assertEquals(2, results.getAdapter().getItemCount());
        ((TextView) screen.findViewById(R.id.im_et_search)).setText("ob");
        AppRun.layout(results, 480, 800);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with the friend's nickname as chatName.
        assertEquals("Bob", chat.getStringExtra("chatName"));
    }

    @Test
    public void noFriendsShowTheEmptyPage() {
        // Nobody is followed, so the sync yields zero contacts.
        Store.Account me = AppRun.login("Lonely");
        Activity screen = contacts(AppRun.server(), me, 0);
        AppRun.await("the empty page", () -> screen.findViewById(R.id.empty_view) != null
                && screen.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // With no friends the search bar is hidden as well.
        assertEquals(View.GONE, screen.findViewById(R.id.im_rl_search).getVisibility());
    }
}
