/*
 * Robolectric tests that run the app against StandInServer and then check the greenDAO database
 * read through DBManager. The first test logs in, waits for the socket login, and checks that a
 * chat message builds a conversation row, shows the main screen's message dot and is counted on
 * the server. After the server drops the socket it checks that a reconnect delivers a second
 * message and that heartbeats resume. The second test builds 25 mutual follows plus one one-way
 * follower, then checks the synced contact count, the stored breakpoint and contact changes made
 * through the app and through the server.
 */
package com.zenvora.hepi.im.manager;

import android.app.Activity;
import android.view.View;

import com.zenvora.hepi.AppRun;
import com.zenvora.hepi.R;
import com.zenvora.hepi.modules.im.database.DBManager;
import com.zenvora.hepi.modules.im.database.bean.Contacts;
import com.zenvora.hepi.modules.im.database.bean.Conversations;
import com.zenvora.hepi.modules.im.database.greenDao.ContactsDao;
import com.zenvora.hepi.modules.im.database.greenDao.MessagesDao;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.server.ImApi;
import com.zenvora.hepi.server.StandInServer;
import com.zenvora.hepi.server.Store;
import com.zenvora.hepi.thirdparty.nettyclient.netty.NettyClient;
import com.zenvora.hepi.util.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The chat socket and the chat database from the app's start (the base of J14-J16). */
@RunWith(RobolectricTestRunner.class)
public class IMManagerTest {

    private static Store.Account other(StandInServer server, String nickname) {
        // nanoTime keeps each phone value distinct within a run, and the password hash matches the
        // one AppRun.login uses.
        Store.Account account = server.store().createAccount("im" + System.nanoTime(), Store.md5("secret1"));
        account.nickname = nickname;
        return account;
    }

    private static Conversations conversation(long me, long chatId) {
        // The conversation key is the two ids joined as text, so 12 and 345 give "12345".
        return DBManager.getInstance().getDaoSession().getConversationsDao().load("" + me + chatId);
    }

    private static List<Contacts> contacts(long me) {
        // UserID is compared as a string, so the query uses ""+me.
        return DBManager.getInstance().getDaoSession().getContactsDao().queryBuilder()
                .where(ContactsDao.Properties.UserID.eq("" + me)).list();
    }

    @Test
    public void chatArrivesOverTheSocketBeforeAndAfterAReconnect() throws Exception {
        StandInServer server = AppRun.server();
        Store.Account friend = other(server, "Pal");
        Store.Account me = AppRun.login("Reader");
        // the client's idle heartbeat comes after 10 s; shortened so the test sees it
        Field interval = NettyClient.class.getDeclaredField("heartbeatInterval");
        interval.setAccessible(true);
        interval.setInt(NettyClient.getInstance(), 300);
        try {
            Activity main = AppRun.launch();
            AppRun.await("the socket login", () -> server.isOnline(me.uid));
            assertEquals(View.GONE, main.findViewById(R.id.main_message_dot).getVisibility());

            ImApi.sendChat(server, friend, me.uid, 0, "hello");
            AppRun.await("the conversation", () -> conversation(me.uid, friend.uid) != null);
            Conversations conversation = conversation(me.uid, friend.uid);
            assertEquals("hello", conversation.getLastMsgContent());
            assertEquals("Pal", conversation.getName());
            assertEquals(1, conversation.getUnRead());
            AppRun.await("the message dot", () -> main.findViewById(R.id.main_message_dot).getVisibility() == View.VISIBLE);
            // Waits until the server's count of kind 0 for this user is 1; the test's own label
            // calls this the ack.
            AppRun.await("the ack", () -> ImApi.received(server, me.uid, 0) == 1);
            assertEquals(1, DBManager.getInstance().getDaoSession().getMessagesDao().queryBuilder()
                    .where(MessagesDao.Properties.ChatId.eq(friend.uid)).count());

            ImApi.dropSocket(server, me.uid);
            AppRun.await("the reconnect", () -> server.isOnline(me.uid));
            ImApi.sendChat(server, friend, me.uid, 0, "again");
            AppRun.await("the second message", () -> "again".equals(conversation(me.uid, friend.uid).getLastMsgContent()));
            // The count of kind 3 is taken before waiting, so only a rise after the reconnect
            // passes.
            int before = ImApi.received(server, me.uid, 3);
            AppRun.await("a heartbeat after the reconnect", () -> ImApi.received(server, me.uid, 3) > before);
        } finally {
            interval.setInt(NettyClient.getInstance(), 10000);
        }
    }

    @Test
    public void contactsSyncByPagesAndFollowChanges() {
        StandInServer server = AppRun.server();
        Store.Account me = AppRun.login("Popular");
        List<Store.Account> friends = new ArrayList<>();
        // Each friend follows in both directions; the fan below follows only one way and is not
        // expected among the first 25 contacts.
        for (int i = 0; i < 25; i++) {
            Store.Account friend = other(server, "friend" + i);
            ImApi.follow(server, friend.uid, me.uid, true);
            ImApi.follow(server, me.uid, friend.uid, true);
            friends.add(friend);
        }
        Store.Account fan = other(server, "Fan");
        ImApi.follow(server, fan.uid, me.uid, true);

        AppRun.launch();
        AppRun.await("25 contacts in two pages", () -> contacts(me.uid).size() == 25);
        // The app's stored breakpoint must equal the third field of the 25th change the server
        // reports for this user.
        AppRun.await("the breakpoint", () -> String.valueOf(server.store().contactChanges(me.uid, 0, 25).get(24)[2])
                .equals(UserSession.getInstance().getContactBreakpoint()));
        AppRun.await("the socket login", () -> server.isOnline(me.uid));

        // Following back through the app's own HTTP call makes the follow mutual, which should add
        // a 26th contact.
        HttpManager.getInstance().followUser(fan.uid, null);
        AppRun.await("the fan followed back", () -> contacts(me.uid).size() == 26);
        // Friend 0 dropping its follow ends the mutual follow, so that contact should leave the
        // table.
        ImApi.follow(server, friends.get(0).uid, me.uid, false);
        AppRun.await("a friend gone", () -> contacts(me.uid).size() == 25);
        assertTrue(contacts(me.uid).stream().noneMatch(c -> c.getContactID() == friends.get(0).uid));
        assertTrue(contacts(me.uid).stream().anyMatch(c -> c.getContactID() == fan.uid && "Fan".equals(c.getName())));
    }
}
