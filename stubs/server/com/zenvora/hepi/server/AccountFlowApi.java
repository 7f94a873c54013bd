package com.zenvora.hepi.server;

import com.zenvora.hepi.server.StandInServer.Reply;

import java.util.Map;

/**
 * Stand-in for the app's backend, the account side of a session's start: the push registration and
 * the game status (the room or the team the server has the user in; neither: free), which the app
 * asks for when it restores a session, and the play of the user's room ([room]: RoomApi's plays).
 * Replies carry GameStatusBean's fields.
 */
final class AccountFlowApi {

    private AccountFlowApi() {
    }

    static void install(StandInServer server) {
        Store store = server.store();

        server.handle("registerPush", r -> {
            if (r.user == null) {
                return Reply.unauthorized();
            }
            store.setPushId(r.user.uid, r.param("pushId"));
            return Reply.ok(null);
        });

        server.handle("getGameStatus", r -> {
            if (r.user == null) {
                return Reply.unauthorized();
            }
            String[] status = store.gameStatus(r.user.uid);
            Map<String, Object> play = store.roomPlay(status[0]);
            return Reply.ok(AccountApi.map("roomId", status[0], "teamId", status[1],
                    "playId", play == null ? "" : play.get("playId"), "playState", play == null ? 0 : play.get("state")));
        });
    }
}
