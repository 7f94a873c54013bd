package com.zenvora.hepi.server;

import com.google.gson.Gson;
import com.zenvora.hepi.server.StandInServer.Reply;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static com.zenvora.hepi.server.AccountApi.map;

/**
 * Stand-in for the backend's match side, with the socket message types GameSocketManager routes:
 * the invite list (the user's friends, each free 0, busy 1 or offline -1), teams of two (createTeam;
 * inviteTeam tells the invitee, 4007; joinTeam tells the others, 4001, and answers the members;
 * exitTeam tells the others, 4002, or breaks the team up when its leader leaves, 4005), random
 * matching (startMatch queues the leader's team and tells its members, 4003; two waiting teams make
 * a room, sent to everyone in it as the found match, 4006, a RoomInfoBean; matchCancel takes the team
 * out of the queue and tells the others, 4004), invites to a room (batchInvite, 4008; RoomApi joins),
 * call-ons to join a waiting team (4009; acceptCall), ignoring a player's invites, and solo practice
 * (startSoloDance: the PlayInfoBean of a short track whose music, beat rules and emoji pictures it
 * serves; reportSoloResult keeps the result). Rules: a team holds two, a room six; only a team's
 * leader invites, starts and cancels; an ignored inviter's invites are refused.
 */
public final class MatchApi {

    static final int TEAM_SIZE = 2;
    static final int ROOM_SIZE = 6;
    /** The solo practice game (the expression rhythm game) and its track. */
    static final int SOLO_GAME = 1;
    static final long TRACK_MS = 3000;
    static final String[] EMOJIS = {"smile", "blink", "pout"};

    private static final Gson GSON = new Gson();

    private MatchApi() {
    }

    static void install(StandInServer server) {
        Store store = server.store();
        String[] soloFiles = soloFiles(server);

        server.handle("getInviteFriendList", r -> {
            if (r.user == null) {
                return Reply.unauthorized();
            }
            List<Object> items = new ArrayList<>();
            synchronized (store) {
                for (long[] change : store.contactChanges(r.user.uid, 0, Integer.MAX_VALUE)) {
                    Store.Account friend = store.byUid(change[0]);
                    if (change[1] == 2) {
                        items.add(map("type", 0, "uid", friend.uid, "nickname", friend.nickname, "avatar", friend.avatar,
                                "state", state(store, friend.uid), "endDuration", 0));
                    }
                }
            }
            return Reply.ok(map("breakpoint", "", "count", items.size(), "items", items));
        });
        server.handle("createTeam", r -> r.user == null ? Reply.unauthorized()
                : Reply.ok(map("teamId", createTeam(server, r.user))));
        server.handle("inviteTeam", r -> r.user == null ? Reply.unauthorized()
                : answer(inviteTeam(server, r.user, r.param("teamId"), r.longParam("uid"))));
        server.handle("joinTeam", r -> {
            if (r.user == null) {
                return Reply.unauthorized();
            }
            String refused = joinTeam(server, r.user, r.param("teamId"));
            return refused != null ? answer(refused) : Reply.ok(team(store, r.param("teamId")));
        });
        server.handle("backTeam", r -> {
            if (r.user == null) {
                return Reply.unauthorized();
            }
            synchronized (store) {
                String id = store.gameStatus(r.user.uid)[1];
                return store.teams.containsKey(id) ? Reply.ok(team(store, id)) : Reply.fail(3101, "The team has broken up");
            }
        });
        server.handle("exitTeam", r -> {
            if (r.user == null) {
                return Reply.unauthorized();
            }
            exitTeam(server, r.user.uid);
            return Reply.ok(null);
        });
        server.handle("startMatch", r -> r.user == null ? Reply.unauthorized()
                : answer(startMatch(server, r.user, r.param("teamId"))));
        server.handle("matchCancel", r -> {
            if (r.user == null) {
                return Reply.unauthorized();
            }
            matchCancel(server, r.user);
            return Reply.ok(null);
        });
        server.handle("ignoreTeam", r -> ignore(store, r, "team:"));
        server.handle("ignoreRoom", r -> ignore(store, r, "room:"));
        server.handle("acceptCall", r -> r.user == null ? Reply.unauthorized()
                : answer(acceptCall(server, r.user, r.param("inviteCode"))));
        server.handle("batchInvite", r -> {
            if (r.user == null) {
                return Reply.unauthorized();
            }
            List<Long> uids = new ArrayList<>();
            for (String uid : r.param("uids").split(",")) {
                uids.add(uid.trim().isEmpty() ? 0 : Long.parseLong(uid.trim()));
            }
            return answer(inviteRoom(server, r.user, r.param("roomId"), uids));
        });
        server.handle("startSoloDance", r -> {
            if (r.user == null) {
                return Reply.unauthorized();
            }
            long n;
            synchronized (store) {
                n = store.nextMatchId++;
                store.soloRecords.put("solo-" + n, r.user.uid);
            }
            Map<String, Object> judge = map("timing_threshold", map("good", 600, "great", 300, "perfect", 120),
                    "score", map("good", 10, "great", 20, "perfect", 30));
            Map<String, Object> game = map("gameId", SOLO_GAME, "name", "Expression practice", "icon", "",
                    "introduce", "Make each face on the beat", "params", map("judge", judge));
            Map<String, Object> asset = map(
                    "resources", List.of(map("name", "solo_track.wav", "url", soloFiles[0], "size",
                            Integer.parseInt(soloFiles[1]), "duration", TRACK_MS)),
                    "rules", List.of(map("uid", r.user.uid, "rule", map("name", "solo_rules.json", "url", soloFiles[2],
                            "size", Integer.parseInt(soloFiles[3])))));
            return Reply.ok(map("playId", "play-" + n, "recordId", "solo-" + n, "game", game, "asset", asset,
                    "users", List.of(r.user.uid)));
        });
        server.handle("reportSoloResult", r -> {
            if (r.user == null) {
                return Reply.unauthorized();
            }
            synchronized (store) {
                if (!Long.valueOf(r.user.uid).equals(store.soloRecords.get(r.param("recordId")))) {
                    return Reply.fail(3301, "No such practice");
                }
                store.soloResults.add(new java.util.HashMap<>(r.params));
            }
            return Reply.ok(null);
        });
    }

