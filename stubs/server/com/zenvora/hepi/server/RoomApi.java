package com.zenvora.hepi.server;

import com.google.gson.Gson;
import com.zenvora.hepi.server.StandInServer.Reply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.zenvora.hepi.server.AccountApi.map;

/**
 * Stand-in for the backend's game rooms, on the rooms MatchApi keeps (store.rooms, each a RoomInfoBean:
 * roomId, channelId, agoraToken, room {id, count, lock, type, uid: the owner}, users in seat order,
 * games). createRoom makes a room of type 2 owned by its maker, answered flat as RoomPresenter.parseRoomInfo
 * reads it (9001 with the room's id when the user is in a room already); joinRoom (as an invite calls
 * it: the inviter's uid and the room's id) seats the user and tells the others (1023); exitRoom tells
 * the others (1021, type 0), and when a type 2 room's owner leaves, the room ends for all (1020);
 * kickFromRoom removes a player and tells everyone in the room and the player (1021, type 3);
 * lockRoom closes the room to joins; reconnectRoom answers the room again, or code 1001 when it has
 * ended, 1002 when the user was removed from it; a user's socket lost or back tells the others in the
 * room (1027, 1028) and, in a play not over, the others in it (1008) or all of them (1010); addReport
 * keeps a report of a player; plays (startPlay, 1001; [round] drives them on) keep each player's score
 * (reportScore), which reconnectGame answers for a play of the user's room when its reconnect key
 * (the play's recordId) matches. Rules: a room seats six; only a type 2 room's owner locks it and removes
 * players; a locked room takes no one new.
 */
public final class RoomApi {

    private static final Gson GSON = new Gson();

    private RoomApi() {
    }

    static void install(StandInServer server) {
        Store store = server.store();
        server.socket.presence = (uid, online) -> {
            synchronized (store) {
                String roomId = store.gameStatus(uid)[0];
                Map<String, Object> play = store.roomPlay(roomId);
                if (store.rooms.containsKey(roomId)) {
                    tell(server, roomId, uid, online ? 1028 : 1027, map("uid", uid, "roomId", roomId));
                }
                if (play != null && (int) play.get("state") <= 0 && scores(play).containsKey(uid)) {
                    String player = GSON.toJson(map("uid", uid, "playId", play.get("playId")));
                    for (long other : scores(play).keySet()) {
                        if (online || other != uid) {
                            server.push(other, online ? 1010 : 1008, player);
                        }
                    }
                }
            }
        };

        server.handle("createRoom", r -> {
            if (r.user == null) {
                return Reply.unauthorized();
            }
            synchronized (store) {
                String current = store.gameStatus(r.user.uid)[0];
                if (store.rooms.containsKey(current)) {
                    Reply inRoom = Reply.ok(map("roomId", current));
                    inRoom.body.put("code", 9001);
                    inRoom.body.put("message", "You are in a room already");
                    return inRoom;
                }
                Map<String, Object> room = new HashMap<>(createRoom(server, r.user));
                room.putAll(map("uid", r.user.uid, "nickname", r.user.nickname, "avatar", r.user.avatar,
                        "gender", r.user.gender));
                return Reply.ok(room);
            }
        });
        server.handle("joinRoom", r -> {
            if (r.user == null) {
                return Reply.unauthorized();
            }
            synchronized (store) {
                String refused = joinRoom(server, r.user, r.param("password"), r.longParam("id"));
                return refused != null ? answer(refused) : Reply.ok(store.rooms.get(r.param("password")));
            }
        });
        server.handle("exitRoom", r -> r.user == null ? Reply.unauthorized()
                : answer(exitRoom(server, r.user.uid, r.param("roomId"))));
        server.handle("kickFromRoom", r -> r.user == null ? Reply.unauthorized()
                : answer(kick(server, r.user, r.longParam("uid"), r.param("roomId"))));
        server.handle("lockRoom", r -> {
            if (r.user == null) {
                return Reply.unauthorized();
            }
            synchronized (store) {
                Map<String, Object> room = store.rooms.get(r.param("roomId"));
                if (room == null || owner(room) != r.user.uid || type(room) != 2) {
                    return Reply.fail(3205, "Only the room's owner can do that");
                }
                info(room).put("lock", Boolean.parseBoolean(r.param("locked")));
                return Reply.ok(map("lock", info(room).get("lock")));
            }
        });
        server.handle("reconnectRoom", r -> {
            if (r.user == null) {
                return Reply.unauthorized();
            }
            synchronized (store) {
                Map<String, Object> room = store.rooms.get(r.param("roomId"));
                if (room == null) {
                    return Reply.fail(1001, "The room has ended");
                } else if (seat(room, r.user.uid) < 0) {
                    return Reply.fail(1002, "You were removed from the room");
                }
                return Reply.ok(room);
            }
        });
        server.handle("addReport", r -> {
            if (r.user == null) {
                return Reply.unauthorized();
            }
            if (store.byUid(r.longParam("associateId")) == null || r.longParam("associateId") == r.user.uid) {
                return Reply.fail(3206, "No such player");
            }
            synchronized (store) {
                Map<String, String> report = new HashMap<>(r.params);
                report.remove("token");
                report.put("reporter", String.valueOf(r.user.uid));
                store.reports.add(report);
            }
            return Reply.ok(null);
        });
        server.handle("reconnectGame", r -> {
            if (r.user == null) {
                return Reply.unauthorized();
            }
            synchronized (store) {
                Map<String, Object> play = store.plays.get(r.param("playId"));
                if (play == null || !play.get("recordId").equals(r.param("reconnectKey"))
                        || !play.get("roomId").equals(store.gameStatus(r.user.uid)[0])) {
                    return Reply.fail(3301, "No such game");
                }
                List<Object> players = new ArrayList<>();
                scores(play).forEach((uid, score) -> players.add(map("uid", uid, "score", score)));
                return Reply.ok(map("playId", r.param("playId"), "players", players));
            }
        });
        server.handle("reportScore", r -> {
            if (r.user == null) {
                return Reply.unauthorized();
            }
            synchronized (store) {
                Map<String, Object> play = store.plays.get(r.param("playId"));
                if (play == null || !scores(play).containsKey(r.user.uid)) {
                    return Reply.fail(3301, "No such game");
                }
                scores(play).put(r.user.uid, r.longParam("score"));
                return Reply.ok(null);
            }
        });
    }

