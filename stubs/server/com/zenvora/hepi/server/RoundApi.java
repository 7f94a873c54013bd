package com.zenvora.hepi.server;

import com.google.gson.Gson;
import com.zenvora.hepi.server.StandInServer.Reply;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static com.zenvora.hepi.server.AccountApi.map;

/**
 * Stand-in for the backend's game rounds in a room. launchGame opens a ballot for a game (the launcher
 * agrees; the reply and 1024 to the others carry its countdown and the seated count, 1024 the game's name
 * from the room's list); vote: each vote goes to the others (1025), a
 * refusal ends the ballot for all (1026), and when everyone seated has agreed the play starts: its
 * PlayInfoBean goes to every player (1001) with the game's params (judge windows and scores), its
 * assets (the practice track MatchApi serves, a rule file per player, the farm game's rule json: its
 * target and beats, and its static images). reportProgress goes to the others (1007); initAsset from every player starts the round
 * (1004); reportGestureDance (the total in extra2, the combo in extra3) and reportFarmResult (the hit
 * icons add up) keep the score and tell the others (1005); gameOver from every player (or exitPlay of
 * the rest) ends it: each hears 1006 with the ranks by score. completeGame takes the player back to
 * the room. The play is kept in store.plays as RoomApi keeps it (scores, state, recordId).
 */
public final class RoundApi {

    private static final Gson GSON = new Gson();
    static final int COUNTDOWN = 15;

    private RoundApi() {
    }

    static void install(StandInServer server) {
        Store store = server.store();
        server.handle("launchGame", r -> {
            if (r.user == null) {
                return Reply.unauthorized();
            }
            synchronized (store) {
                String id = launch(server, r.user, r.param("roomId"), (int) r.longParam("gameId"));
                return id == null ? Reply.fail(3201, "You are not in that room")
                        : Reply.ok(map("ballotId", id, "countdown", COUNTDOWN, "memberCount", seated(store.rooms.get(r.param("roomId"))).size()));
            }
        });
        server.handle("vote", r -> {
            if (r.user == null) {
                return Reply.unauthorized();
            }
            synchronized (store) {
                return answer(vote(server, r.user, r.param("ballotId"), "1".equals(r.param("agree"))));
            }
        });
        server.handle("reportProgress", r -> play(store, r, play -> tell(server, scores(play).keySet(), r.user.uid, 1007,
                map("playId", play.get("playId"), "uid", r.user.uid, "progress", r.longParam("progress")))));
        server.handle("initAsset", r -> play(store, r, play -> act(server, play, r.user.uid, "initAsset")));
        server.handle("reportGestureDance", r -> play(store, r, play -> score(server, play, r.user.uid,
                r.longParam("extra2"), r.longParam("extra3"), r.longParam("extra1") > 0 ? 1 : 0)));
        server.handle("reportFarmResult", r -> play(store, r, play -> score(server, play, r.user.uid,
                scores(play).get(r.user.uid) + r.longParam("iconNum"), 0, 1)));
        server.handle("gameOver", r -> play(store, r, play -> act(server, play, r.user.uid, "gameOver")));
        server.handle("exitPlay", r -> play(store, r, play -> act(server, play, r.user.uid, "exitPlay")));
        server.handle("completeGame", r -> play(store, r, play -> play.put("state", 2)));
    }

    // ---------------------------------------------------------------- what a player does (also the tests' other players)

    /** The user proposes the game in the room (1024 to the others, the name the room's list gives it): the ballot, or null when not seated there. */
    @SuppressWarnings("unchecked")
    public static String launch(StandInServer server, Store.Account user, String roomId, int gameId) {
        Store store = server.store();
        synchronized (store) {
            Map<String, Object> room = store.rooms.get(roomId);
            if (room == null || !seated(room).contains(user.uid)) {
                return null;
            }
            String id = "ballot-" + store.nextMatchId++;
            Object gameName = ((List<Map<String, Object>>) room.get("games")).stream()
                    .filter(game -> String.valueOf(gameId).equals(String.valueOf(game.get("gameId"))))
                    .map(game -> game.get("name")).findFirst().orElse("Game " + gameId);
            Set<Long> agreed = new HashSet<>(List.of(user.uid));
            store.ballots.put(id, map("roomId", roomId, "gameId", gameId, "agreed", agreed));
            Map<String, Object> vote = map("ballotId", id, "roomId", roomId, "gameId", gameId,
                    "gameName", gameName, "memberCount", seated(room).size(), "uid", user.uid,
                    "nickname", user.nickname, "avatar", user.avatar, "countdown", COUNTDOWN,
                    "timestamp", System.currentTimeMillis());
            tell(server, seated(room), user.uid, 1024, vote);
            decide(server, id);
            return id;
        }
    }