    // ---------------------------------------------------------------- what a player does (also the tests' second player)

    /** The team the user leads, or a new one with the user alone (leaving any other). */
    public static String createTeam(StandInServer server, Store.Account user) {
        Store store = server.store();
        synchronized (store) {
            String current = store.gameStatus(user.uid)[1];
            List<Long> team = store.teams.get(current);
            if (team != null && team.get(0) == user.uid) {
                return current;
            }
            exitTeam(server, user.uid);
            String id = "team-" + store.nextMatchId++;
            store.teams.put(id, new ArrayList<>(List.of(user.uid)));
            store.setGameStatus(user.uid, store.gameStatus(user.uid)[0], id);
            return id;
        }
    }

    /** Sends the team's invite to a player (4007); null, or why it is refused. */
    public static String inviteTeam(StandInServer server, Store.Account user, String teamId, long uid) {
        Store store = server.store();
        synchronized (store) {
            List<Long> team = store.teams.get(teamId);
            Store.Account invitee = store.byUid(uid);
            if (team == null || team.get(0) != user.uid) {
                return "3104 Only the team's leader can invite";
            } else if (team.size() >= TEAM_SIZE) {
                return "3102 The team is full";
            } else if (invitee == null || uid == user.uid) {
                return "3105 No such player";
            } else if (store.ignoredInvites.contains("team:" + uid + ">" + user.uid)) {
                return "3106 " + invitee.nickname + " is not taking your invites";
            }
            server.push(uid, 4007, GSON.toJson(teamUser(user, teamId, user.nickname + " invites you to play together")));
            return null;
        }
    }

    /** Joins the team (leaving any other) and tells its members (4001); null, or why it is refused. */
    public static String joinTeam(StandInServer server, Store.Account user, String teamId) {
        Store store = server.store();
        synchronized (store) {
            List<Long> team = store.teams.get(teamId);
            if (team == null) {
                return "3101 The team has broken up";
            } else if (team.contains(user.uid)) {
                return null;
            } else if (team.size() >= TEAM_SIZE) {
                return "3102 The team is full";
            } else if (store.waitingTeams.contains(teamId)) {
                return "3103 The team is matching already";
            }
            exitTeam(server, user.uid);
            addMember(server, user, teamId, team);
            return null;
        }
    }

    /** Leaves the user's team: the others hear it (4002), or, when the leader leaves, the team ends (4005). */
    public static void exitTeam(StandInServer server, long uid) {
        Store store = server.store();
        synchronized (store) {
            String id = store.gameStatus(uid)[1];
            List<Long> team = store.teams.get(id);
            store.setGameStatus(uid, store.gameStatus(uid)[0], null);
            if (team == null || !team.contains(uid)) {
                return;
            }
            boolean leader = team.get(0) == uid;
            team.remove(uid);
            store.waitingTeams.remove(id);
            String who = GSON.toJson(teamUser(store.byUid(uid), id, ""));
            for (long other : team) {
                server.push(other, leader ? 4005 : 4002, who);
                if (leader) {
                    store.setGameStatus(other, store.gameStatus(other)[0], null);
                }
            }
            if (leader || team.isEmpty()) {
                store.teams.remove(id);
            }
        }
    }