    // ---------------------------------------------------------------- what a player does (also the tests' other players)

    /** A new room of type 2 that the user owns and sits in alone. */
    public static Map<String, Object> createRoom(StandInServer server, Store.Account user) {
        Store store = server.store();
        synchronized (store) {
            Map<String, Object> room = MatchApi.newRoom(store, 2, List.of(user.uid));
            store.setGameStatus(user.uid, (String) room.get("roomId"), store.gameStatus(user.uid)[1]);
            return room;
        }
    }

    /** Seats the user in the room an inviter is in and tells the others (1023); null, or why it is refused. */
    public static String joinRoom(StandInServer server, Store.Account user, String roomId, long inviter) {
        Store store = server.store();
        synchronized (store) {
            Map<String, Object> room = store.rooms.get(roomId);
            if (room == null || seat(room, inviter) < 0) {
                return "3202 The room has closed";
            } else if (seat(room, user.uid) < 0) {
                if (MatchApi.users(room).size() >= MatchApi.ROOM_SIZE) {
                    return "3203 The room is full";
                } else if (Boolean.TRUE.equals(info(room).get("lock"))) {
                    return "3204 The room is locked";
                }
                MatchApi.users(room).add(MatchApi.roomUser(user, false));
                info(room).put("count", MatchApi.users(room).size());
                store.removedFromRooms.remove(roomId + ">" + user.uid);
                tell(server, roomId, user.uid, 1023, map("uid", user.uid, "nickname", user.nickname, "avatar",
                        user.avatar, "gender", user.gender, "roomId", roomId, "isSub", "0",
                        "content", user.nickname + " joined the room"));
            }
            store.setGameStatus(user.uid, roomId, store.gameStatus(user.uid)[1]);
            return null;
        }
    }

    /**
     * Takes the user out of the room and tells the others (1021, type 0); when the owner of a type 2
     * room leaves, the room ends and the others hear it (1020). Null, or why it is refused.
     */
    public static String exitRoom(StandInServer server, long uid, String roomId) {
        Store store = server.store();
        synchronized (store) {
            Map<String, Object> room = store.rooms.get(roomId);
            if (room == null || !leave(store, room, uid)) {
                return "3201 You are not in that room";
            }
            if (type(room) == 2 && owner(room) == uid) {
                for (Map<String, Object> user : new ArrayList<>(MatchApi.users(room))) {
                    leave(store, room, uid(user));
                    server.push(uid(user), 1020, GSON.toJson(map("roomId", roomId,
                            "content", "The room's owner has closed the room")));
                }
            } else {
                tell(server, roomId, uid, 1021, map("uid", uid, "roomId", roomId, "type", 0));
            }
            if (MatchApi.users(room).isEmpty()) {
                store.rooms.remove(roomId);
            }
            return null;
        }
    }