    /** The user votes on the ballot: null, or why it is refused. */
    public static String vote(StandInServer server, Store.Account user, String ballotId, boolean agree) {
        Store store = server.store();
        synchronized (store) {
            Map<String, Object> ballot = store.ballots.get(ballotId);
            Map<String, Object> room = ballot == null ? null : store.rooms.get((String) ballot.get("roomId"));
            if (room == null || !seated(room).contains(user.uid)) {
                return "3401 The vote has ended";
            }
            tell(server, seated(room), user.uid, 1025, map("uid", user.uid, "ballotId", ballotId, "option", agree ? 1 : 0,
                    "avatar", user.avatar, "nickname", user.nickname));
            if (!agree) {
                store.ballots.remove(ballotId);
                tell(server, seated(room), 0, 1026, map("ballotId", ballotId));
            } else {
                set(ballot, "agreed").add(user.uid);
                decide(server, ballotId);
            }
            return null;
        }
    }

    /** The room's open ballot, or null. */
    public static String ballot(StandInServer server, String roomId) {
        synchronized (server.store()) {
            for (Map.Entry<String, Map<String, Object>> ballot : server.store().ballots.entrySet()) {
                if (ballot.getValue().get("roomId").equals(roomId)) {
                    return ballot.getKey();
                }
            }
            return null;
        }
    }

    /** A player's score report as the app sends it during a round (1005 to the others). */
    public static void score(StandInServer server, String playId, long uid, long score) {
        synchronized (server.store()) {
            score(server, server.store().plays.get(playId), uid, score, 0, 1);
        }
    }

    /** A player's score in the play. */
    public static long score(StandInServer server, String playId, long uid) {
        synchronized (server.store()) {
            return scores(server.store().plays.get(playId)).get(uid);
        }
    }

    /** A player's initAsset, gameOver or exitPlay as the app sends it. */
    public static void act(StandInServer server, String playId, long uid, String what) {
        synchronized (server.store()) {
            act(server, server.store().plays.get(playId), uid, what);
        }
    }

    // ---------------------------------------------------------------- inside

    private static void act(StandInServer server, Map<String, Object> play, long uid, String what) {
        if ("initAsset".equals(what)) {
            set(play, "ready").add(uid);
            if (set(play, "ready").containsAll(scores(play).keySet())) {
                play.put("state", 0);
                tell(server, scores(play).keySet(), 0, 1004, map("playId", play.get("playId")));
            }
        } else {
            if ("exitPlay".equals(what)) {
                scores(play).remove(uid);
            }
            over(server, play, uid);
        }
    }

    /** Starts the play when everyone seated has agreed to the ballot. */
    private static void decide(StandInServer server, String ballotId) {
        Store store = server.store();
        Map<String, Object> ballot = store.ballots.get(ballotId);
        Map<String, Object> room = store.rooms.get((String) ballot.get("roomId"));
        if (!set(ballot, "agreed").containsAll(seated(room))) {
            return;
        }
        store.ballots.remove(ballotId);
        RoomApi.startPlay(server, (String) ballot.get("roomId"), (int) ballot.get("gameId"), info(server,
                (int) ballot.get("gameId"), seated(room)));
    }

