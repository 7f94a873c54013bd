package com.zenvora.hepi.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's backend: the state it keeps in memory (accounts, session tokens, SMS codes,
 * follows). Everything is lost when the server stops.
 */
public class Store {

    /** One account. The password is kept as the app sends it: EncryptUtils.encrypt(pwd), MD5 hex. */
    public static class Account {
        public long uid;
        public String phone;
        public String passwordHash;
        public String nickname = "";
        public String signature = "";
        public int gender;
        public String avatar = "";
        public long birthday;
        public String address = "";
        public long createdTime;
        public long lastLoginTime;
        public long updatedTime;
    }

    private final Map<Long, Account> accounts = new HashMap<>();
    private final Map<String, Account> byPhone = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> follows = new java.util.LinkedHashSet<>(); // [profile]: in follow order
    private final Map<Long, Integer> seenFans = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUid = 10001;

    public synchronized Account createAccount(String phone, String passwordHash) {
        Account account = new Account();
        account.uid = nextUid++;
        account.phone = phone;
        account.passwordHash = passwordHash;
        account.nickname = "user" + account.uid;
        account.createdTime = account.updatedTime = System.currentTimeMillis();
        accounts.put(account.uid, account);
        byPhone.put(phone, account);
        return account;
    }

    public synchronized Account byPhone(String phone) {
        return phone == null ? null : byPhone.get(phone);
    }

    public synchronized Account byUid(long uid) {
        return accounts.get(uid);
    }