    /**
     * Queues the team the user leads (teamId, or without one the user's own or a new one), tells its
     * members (4003), and makes a room of the first two waiting teams; null, or why it is refused.
     */
    public static String startMatch(StandInServer server, Store.Account user, String teamId) {
        Store store = server.store();
        synchronized (store) {
            String id = teamId == null || teamId.isEmpty() ? createTeam(server, user) : teamId;
            List<Long> team = store.teams.get(id);
            if (team == null || team.get(0) != user.uid) {
                return "3104 Only the team's leader can start";
            }
            if (!store.waitingTeams.contains(id)) {
                store.waitingTeams.add(id);
                for (long member : team.subList(1, team.size())) {
                    server.push(member, 4003, GSON.toJson(teamUser(user, id, "")));
                }
            }
            pair(server);
            return null;
        }
    }

    /** Takes the user's team out of the queue and tells its other members (4004). */
    public static void matchCancel(StandInServer server, Store.Account user) {
        Store store = server.store();
        synchronized (store) {
            String id = store.gameStatus(user.uid)[1];
            if (store.waitingTeams.remove(id)) {
                for (long member : store.teams.get(id)) {
                    if (member != user.uid) {
                        server.push(member, 4004, GSON.toJson(teamUser(user, id, "")));
                    }
                }
            }
        }
    }

    /** Calls a player on to join the user's waiting team (4009); false when the team isn't waiting with room to spare. */
    public static boolean callOn(StandInServer server, Store.Account user, long uid) {
        Store store = server.store();
        synchronized (store) {
            String id = store.gameStatus(user.uid)[1];
            if (!store.waitingTeams.contains(id) || store.teams.get(id).size() >= TEAM_SIZE) {
                return false;
            }
            return server.push(uid, 4009, GSON.toJson(map("teamId", id, "content", user.nickname + " calls you to play now")));
        }
    }

    /** Joins the waiting team a call-on named, and goes on waiting with it; null, or why it is refused. */
    public static String acceptCall(StandInServer server, Store.Account user, String teamId) {
        Store store = server.store();
        synchronized (store) {
            List<Long> team = store.teams.get(teamId);
            if (team == null || !store.waitingTeams.contains(teamId) || team.size() >= TEAM_SIZE) {
                return "5001 The call has ended";
            }
            exitTeam(server, user.uid);
            addMember(server, user, teamId, team);
            pair(server);
            return null;
        }
    }

    /** Invites players into the user's room (4008), but those who ignore the user; null, or why it is refused. */
    public static String inviteRoom(StandInServer server, Store.Account user, String roomId, List<Long> uids) {
        Store store = server.store();
        synchronized (store) {
            Map<String, Object> room = store.rooms.get(roomId);
            if (room == null || users(room).stream().noneMatch(u -> ((Number) u.get("uid")).longValue() == user.uid)) {
                return "3201 You are not in that room";
            }
            String invite = GSON.toJson(map("uid", user.uid, "avatar", user.avatar, "roomId", roomId,
                    "content", user.nickname + " invites you to a room"));
            for (long uid : uids) {
                if (!store.ignoredInvites.contains("room:" + uid + ">" + user.uid)) {
                    server.push(uid, 4008, invite);
                }
            }
            return null;
        }
    }

    /** The practice results reported so far (the reportSoloResult fields). */
    public static List<Map<String, String>> soloResults(StandInServer server) {
        synchronized (server.store()) {
            return new ArrayList<>(server.store().soloResults);
        }
    }

    // ---------------------------------------------------------------- inside

    private static Reply answer(String refused) {
        return refused == null ? Reply.ok(null)
                : Reply.fail(Integer.parseInt(refused.substring(0, 4)), refused.substring(5));
    }

    private static Reply ignore(Store store, StandInServer.Request r, String kind) {
        if (r.user == null) {
            return Reply.unauthorized();
        }
        synchronized (store) {
            store.ignoredInvites.add(kind + r.user.uid + ">" + r.longParam("uid"));
        }
        return Reply.ok(null);
    }

    /** 0 free, 1 busy (in a room, a full team or a waiting one), -1 offline (no session). */
    private static int state(Store store, long uid) {
        String[] status = store.gameStatus(uid);
        List<Long> team = store.teams.get(status[1]);
        if (!store.hasSession(uid)) {
            return -1;
        }
        return !status[0].isEmpty() || store.waitingTeams.contains(status[1]) || team != null && team.size() >= TEAM_SIZE
                ? 1 : 0;
    }

    private static void addMember(StandInServer server, Store.Account user, String teamId, List<Long> team) {
        Store store = server.store();
        String joined = GSON.toJson(teamUser(user, teamId, ""));
        for (long member : team) {
            server.push(member, 4001, joined);
        }
        team.add(user.uid);
        store.setGameStatus(user.uid, store.gameStatus(user.uid)[0], teamId);
    }