    /** The play info's game and asset for the game: judge windows and scores, the track, a rule file a player, farm targets. */
    private static Map<String, Object> info(StandInServer server, int gameId, List<Long> uids) {
        String[] files = MatchApi.soloFiles(server);
        Map<String, Object> judge = map("timing_threshold", map("good", 600, "great", 300, "perfect", 120),
                "score", map("good", 10, "great", 20, "perfect", 30));
        List<Object> rules = new ArrayList<>();
        for (long uid : uids) {
            rules.add(map("uid", uid, "rule", map("name", "solo_rules.json", "url", files[2], "size", Integer.parseInt(files[3]))));
        }
        Map<String, Object> params = map("judge", judge, "targets", List.of(1, 2, 3));
        List<String> pictures = List.of("carrot", "corn", "pumpkin", "tomato");
        List<Object> farm = new ArrayList<>(); // the farm game's beats: turn the head to the target's side
        for (int i = 0; i < 3; i++) {
            farm.add(map("rules", List.of(1), "beatTime", 800 * (i + 1), "duration", 600, "command", 350 + 2 * i,
                    "name", "carrot", "pictures", pictures));
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream(); // the farm game's static images
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String picture : pictures) {
                out.putNextEntry(new ZipEntry(picture + ".png"));
                ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", out);
                out.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.addFile("tricks/2.zip", zip.toByteArray());
        return map("game", map("gameId", gameId, "name", "Game " + gameId, "icon", "", "introduce", "Play on the beat",
                "params", params), "asset", map("resources", List.of(map("name", "solo_track.wav", "url", files[0],
                "size", Integer.parseInt(files[1]), "duration", MatchApi.TRACK_MS)), "rules", rules,
                "ruleJson", map("target", "carrot", "timing", farm)));
    }

    private static void score(StandInServer server, Map<String, Object> play, long uid, long score, long combo, int hitState) {
        scores(play).put(uid, score);
        tell(server, scores(play).keySet(), uid, 1005, map("playId", play.get("playId"), "uid", uid, "score", score,
                "combo", combo, "hitState", hitState));
    }

    /** The player's round is over; once every player's is, each hears 1006 with the ranks by score. */
    private static void over(StandInServer server, Map<String, Object> play, long uid) {
        set(play, "over").add(uid);
        if ((int) play.get("state") >= 1 || !set(play, "over").containsAll(scores(play).keySet())) {
            return;
        }
        play.put("state", 1);
        List<Long> ranked = new ArrayList<>(scores(play).keySet());
        ranked.sort((a, b) -> Long.compare(scores(play).get(b), scores(play).get(a)));
        List<Object> rankInfo = new ArrayList<>();
        for (int i = 0; i < ranked.size(); i++) {
            rankInfo.add(map("uid", ranked.get(i), "rank", rank(play, ranked, i)));
        }
        for (int i = 0; i < ranked.size(); i++) {
            server.push(ranked.get(i), 1006, GSON.toJson(map("playId", play.get("playId"), "rank", rank(play, ranked, i),
                    "score", scores(play).get(ranked.get(i)), "rankInfo", rankInfo)));
        }
    }

    /** Equal scores share a rank. */
    private static int rank(Map<String, Object> play, List<Long> ranked, int i) {
        int rank = i;
        while (rank > 0 && scores(play).get(ranked.get(rank - 1)).equals(scores(play).get(ranked.get(i)))) {
            rank--;
        }
        return rank + 1;
    }

    private interface PlayStep {
        void on(Map<String, Object> play);
    }

    /** Runs the step on the request's play when the user plays in it. */
    private static Reply play(Store store, StandInServer.Request r, PlayStep step) {
        if (r.user == null) {
            return Reply.unauthorized();
        }
        synchronized (store) {
            Map<String, Object> play = store.plays.get(r.param("playId"));
            if (play == null || !scores(play).containsKey(r.user.uid) && !set(play, "over").contains(r.user.uid)) {
                return Reply.fail(3301, "No such game");
            }
            step.on(play);
            return Reply.ok(null);
        }
    }

    private static Reply answer(String refused) {
        return refused == null ? Reply.ok(null)
                : Reply.fail(Integer.parseInt(refused.substring(0, 4)), refused.substring(5));
    }

    private static void tell(StandInServer server, Iterable<Long> uids, long but, int type, Map<String, Object> content) {
        String json = GSON.toJson(content);
        for (long uid : new ArrayList<Long>((java.util.Collection<Long>) uids)) {
            if (uid != but) {
                server.push(uid, type, json);
            }
        }
    }

    private static List<Long> seated(Map<String, Object> room) {
        List<Long> uids = new ArrayList<>();
        for (Map<String, Object> user : MatchApi.users(room)) {
            uids.add(((Number) user.get("uid")).longValue());
        }
        return uids;
    }

    @SuppressWarnings("unchecked")
    private static Set<Long> set(Map<String, Object> map, String key) {
        return (Set<Long>) map.get(key);
    }

    @SuppressWarnings("unchecked")
    private static Map<Long, Long> scores(Map<String, Object> play) {
        return (Map<Long, Long>) play.get("scores");
    }
}
