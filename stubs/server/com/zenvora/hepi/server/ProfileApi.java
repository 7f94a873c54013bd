package com.zenvora.hepi.server;

import com.zenvora.hepi.server.StandInServer.Reply;
import com.zenvora.hepi.server.StandInServer.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's profile answers: a user's fans and follows (FollowBean: pages of
 * `size` from the `breakpoint` cursor, the follow time of the last row sent, the latest follow first,
 * the whole count, each row's relation to the asking user), the games a user played (GameHistoryBean:
 * pages of five, 1-based), and new app versions with their files (VersionUpdateBean entries in the list MainApi's checkVersion answers).
 */
public final class ProfileApi {

    private static final int HISTORY_PAGE = 5;

    private ProfileApi() {
    }

    static void install(StandInServer server) {
        Store store = server.store();
        server.handle("getFansList", r -> followPage(store, r, true));
        server.handle("getFollowList", r -> followPage(store, r, false));

        server.handle("getPlayRecord", r -> {
            if (r.user == null) {
                return Reply.unauthorized();
            }
            long uid = r.longParam("uid");
            List<Store.PlayRecord> played = store.playRecords(uid);
            int page = Math.max(1, r.intParam("page"));
            int totalPage = Math.max(1, (played.size() + HISTORY_PAGE - 1) / HISTORY_PAGE);
            List<Object> items = new ArrayList<>();
            for (int i = (page - 1) * HISTORY_PAGE; i < Math.min(played.size(), page * HISTORY_PAGE); i++) {
                Store.PlayRecord record = played.get(i);
                List<Object> users = new ArrayList<>();
                for (long player : record.scores.keySet()) {
                    Store.Account account = store.byUid(player);
                    users.add(AccountApi.map("uid", player, "avatar", account == null ? "" : account.avatar));
                }
                items.add(AccountApi.map("gameName", record.gameName, "gameIcon", record.gameIcon,
                        "score", record.scores.get(uid), "createdTime", record.createdTime, "users", users));
            }
            return Reply.ok(AccountApi.map("page", page, "totalPage", totalPage, "items", items));
        });
    }

    private static Reply followPage(Store store, Request r, boolean fans) {
        if (r.user == null) {
            return Reply.unauthorized();
        }
        long owner = r.longParam("uid");
        List<Long> uids = store.followList(owner, fans);
        long breakpoint = r.longParam("breakpoint") > 0 ? r.longParam("breakpoint") : Long.MAX_VALUE;
        int size = r.intParam("size") > 0 ? r.intParam("size") : 10;
        List<Object> items = new ArrayList<>();
        for (long uid : uids) {
            long followed = fans ? store.followedAt(uid, owner) : store.followedAt(owner, uid);
            if (followed >= breakpoint || items.size() == size) {
                continue;
            }
            breakpoint = followed;
            Store.Account a = store.byUid(uid);
            items.add(AccountApi.map("uid", a.uid, "nickname", a.nickname, "avatar", a.avatar,
                    "relationType", a.uid == r.user.uid ? -1 : store.relation(r.user.uid, a.uid),
                    "createdTime", a.createdTime, "updatedTime", a.updatedTime));
        }
        return Reply.ok(AccountApi.map("breakpoint", String.valueOf(breakpoint == Long.MAX_VALUE ? 0 : breakpoint), "count", uids.size(), "items", items));
    }

    /**
     * Offers a new app version: its file is served at /files/hepi-CODE.apk and its entry comes first
     * in checkVersion's answer. forceUpdate 1 allows no closing of the notice.
     */
    public static Map<String, Object> offerVersion(StandInServer server, int versionCode, String title, String desc,
                                                   int forceUpdate, byte[] apk) {
        String uri = server.addFile("hepi-" + versionCode + ".apk", apk);
        Map<String, Object> entry = AccountApi.map("apk_versionCode", String.valueOf(versionCode),
                "apk_updateTitle", title, "apk_updateDesc", desc, "uri", uri, "forceUpdate", forceUpdate);
        server.versions.add(0, entry);
        return entry;
    }

    /** Takes back every version offered: checkVersion answers an empty list again. */
    public static void withdrawVersions(StandInServer server) {
        server.versions.clear();
    }
}