    /** A new session token for the account; earlier tokens stay valid until logout. */
    public synchronized String openSession(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.uid);
        account.lastLoginTime = System.currentTimeMillis();
        return token;
    }

    public synchronized Account byToken(String token) {
        Long uid = token == null ? null : tokens.get(token);
        return uid == null ? null : accounts.get(uid);
    }

    public synchronized void closeSession(String token) {
        tokens.remove(token);
    }

    /** Makes and keeps a 4-digit code for the phone and the purpose (101 register, 102 password). */
    public synchronized String newSmsCode(int type, String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(type + ":" + phone, code);
        return code;
    }

    public synchronized String smsCode(int type, String phone) {
        return smsCodes.get(type + ":" + phone);
    }

    /** True when the code is the one last sent; a matching code is used up. */
    public synchronized boolean useSmsCode(int type, String phone, String code) {
        String key = type + ":" + phone;
        if (code == null || !code.equals(smsCodes.get(key))) {
            return false;
        }
        smsCodes.remove(key);
        return true;
    }

    public synchronized void setFollow(long from, long to, boolean follow) {
        if (follow) {
            if (follows.add(from + ">" + to)) { // a follow kept keeps its time, and its place in the lists
                followedAt.put(from + ">" + to, imClock = Math.max(System.currentTimeMillis(), imClock + 1));
            }
        } else {
            follows.remove(from + ">" + to);
        }
    }

    /** The relation the app shows on a follow button: 0 none, 1 following, 2 following each other. */
    public synchronized int relation(long from, long to) {
        if (!follows.contains(from + ">" + to)) {
            return 0;
        }
        return follows.contains(to + ">" + from) ? 2 : 1;
    }

    public synchronized int followCount(long uid) {
        return count(uid + ">", true);
    }

    /** Fans the user hasn't seen yet: those who came since markFansSeen. */
    public synchronized int newFans(long uid) {
        return Math.max(0, fansCount(uid) - seenFans.getOrDefault(uid, 0));
    }

    public synchronized void markFansSeen(long uid) {
        seenFans.put(uid, fansCount(uid));
    }

    /** The account that comes last in that order, or null when there is none. */
    public synchronized Account top(Comparator<Account> order) {
        return accounts.values().stream().max(order).orElse(null);
    }

    public synchronized int fansCount(long uid) {
        return count(">" + uid, false);
    }

    private int count(String part, boolean prefix) {
        int n = 0;
        for (String f : follows) {
            if (prefix ? f.startsWith(part) : f.endsWith(part)) {
                n++;
            }
        }
        return n;
    }

    // [im-core] contact changes: for each user, the friends made or lost, each with the time of its change
    private final Map<Long, Map<Long, long[]>> contactChanges = new HashMap<>();
    private long lastChange;

    /** Records for both users that they became friends (relation type 2) or stopped being friends (0). */
    public synchronized void friendsChanged(long a, long b, boolean friends) {
        lastChange = Math.max(System.currentTimeMillis(), lastChange + 1);
        contactChanges.computeIfAbsent(a, k -> new HashMap<>()).put(b, new long[]{b, friends ? 2 : 0, lastChange});
        contactChanges.computeIfAbsent(b, k -> new HashMap<>()).put(a, new long[]{a, friends ? 2 : 0, lastChange});
    }

    /** The user's contact changes after the time, oldest first, at most limit: {uid, relation type, time}. */
    public synchronized List<long[]> contactChanges(long uid, long after, int limit) {
        return contactChanges.getOrDefault(uid, new HashMap<>()).values().stream().filter(c -> c[2] > after)
                .sorted(Comparator.comparingLong(c -> c[2])).limit(limit).collect(Collectors.toList());
    }

    // [im] when each follow was made (new fans, newest first), the system messages each user gets, and
    // the newest one the user has seen
    private final Map<String, Long> followedAt = new HashMap<>();
    private final Map<Long, List<Map<String, Object>>> systemMessages = new HashMap<>();
    private final Map<Long, Long> seenSystem = new HashMap<>();
    private long imClock;

    /** When from followed to (the latest follow of the pair), or 0. */
    public synchronized long followedAt(long from, long to) {
        return followedAt.getOrDefault(from + ">" + to, 0L);
    }

    /** The user's fans who followed before the time (0: the newest), newest first, at most limit: {uid, time}. */
    public synchronized List<long[]> fansBefore(long uid, long before, int limit) {
        return followedAt.entrySet().stream().filter(f -> follows.contains(f.getKey()) && f.getKey().endsWith(">" + uid)
                        && (before == 0 || f.getValue() < before))
                .map(f -> new long[]{Long.parseLong(f.getKey().substring(0, f.getKey().indexOf('>'))), f.getValue()})
                .sorted(Comparator.comparingLong((long[] f) -> f[1]).reversed()).limit(limit).collect(Collectors.toList());
    }

    /** Gives the user a system message (SystemMessageBean item: type, uid, title, content, url), stamped now. */
    public synchronized void addSystemMessage(long to, Map<String, Object> message) {
        message.put("createdTime", imClock = Math.max(System.currentTimeMillis(), imClock + 1));
        systemMessages.computeIfAbsent(to, k -> new ArrayList<>()).add(message);
    }

    /** The user's system messages made before the time (0: the newest), newest first, at most limit. */
    public synchronized List<Map<String, Object>> systemMessagesBefore(long uid, long before, int limit) {
        return systemMessages.getOrDefault(uid, new ArrayList<>()).stream()
                .filter(m -> before == 0 || (long) m.get("createdTime") < before)
                .sorted(Comparator.comparingLong((Map<String, Object> m) -> (long) m.get("createdTime")).reversed())
                .limit(limit).collect(Collectors.toList());
    }

    /** System messages newer than the newest the user has seen; reading the first page sees them all. */
    public synchronized int newSystemMessages(long uid, boolean see) {
        List<Map<String, Object>> all = systemMessagesBefore(uid, 0, Integer.MAX_VALUE);
        int count = (int) all.stream().filter(m -> (long) m.get("createdTime") > seenSystem.getOrDefault(uid, 0L)).count();
        if (see && !all.isEmpty()) {
            seenSystem.put(uid, (long) all.get(0).get("createdTime"));
        }
        return count;
    }

    // [account] where each user is (room id, team id; both empty: free) and push registrations
    private final Map<Long, String[]> gameStatus = new HashMap<>();
    private final Map<Long, String> pushIds = new HashMap<>();

    /** Puts the user in a room or a team; nulls: free. */
    public synchronized void setGameStatus(long uid, String roomId, String teamId) {
        gameStatus.put(uid, new String[]{roomId == null ? "" : roomId, teamId == null ? "" : teamId});
    }

    public synchronized String[] gameStatus(long uid) {
        return gameStatus.getOrDefault(uid, new String[]{"", ""});
    }

    public synchronized void setPushId(long uid, String pushId) {
        pushIds.put(uid, pushId);
    }

    public synchronized String pushId(long uid) {
        return pushIds.get(uid);
    }

    // ---- [profile]: follow lists in follow order, and the games each user played

    /** One game played: its name and icon, when, and each player's score (uid -> score, in seat order). */
    public static class PlayRecord {
        public String gameName;
        public String gameIcon;
        public long createdTime;
        public Map<Long, Integer> scores = new java.util.LinkedHashMap<>();
    }

    private final java.util.List<PlayRecord> playRecords = new java.util.ArrayList<>();

    /** The users following uid (fans) or followed by uid, the latest follow first. */
    public synchronized java.util.List<Long> followList(long uid, boolean fans) {
        java.util.List<Long> uids = new java.util.ArrayList<>();
        for (String f : follows) {
            String[] ends = f.split(">");
            if (Long.parseLong(ends[fans ? 1 : 0]) == uid) {
                uids.add(Long.parseLong(ends[fans ? 0 : 1]));
            }
        }
        java.util.Collections.reverse(uids);
        return uids;
    }

    public synchronized PlayRecord addPlayRecord(String gameName, String gameIcon, Map<Long, Integer> scores) {
        PlayRecord record = new PlayRecord();
        record.gameName = gameName;
        record.gameIcon = gameIcon;
        record.createdTime = System.currentTimeMillis();
        record.scores.putAll(scores);
        playRecords.add(record);
        return record;
    }

    /** The games uid played, the latest first. */
    public synchronized java.util.List<PlayRecord> playRecords(long uid) {
        java.util.List<PlayRecord> played = new java.util.ArrayList<>();
        for (PlayRecord record : playRecords) {
            if (record.scores.containsKey(uid)) {
                played.add(0, record);
            }
        }
        return played;
    }

    // [match] teams (id -> member uids, leader first), those waiting for a match, rooms (id -> the room
    // as the match made it), who ignores whose invites ("team:" or "room:" + ignorer + ">" + inviter),
    // solo practice records (id -> uid) and their reported results; MatchApi works on them under this lock
    final Map<String, List<Long>> teams = new HashMap<>();
    final List<String> waitingTeams = new java.util.ArrayList<>();
    final Map<String, Map<String, Object>> rooms = new HashMap<>();
    final Set<String> ignoredInvites = new HashSet<>();
    final Map<String, Long> soloRecords = new HashMap<>();
    final List<Map<String, String>> soloResults = new java.util.ArrayList<>();
    long nextMatchId = 880001;

    // [room] who was removed from which room ("roomId>uid"), reports of players (the addReport fields and
    // the reporter's uid), and plays in rooms (id -> its room, reconnect key, players' scores); RoomApi
    // works on them, and on the rooms above, under this lock
    final Set<String> removedFromRooms = new HashSet<>();
    final List<Map<String, String>> reports = new java.util.ArrayList<>();
    final Map<String, Map<String, Object>> plays = new java.util.LinkedHashMap<>();

    // [round] ballots for a game in a room (id -> roomId, gameId, the uids that agreed); RoundApi works on
    // them, and on the plays above (adding the uids whose assets are ready and whose round is over)
    final Map<String, Map<String, Object>> ballots = new HashMap<>();

    /** The room's latest play, or null: playId, recordId, roomId, scores (uid -> score), state (GameStatusBean's playState). */
    synchronized Map<String, Object> roomPlay(String roomId) {
        Map<String, Object> latest = null;
        for (Map<String, Object> play : plays.values()) {
            latest = play.get("roomId").equals(roomId) ? play : latest;
        }
        return latest;
    }

    /** Whether the account has a session token open (logged in somewhere). */
    public synchronized boolean hasSession(long uid) {
        return tokens.containsValue(uid);
    }

    /** MD5 hex of the text, as the app's EncryptUtils.encrypt makes a password hash. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
