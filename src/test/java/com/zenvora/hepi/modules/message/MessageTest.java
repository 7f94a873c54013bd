/*
 * Exercises the message centre reached from the main screen's entry, plus the new-fans and
 * system-message pages it opens. The accounts, follows, chats and system messages are seeded on
 * the server first. Small helpers do the UI work: centre opens the screen once the socket is
 * online, list finds the RecyclerView inside a page, and row and text lay a list out so a row's
 * views exist. scroll triggers load-more or a pull-to-refresh, opened reads the last started
 * screen with its uid, and conversation reads the local database to check what the centre stored
 * or deleted.
 */
package com.zenvora.hepi.modules.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenvora.hepi.AppRun;
import com.zenvora.hepi.R;
import com.zenvora.hepi.modules.h5.View.H5Activity;
import com.zenvora.hepi.modules.im.database.DBManager;
import com.zenvora.hepi.modules.im.database.bean.Conversations;
import com.zenvora.hepi.modules.im.database.greenDao.MessagesDao;
import com.zenvora.hepi.modules.message.view.activity.MessageFansActivity;
import com.zenvora.hepi.modules.message.view.activity.MessageSystemActivity;
import com.zenvora.hepi.modules.profile.view.activity.UserProfileActivity;
import com.zenvora.hepi.server.ImApi;
import com.zenvora.hepi.server.MessageApi;
import com.zenvora.hepi.server.StandInServer;
import com.zenvora.hepi.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J15, J17, J18: the message centre, new fans and system messages, from the main screen's entry. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * The username takes System.nanoTime so repeated calls get distinct accounts; the nickname is
     * set on the returned object after creation.
     */
    private static Store.Account other(StandInServer server, String nickname) {
        Store.Account account = server.store().createAccount("msg" + System.nanoTime(), Store.md5("secret1"));
        account.nickname = nickname;
        return account;
    }

    /** The main screen, then the message centre from its entry. */
    private static Activity centre(StandInServer server, Store.Account me) {
        Activity main = AppRun.launch();
        // The message entry is clicked only after the account is online, so chats the test sends
        // afterwards can reach the open centre.
        AppRun.await("the socket login", () -> server.isOnline(me.uid));
        main.findViewById(R.id.main_btn_message).performClick();
        return AppRun.next();
    }

    /**
     * Depth-first search that returns the first RecyclerView found, the view itself if it is one,
     * or null when none lies under view; a view that is not a ViewGroup ends the loop at once.
     */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Scrolls and then lays the list out at 480 by 2000 so the holder for position exists; without
     * the layout findViewHolderForAdapterPosition can return null and the call would throw.
     */
    private static View row(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        AppRun.layout(list, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    /**
     * Takes and removes the next started intent; a missing uid extra reads as 0, so an entry
     * opened with no uid gives, for instance, "...MessageFansActivity 0". It throws if nothing was
     * started.
     */
    private static String opened() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent.getComponent().getClassName() + " " + intent.getLongExtra("uid", 0);
    }

    /** Scrolls the paged list to its end (load more), or pulls it down (refresh). */
    private static void scroll(Activity screen, int id, boolean refresh) throws ReflectiveOperationException {
        // A refresh calls the SwipeRefreshLayout's private listener through reflection, skipping
        // the drag gesture, so id must be that of the SwipeRefreshLayout.
        if (refresh) {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(id))).onRefresh();
        } else {
            // A short 300-pixel layout keeps the list scrollable, and a 10000-pixel scroll reaches
            // its end so the page's load-more fires.
            AppRun.layout(list(screen.findViewById(id)), 480, 300);
            list(screen.findViewById(id)).scrollBy(0, 10000);
        }
    }

    private static Conversations conversation(Store.Account me, Store.Account with) {
        // The key is the two uids joined as text, e.g. uids 5 and 12 give "512"; load returns null
        // when no such row exists.
        return DBManager.getInstance().getDaoSession().getConversationsDao().load("" + me.uid + with.uid);
    }

    @Test
    public void messageCentreShowsConversationsAndUnreadCounts() throws InterruptedException {
        StandInServer server = AppRun.server();
        Store.Account ann = other(server, "Ann");
        Store.Account bob = other(server, "Bob");
        Store.Account me = AppRun.login("Reader");
        ImApi.follow(server, ann.uid, me.uid, true);
        MessageApi.systemMessage(server, me.uid, 1, 0, "Welcome", "Hello", "");
        MessageApi.systemMessage(server, me.uid, 3, 0, "Party", "Tonight", "");
        Activity centre = centre(server, me);
        // Ann sends a1 and a2, then Bob sends b1, with 2 ms between them so each message gets a
        // distinct time and Bob's is the latest.
        for (String[] chat : new String[][]{{"a", "a1"}, {"a", "a2"}, {"b", "b1"}}) {
            ImApi.sendChat(server, chat[0].equals("a") ? ann : bob, me.uid, 0, chat[1]);
            Thread.sleep(2);
        }
        RecyclerView list = centre.findViewById(R.id.message_rv_conversations);
        // Bob's one unread message is at the top as the newest, with Ann's two below; the row
        // texts are read inside the condition so it is retried until the views show them.
        AppRun.await("two conversations", () -> list.getAdapter().getItemCount() == 2
                && "1".equals(text(list, 0, R.id.msg_tv_unreadcount)) && "2".equals(text(list, 1, R.id.msg_tv_unreadcount)));
        assertEquals("Bob", text(list, 0, R.id.msg_tv_name));
        assertEquals("a2", text(list, 1, R.id.msg_tv_content));
        // Ann's follow gives one fan unread, and the two system messages give a system count of 2.
        AppRun.await("the unread counts", () -> "1".equals(((TextView) centre.findViewById(R.id.message_tv_fans_unread)).getText().toString()));
        assertEquals("2", ((TextView) centre.findViewById(R.id.message_tv_system_unread)).getText().toString());

        // A third message from Ann must move her row back to the top with her count raised from 2
        // to 3.
        ImApi.sendChat(server, ann, me.uid, 0, "a3");
        AppRun.await("Ann on top", () -> "Ann".equals(text(list, 0, R.id.msg_tv_name)) && "3".equals(text(list, 0, R.id.msg_tv_unreadcount)));
        assertEquals("a3", text(list, 0, R.id.msg_tv_content));
        AppRun.await("the stored unread count", () -> conversation(me, ann).getUnRead() == 3);

        row(list, 1, R.id.right_view).performClick(); // Bob's row, drawn at the top before Ann's moved up
        // The delete takes effect in the adapter at once, leaving only Ann.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Ann", text(list, 0, R.id.msg_tv_name));
        // The stored conversation and Bob's messages, matched by ChatId equal to his uid, are
        // removed asynchronously, hence the wait.
        AppRun.await("Bob's conversation deleted", () -> conversation(me, bob) == null
                && DBManager.getInstance().getDaoSession().getMessagesDao().queryBuilder()
                .where(MessagesDao.Properties.ChatId.eq(bob.uid)).count() == 0);

        centre.findViewById(R.id.message_rl_fans).performClick();
        assertEquals(MessageFansActivity.class.getName() + " 0", opened());
        // Opening the fans page hides its unread badge on the centre.
        assertEquals(View.GONE, centre.findViewById(R.id.message_tv_fans_unread).getVisibility());
        centre.findViewById(R.id.message_rl_system).performClick();
        assertEquals(MessageSystemActivity.class.getName() + " 0", opened());
    }

    @Test
    public void newFansPageFollowBackAndOpenProfiles() throws Exception {
        StandInServer server = AppRun.server();
        Store.Account me = AppRun.login("Famous");
        List<Store.Account> fans = new ArrayList<>();
        // Twelve fans make one full page of ten and a second of two; fan11, followed last, is
        // expected first.
        for (int i = 0; i < 12; i++) {
            fans.add(other(server, "fan" + i));
            ImApi.follow(server, fans.get(i).uid, me.uid, true);
        }
        centre(server, me).findViewById(R.id.message_rl_fans).performClick();
        Activity screen = AppRun.next();
        RecyclerView list = list(screen.findViewById(R.id.message_fans_rv));
        AppRun.await("the first page", () -> list.getAdapter().getItemCount() == 10);
        assertEquals("fan11", text(list, 0, R.id.message_tv_name));
        scroll(screen, R.id.message_fans_rv, false);
        AppRun.await("the second page", () -> list.getAdapter().getItemCount() == 12);
        assertEquals("fan0", text(list, 11, R.id.message_tv_name));

        row(list, 0, R.id.message_subscribe).performClick();
        // The await label calls relation 2 the followed-back state; after it the button must stop
        // being clickable.
        AppRun.await("followed back", () -> server.store().relation(me.uid, fans.get(11).uid) == 2);
        AppRun.await("the button done", () -> !row(list, 0, R.id.message_subscribe).isClickable());
        // Row 1 is fan10, so the profile opens with that fan's uid.
        row(list, 1, R.id.message_rl_root).performClick();
        assertEquals(UserProfileActivity.class.getName() + " " + fans.get(10).uid, opened());

        // a pull that fails ends its spinner and keeps the list
        SwipeRefreshLayout pull = screen.findViewById(R.id.message_fans_rv);
        pull.setRefreshing(true);
        // The dropped request makes this refresh fail; the spinner must still stop and the 12 rows
        // stay.
        server.dropNextRequest();
        scroll(screen, R.id.message_fans_rv, true);
        AppRun.await("the failed pull to end", () -> !pull.isRefreshing());
        assertEquals(12, list.getAdapter().getItemCount());

        // every fan gone: the refresh shows the empty page; a new fan and the next refresh show it
        for (Store.Account fan : fans) {
            // Unfollowing every fan empties the server's list, so the next refresh shows the empty
            // view with no rows.
            ImApi.follow(server, fan.uid, me.uid, false);
        }
        scroll(screen, R.id.message_fans_rv, true);
        AppRun.await("the empty page", () -> screen.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        ImApi.follow(server, fans.get(3).uid, me.uid, true);
        scroll(screen, R.id.message_fans_rv, true);
        AppRun.await("the new fan", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("fan3", text(list, 0, R.id.message_tv_name));
    }

    @Test
    public void systemMessagesPageAndOpenTheirLinks() throws Exception {
        StandInServer server = AppRun.server();
        Store.Account pal = other(server, "Pal");
        Store.Account me = AppRun.login("Noticed");
        // Twelve messages: index 11 gets a different type and a link to the h5 page, index 10
        // names pal as sender, and the rest are plain.
        for (int i = 0; i < 12; i++) {
            MessageApi.systemMessage(server, me.uid, i == 11 ? 3 : 1, i == 10 ? pal.uid : 0, "title" + i, "text" + i,
                    i == 11 ? server.getBaseUrl() + "/h5/activity.html" : "");
        }
        centre(server, me).findViewById(R.id.message_rl_system).performClick();
        Activity screen = AppRun.next();
        RecyclerView list = list(screen.findViewById(R.id.message_system_rv));
        AppRun.await("the first page", () -> list.getAdapter().getItemCount() == 10);
        scroll(screen, R.id.message_system_rv, false);
        AppRun.await("the second page", () -> list.getAdapter().getItemCount() == 12);
        // Newest first, so title0 is the last of the 12 rows.
        assertEquals("title0", text(list, 11, R.id.message_tv_title));

        // Row 0 is message 11, whose name is the activity-message title and whose more icon opens
        // H5Activity.
        assertEquals(screen.getString(R.string.activity_message_activity_title), text(list, 0, R.id.message_tv_name));
        row(list, 0, R.id.message_iv_more).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        row(list, 1, R.id.message_rl_root).performClick();
        assertEquals(UserProfileActivity.class.getName() + " " + pal.uid, opened());
        // Row 2 is message 9, with no link and no sender, so its more icon is hidden and a click
        // on the row starts nothing.
        assertEquals(View.GONE, row(list, 2, R.id.message_iv_more).getVisibility());
        row(list, 2, R.id.message_rl_root).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
