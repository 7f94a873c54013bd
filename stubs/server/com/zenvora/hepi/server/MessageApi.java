package com.zenvora.hepi.server;

import com.zenvora.hepi.server.StandInServer.Reply;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.zenvora.hepi.server.AccountApi.map;

/**
 * Stand-in for the app's backend, message-centre part: the user's new fans (getNewFanList) and system
 * messages (getSysMessages), each newest first in pages, the breakpoint being the time of a page's last
 * item (FansMessageBean, SystemMessageBean). Reading the first page marks them seen, which the unread
 * counts of getUnreadMessages (MainApi) follow.
 */
public final class MessageApi {

    /** Items in one page. */
    static final int PAGE = 10;

    private MessageApi() {
    }

    static void install(StandInServer server) {
        Store store = server.store();

        server.handle("getNewFanList", r -> {
            if (r.user == null) {
                return Reply.unauthorized();
            }
            long breakpoint = r.longParam("breakpoint");
            if (breakpoint == 0) {
                store.markFansSeen(r.user.uid);
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (long[] fan : store.fansBefore(r.user.uid, breakpoint, PAGE)) {
                Store.Account a = store.byUid(fan[0]);
                items.add(map("uid", a.uid, "nickname", a.nickname, "avatar", a.avatar,
                        "relationType", store.relation(r.user.uid, a.uid), "createdTime", fan[1], "updatedTime", fan[1]));
                breakpoint = fan[1];
            }
            return Reply.ok(map("items", items, "count", items.size(), "breakpoint", String.valueOf(breakpoint)));
        });

        server.handle("getSysMessages", r -> {
            if (r.user == null) {
                return Reply.unauthorized();
            }
            long breakpoint = r.longParam("breakpoint");
            store.newSystemMessages(r.user.uid, breakpoint == 0);
            List<Map<String, Object>> items = store.systemMessagesBefore(r.user.uid, breakpoint, PAGE);
            if (!items.isEmpty()) {
                breakpoint = (long) items.get(items.size() - 1).get("createdTime");
            }
            return Reply.ok(map("items", items, "breakpoint", String.valueOf(breakpoint)));
        });
    }

    /** Sends the user a system message: type 3 an activity, others a notice; uid the user it is about (0: none). */
    public static void systemMessage(StandInServer server, long to, int type, long uid, String title, String content, String url) {
        server.store().addSystemMessage(to, map("type", type, "uid", uid, "title", title, "content", content, "url", url));
    }
}
