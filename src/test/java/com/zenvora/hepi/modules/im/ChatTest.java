/*
 * Robolectric tests of ChatActivity against StandInServer. Messages pushed with ImApi.sendChat
 * travel over the socket into the local greenDAO store and then into the chat list. The first test
 * covers paging, sending, incoming links, emoji, the follow hint and clearing. The second covers a
 * refused send, the mutual-follow notice and a server reply that lacks a message id. The helpers
 * create other accounts, read stored messages by chat id, and lay out a list so a row's view can
 * be reached.
 */
package com.zenvora.hepi.modules.im;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.hepi.AppRun;
import com.zenvora.hepi.R;
import com.zenvora.hepi.modules.h5.View.H5Activity;
import com.zenvora.hepi.modules.im.adapter.ChatAdapter;
import com.zenvora.hepi.modules.im.database.DBManager;
import com.zenvora.hepi.modules.im.database.bean.Messages;
import com.zenvora.hepi.modules.im.database.greenDao.MessagesDao;
import com.zenvora.hepi.modules.im.view.activity.ChatActivity;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.server.ImApi;
import com.zenvora.hepi.server.StandInServer;
import com.zenvora.hepi.server.Store;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.hepi.widget.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: a chat opened from the message centre, against the stand-in's socket and sendChat. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    static Store.Account other(StandInServer server, String nickname) {
        // nanoTime keeps the login unique within the shared store.
        Store.Account account = server.store().createAccount("chat" + System.nanoTime(), Store.md5("secret1"));
        account.nickname = nickname;
        return account;
    }

    /**
     * Messages are stored under the other party's uid as chatId. Most checks compare this list's
     * size or contents.
     */
    static List<Messages> stored(long chatId) {
        return DBManager.getInstance().getDaoSession().getMessagesDao().queryBuilder()
                .where(MessagesDao.Properties.ChatId.eq(chatId)).list();
    }

    private static View row(RecyclerView list, int position, int id) {
        // A view holder only exists for a bound, laid-out row, so the list is scrolled there and
        // laid out at 2000 px before the lookup.
        list.scrollToPosition(position);
        AppRun.layout(list, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void chatFromTheMessageCentre() throws InterruptedException {
        StandInServer server = AppRun.server();
        Store.Account pal = other(server, "Pal");
        Store.Account me = AppRun.login("Chatter");
        Activity main = AppRun.launch();
        // The socket must be logged in first, or the pushed chats would not reach the client.
        AppRun.await("the socket login", () -> server.isOnline(me.uid));
        for (int i = 0; i < 20; i++) {
            ImApi.sendChat(server, pal, me.uid, 0, "old " + i);
            Thread.sleep(2);
        }
        AppRun.await("20 stored messages", () -> stored(pal.uid).size() == 20);

        main.findViewById(R.id.main_btn_message).performClick();
        RecyclerView conversations = AppRun.next().findViewById(R.id.message_rv_conversations);
        AppRun.await("the conversation", () -> conversations.getAdapter().getItemCount() == 1);
        row(conversations, 0, R.id.msg_rl_surface).performClick();
        ChatActivity chat = (ChatActivity) AppRun.next();
        RecyclerView list = chat.findViewById(R.id.chat_recycler);
        ChatAdapter adapter = (ChatAdapter) list.getAdapter();
        // The first page holds the newest 15, with "old 19" at position 0.
        AppRun.await("the newest 15", () -> adapter.getItemCount() == 15);
        assertEquals("old 19", adapter.getMessage(0).getTextContent());
        // Scrolling far up loads the remaining 5, which puts the oldest, "old 0", at position 19.
        list.scrollBy(0, -3000);
        AppRun.await("the older 5", () -> adapter.getItemCount() == 20);
        assertEquals("old 0", adapter.getMessage(19).getTextContent());

        // typing and sending: the bubble turns sent with the server's message id
        chat.findViewById(R.id.chat_ll_bottom_input).performClick();
        ((TextView) chat.findViewById(R.id.msg_input_et_chat)).setText("hello http://example.com/page");
        chat.findViewById(R.id.msg_input_btn_send).performClick();
        // The test waits for a stored message with status 1003 and src 1002, the state it treats
        // as sent.
        AppRun.await("the sent message", () -> stored(pal.uid).stream().anyMatch(m -> m.getStatus() == 1003 && m.getSrc() == 1002));
        AppRun.await("the bubble", () -> adapter.getItemCount() == 21);
        assertEquals(View.INVISIBLE, row(list, 0, R.id.sending).getVisibility());
        // The bubble's id is now the 32-character id returned by the server.
        assertEquals(32, adapter.getMessage(0).getId().length());

        // a message arriving while the chat is open; its link opens a web page
        ImApi.sendChat(server, pal, me.uid, 0, "look at http://example.com/x");
        AppRun.await("the incoming message", () -> adapter.getItemCount() == 22);
        // The incoming bubble's first child is its text. The URL in it becomes a ClickableSpan,
        // and clicking it starts H5Activity.
        TextView text = (TextView) ((android.view.ViewGroup) row(list, 0, R.id.leftMessage)).getChildAt(0);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        assertEquals(H5Activity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // the emoji panel inserts emoji
        chat.findViewById(R.id.chat_iv_emote).performClick();
        // The emoji grid needs a layout before performItemClick can act on position 0.
        AppRun.layout(chat.getWindow().getDecorView(), 480, 800);
        ((GridView) chat.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        // The first emoji is inserted as the text "[smile]".
        assertEquals("[smile]", ((TextView) chat.findViewById(R.id.msg_input_et_chat)).getText().toString());

        // following from the hint leaves a notice
        chat.findViewById(R.id.chat_tv_follow_hint).performClick();
        AppRun.await("the follow notice", () -> adapter.getItemCount() == 23);
        assertEquals(View.VISIBLE, row(list, 0, R.id.systemMessage).getVisibility());
        assertEquals(chat.getString(R.string.str_chat_single_follow), ((TextView) row(list, 0, R.id.systemMessage)).getText().toString());
        assertEquals(View.GONE, chat.findViewById(R.id.layout_chat_friend_hint).getVisibility());
        // The store now records the follow relation from me to pal.
        assertEquals(1, server.store().relation(me.uid, pal.uid));

        // clearing the chat
        chat.findViewById(R.id.chat_iv_more).performClick();
        AppRun.await("the more dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.im_clean_chat) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.im_clean_chat).performClick();
        AppRun.await("the confirm", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Clearing must empty both the list and the stored messages for this chat.
        AppRun.await("the chat cleared", () -> adapter.getItemCount() == 0 && stored(pal.uid).isEmpty());
    }

    /**
     * Opens a chat by uid and presses send at once. The friend test passes empty text and then
     * expects only the follow notice in the list.
     */
    private static ChatActivity chat(long with, String text) {
        ChatActivity chat = (ChatActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatID", with).putExtra("chatName", "Other"));
        ((TextView) chat.findViewById(R.id.msg_input_et_chat)).setText(text);
        chat.findViewById(R.id.msg_input_btn_send).performClick();
        return chat;
    }

    @Test
    public void refusedOrUnconfirmedSendsFailAndAFanFollowedBackIsAFriend() throws IOException {
        StandInServer server = AppRun.server();
        Store.Account fan = other(server, "Fan");
        Store.Account me = AppRun.login("Refused");
        // The fan already follows me, so following back from the hint makes the two friends.
        ImApi.follow(server, fan.uid, me.uid, true);
        // 99999999 names no account, so the send is refused, stored with status 1004, and shows
        // the error icon with the expected toast.
        ChatActivity refused = chat(99999999L, "anyone there?");
        AppRun.await("the failed message", () -> stored(99999999L).size() == 1 && stored(99999999L).get(0).getStatus() == 1004);
        AppRun.await("the failed bubble", () -> row((RecyclerView) refused.findViewById(R.id.chat_recycler), 0, R.id.sendError).getVisibility() == View.VISIBLE);
        assertEquals("无法发送给该用户", ShadowToast.getTextOfLatestToast());

        ChatActivity friend = chat(fan.uid, "");
        friend.findViewById(R.id.chat_tv_follow_hint).performClick();
        RecyclerView list = friend.findViewById(R.id.chat_recycler);
        AppRun.await("the friends notice", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(friend.getString(R.string.str_chat_mutual_follow), ((TextView) row(list, 0, R.id.systemMessage)).getText().toString());

        // a reply with code 0 but no message id: the message is not left sending
        StandInServer own = StandInServer.start();
        try {
            HttpManager.setServerAddress(own.getBaseUrl());
            Store.Account alone = own.store().createAccount("own" + System.nanoTime(), Store.md5("secret1"));
            // The session now belongs to an account on the new server, so sends go there.
            UserSession.getInstance().setUserInfo(own.sessionJson(own.store().openSession(alone)));
            // The handler replies ok with no data, meaning code 0 and no message id. The message
            // must end with status 1004 instead of staying in the sending state.
            own.handle("sendChat", r -> StandInServer.Reply.ok(null));
            chat(fan.uid, "lost?");
            AppRun.await("the unconfirmed message failed", () -> stored(fan.uid).stream().anyMatch(m -> "lost?".equals(m.getTextContent()) && m.getStatus() == 1004));
        } finally {
            own.stop();
        }
    }
}
