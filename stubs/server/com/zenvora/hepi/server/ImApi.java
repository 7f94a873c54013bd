package com.zenvora.hepi.server;

import com.google.gson.Gson;
import com.zenvora.hepi.server.StandInServer.Reply;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.zenvora.hepi.server.AccountApi.map;

/**
 * Stand-in for the app's backend, chat part: sendChat delivers a message to its receiver over the
 * socket (2001, ChatMessageBean; kept for the receiver's next login when away), pullFriendList pages
 * through the user's contact changes by breakpoint (ContactsBean), and a follow that makes or ends a
 * friendship tells both users over the socket (3001).
 */
public final class ImApi {

    /** Contacts in one pullFriendList page. */
    static final int PAGE = 20;

    private ImApi() {
    }

    static void install(StandInServer server) {
        Store store = server.store();

        server.handle("sendChat", r -> {
            if (r.user == null) {
                return Reply.unauthorized();
            }
            Store.Account to = store.byUid(r.longParam("toUid"));
            if (to == null || to.uid == r.user.uid) {
                return Reply.fail(1008, "无法发送给该用户");
            }
            String messageId = sendChat(server, r.user, to.uid, r.intParam("type"), r.param("content"));
            return Reply.ok(map("timestamp", System.currentTimeMillis(), "info", map("id", to.uid, "messageId", messageId)));
        });

        server.handle("pullFriendList", r -> {
            if (r.user == null) {
                return Reply.unauthorized();
            }
            long breakpoint = r.longParam("breakpoint");
            List<Map<String, Object>> list = new ArrayList<>();
            for (long[] change : store.contactChanges(r.user.uid, breakpoint, PAGE)) {
                Store.Account a = store.byUid(change[0]);
                list.add(map("uid", a.uid, "nickname", a.nickname, "avatar", a.avatar, "relationType", (int) change[1],
                        "createdTime", a.createdTime, "updatedTime", change[2]));
                breakpoint = change[2];
            }
            return Reply.ok(map("list", list, "updateTime", breakpoint));
        });
    }

    /** Sends a chat message from the user to another over the socket; answers its message id. */
    public static String sendChat(StandInServer server, Store.Account from, long to, int type, String content) {
        String messageId = UUID.randomUUID().toString().replace("-", "");
        String json = new Gson().toJson(map("messageId", messageId, "type", type, "content", content,
                "ctime", System.currentTimeMillis(), "group", false,
                "from", map("uid", from.uid, "name", from.nickname, "avatar", from.avatar)));
        server.socket.push(to, 2001, json, true);
        return messageId;
    }

    /** The follow (or unfollow) of one user by another; a friendship made or ended goes to both (3001). */
    public static void follow(StandInServer server, long from, long to, boolean follow) {
        Store store = server.store();
        boolean friends;
        synchronized (store) {
            boolean were = store.relation(from, to) == 2;
            store.setFollow(from, to, follow);
            friends = store.relation(from, to) == 2;
            if (friends == were) {
                return;
            }
            store.friendsChanged(from, to, friends);
        }
        String change = new Gson().toJson(map("relationType", friends ? 2 : 0));
        server.push(from, 3001, change);
        server.push(to, 3001, change);
    }

    /** How many socket messages of that type the user has sent (heartbeats 3, acks 0...). */
    public static int received(StandInServer server, long uid, int type) {
        return server.socket.received(uid, type);
    }

    /** Cuts the user's socket connection, as a network loss would. */
    public static void dropSocket(StandInServer server, long uid) throws IOException {
        server.socket.drop(uid);
    }
}