    /** The first two waiting teams that fit in a room make one, and all in it hear of it (4006). */
    private static void pair(StandInServer server) {
        Store store = server.store();
        List<String> waiting = store.waitingTeams;
        if (waiting.size() < 2) {
            return;
        }
        List<Long> uids = new ArrayList<>(store.teams.get(waiting.get(0)));
        uids.addAll(store.teams.get(waiting.get(1)));
        Map<String, Object> room = newRoom(store, 1, uids);
        waiting.subList(0, 2).clear();
        String found = GSON.toJson(room);
        for (long uid : uids) {
            store.setGameStatus(uid, (String) room.get("roomId"), store.gameStatus(uid)[1]);
            server.push(uid, 4006, found);
        }
    }

    /** A new room of the type (1 matched, 2 made by its owner, the first uid) with those players, kept in the store. */
    static Map<String, Object> newRoom(Store store, int type, List<Long> uids) {
        String roomId = String.valueOf(store.nextMatchId++);
        List<Map<String, Object>> users = new ArrayList<>();
        for (long uid : uids) {
            users.add(roomUser(store.byUid(uid), false));
        }
        String channel = "hepi-room-" + roomId;
        Map<String, Object> room = map("roomId", roomId, "channelId", channel, "agoraToken", Store.md5(channel),
                "room", map("id", roomId, "count", users.size(), "lock", false, "type", type, "uid", uids.get(0)),
                "users", users, "games", List.of(map("gameId", SOLO_GAME, "icon", "", "name", "Expression rhythm"),
                        map("gameId", 2, "icon", "", "name", "Happy farm"), map("gameId", 3, "icon", "", "name", "Big eat challenge")));
        store.rooms.put(roomId, room);
        return room;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> users(Map<String, Object> room) {
        return (List<Map<String, Object>>) room.get("users");
    }

    static Map<String, Object> roomUser(Store.Account user, boolean playing) {
        return map("uid", user.uid, "nickname", user.nickname, "avatar", user.avatar, "gender", user.gender,
                "isPlay", playing, "isSub", false);
    }

    private static Map<String, Object> teamUser(Store.Account user, String teamId, String content) {
        return map("uid", user.uid, "nickname", user.nickname, "avatar", user.avatar, "teamId", teamId,
                "content", content);
    }

    /** TeamItemBean.DataBean: the team and its members, leader first. */
    private static Map<String, Object> team(Store store, String id) {
        List<Object> users = new ArrayList<>();
        List<Long> team = store.teams.get(id);
        for (long uid : team) {
            Store.Account a = store.byUid(uid);
            users.add(map("uid", uid, "avatar", a.avatar, "nickname", a.nickname, "isLeader", uid == team.get(0),
                    "isReady", store.waitingTeams.contains(id)));
        }
        return map("teamId", id, "users", users);
    }

    /**
     * Serves the practice track (silent audio of TRACK_MS), its beat rules (one emoji per beat, the
     * rule its expression flag), and the game's static materials (the emoji pictures, zipped as
     * GameSocketManager fetches them); answers {track url, its size, rules url, their size}.
     */
    static String[] soloFiles(StandInServer server) {
        int samples = (int) (8000 * TRACK_MS / 1000);
        byte[] wav = new byte[44 + samples];
        Arrays.fill(wav, 44, wav.length, (byte) 0x80);
        int[] header = {0x46464952, 36 + samples, 0x45564157, 0x20746d66, 16, 0x00010001, 8000, 8000, 0x00080001,
                0x61746164, samples};
        for (int i = 0; i < header.length; i++) {
            for (int b = 0; b < 4; b++) {
                wav[i * 4 + b] = (byte) (header[i] >> (8 * b));
            }
        }
        List<Object> timing = new ArrayList<>();
        for (int i = 0; i < EMOJIS.length; i++) {
            timing.add(map("rules", List.of(i + 1), "beatTime", 800 * (i + 1), "duration", 1500, "command", i + 1,
                    "name", EMOJIS[i], "pictures", List.of(EMOJIS[i] + ".png")));
        }
        byte[] rules = GSON.toJson(map("timing", timing)).getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String emoji : EMOJIS) {
                out.putNextEntry(new ZipEntry(emoji + ".png"));
                BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
                image.setRGB(0, 0, Color.ORANGE.getRGB());
                ImageIO.write(image, "png", out);
                out.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.addFile("tricks/" + SOLO_GAME + ".zip", zip.toByteArray());
        return new String[]{server.addFile("solo_track.wav", wav), String.valueOf(wav.length),
                server.addFile("solo_rules.json", rules), String.valueOf(rules.length)};
    }
}