    /** The owner removes a player from a type 2 room; all in it and the player hear it (1021, type 3). */
    public static String kick(StandInServer server, Store.Account owner, long uid, String roomId) {
        Store store = server.store();
        synchronized (store) {
            Map<String, Object> room = store.rooms.get(roomId);
            if (room == null || owner(room) != owner.uid || type(room) != 2 || uid == owner.uid) {
                return "3205 Only the room's owner can do that";
            } else if (!leave(store, room, uid)) {
                return "3206 No such player";
            }
            store.removedFromRooms.add(roomId + ">" + uid);
            String removed = GSON.toJson(map("uid", uid, "roomId", roomId, "type", 3));
            server.push(uid, 1021, removed);
            for (Map<String, Object> user : MatchApi.users(room)) {
                server.push(uid(user), 1021, removed);
            }
            return null;
        }
    }

    /**
     * Starts a play of the game in the room and sends its PlayInfoBean to the players (1001): state
     * -3 (preparing), each player's score 0; its reconnect key is its recordId. Answers the play's id.
     */
    public static String startPlay(StandInServer server, String roomId, int gameId) {
        return startPlay(server, roomId, gameId, map("game", map("gameId", gameId), "asset", map("resources", List.of())));
    }

    /** The same, with the play info's game and asset as given ([round]: RoundApi's per game). */
    static String startPlay(StandInServer server, String roomId, int gameId, Map<String, Object> game) {
        Store store = server.store();
        synchronized (store) {
            long n = store.nextMatchId++;
            Map<Long, Long> scores = new java.util.LinkedHashMap<>();
            for (Map<String, Object> user : MatchApi.users(store.rooms.get(roomId))) {
                scores.put(uid(user), 0L);
            }
            store.plays.put("play-" + n, map("playId", "play-" + n, "recordId", "record-" + n, "roomId", roomId,
                    "scores", scores, "state", -3, "ready", new java.util.HashSet<Long>(), "over", new java.util.HashSet<Long>()));
            Map<String, Object> play = new HashMap<>(game);
            play.putAll(map("playId", "play-" + n, "recordId", "record-" + n, "users", scores.keySet()));
            String info = GSON.toJson(play);
            for (long uid : scores.keySet()) {
                server.push(uid, 1001, info);
            }
            return "play-" + n;
        }
    }

    /** The play goes on to the state (GameStatusBean's playState: -3 preparing, 0 playing, 1 over, 2 back in the room). */
    public static void playState(StandInServer server, String playId, int state) {
        synchronized (server.store()) {
            server.store().plays.get(playId).put("state", state);
        }
    }

    /** The room as the server has it now (a RoomInfoBean), or null when it has ended. */
    public static Map<String, Object> room(StandInServer server, String roomId) {
        synchronized (server.store()) {
            return server.store().rooms.get(roomId);
        }
    }

    /** The reports kept so far (the addReport fields and the reporter's uid). */
    public static List<Map<String, String>> reports(StandInServer server) {
        synchronized (server.store()) {
            return new ArrayList<>(server.store().reports);
        }
    }

    // ---------------------------------------------------------------- inside

    private static Reply answer(String refused) {
        return refused == null ? Reply.ok(null)
                : Reply.fail(Integer.parseInt(refused.substring(0, 4)), refused.substring(5));
    }

    /** Sends the message to everyone in the room but the user. */
    private static void tell(StandInServer server, String roomId, long but, int type, Map<String, Object> content) {
        String json = GSON.toJson(content);
        for (Map<String, Object> user : MatchApi.users(server.store().rooms.get(roomId))) {
            if (uid(user) != but) {
                server.push(uid(user), type, json);
            }
        }
    }

    /** Takes the user out of the room's seats (the user is then free of it); false when not seated. */
    private static boolean leave(Store store, Map<String, Object> room, long uid) {
        int seat = seat(room, uid);
        if (seat < 0) {
            return false;
        }
        MatchApi.users(room).remove(seat);
        info(room).put("count", MatchApi.users(room).size());
        if (room.get("roomId").equals(store.gameStatus(uid)[0])) {
            store.setGameStatus(uid, null, store.gameStatus(uid)[1]);
        }
        return true;
    }

    private static int seat(Map<String, Object> room, long uid) {
        List<Map<String, Object>> users = MatchApi.users(room);
        for (int i = 0; i < users.size(); i++) {
            if (uid(users.get(i)) == uid) {
                return i;
            }
        }
        return -1;
    }

    private static long uid(Map<String, Object> user) {
        return ((Number) user.get("uid")).longValue();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> info(Map<String, Object> room) {
        return (Map<String, Object>) room.get("room");
    }

    private static long owner(Map<String, Object> room) {
        return ((Number) info(room).get("uid")).longValue();
    }

    private static int type(Map<String, Object> room) {
        return ((Number) info(room).get("type")).intValue();
    }

    @SuppressWarnings("unchecked")
    private static Map<Long, Long> scores(Map<String, Object> play) {
        return (Map<Long, Long>) play.get("scores");
    }
}
