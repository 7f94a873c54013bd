/*
 * Every endpoint wrapper passes through post. post builds a form with buildPost, sends it
 * asynchronously on the one shared OkHttp client and hands the outcome to deliver, which moves it
 * to the main thread through mainHandler. A 401 while a token is stored also raises the kicked
 * dialog, whether or not a callback was passed, so the report calls that pass null still end a
 * dead session. getTimestamp is the one blocking path and returns an Observable. download streams
 * a file to its own listener and sends no form, token or common fields. The server address is read
 * each time a request is built, so setServerAddress affects only later calls.
 */
package com.zenvora.hepi.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zenvora.hepi.account.SessionManager;
import com.zenvora.hepi.agora.SampleStatistics;
import com.zenvora.hepi.util.DeviceConfig;
import com.zenvora.hepi.util.UserSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's one client of its backend. Each call is one POST to API_BASE/api/NAME, NAME being the
 * member's name, with the caller's parameters, DeviceConfig.commonParams and the user's token as form fields. The reply is JSON
 * {code, message, data}; the callback (null allowed) gets onStart, then onSuccess(path, reply) or
 * onFailure(code, message), on the main thread: see ApiCallback.
 *
 * The server address is a setting: setServerAddress, else the system property "hepi.server", else
 * the placeholder hosts the app names (https://apiserver.example for the API, https://webapp.example
 * for its web pages). A set address serves both.
 */
public class HttpManager {

    /**
     * getApiBase and getWebBase read this only when setServerAddress holds no address; a value set
     * here serves both the API and the web pages.
     */
    public static final String SERVER_PROPERTY = "hepi.server";
    private static final String DEFAULT_API_BASE = "https://apiserver.example";
    private static final String DEFAULT_WEB_BASE = "https://webapp.example";

    /**
     * volatile so that an address set on one thread is seen by requests built on other threads.
     * null means fall back to the system property, then to the defaults.
     */
    private static volatile String serverAddress;
    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully constructed
     * object.
     */
    private static volatile HttpManager instance;

    /** Web pages (by address) that have been opened once. */
    public HashMap<String, Boolean> featureFlags = new HashMap<>();

    /**
     * One client for every request and download, so all of them share its connection pool. A
     * request that cannot connect within 15 s, or stalls 20 s on a read or write, fails through
     * onFailure with the exception's message.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();
    /**
     * Every callback and listener event is posted here, so app code never runs on OkHttp's
     * threads. Posts run in order, which keeps onStart ahead of the result.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The events of download, all on the main thread: onStart, any onProgress calls, then
     * onSuccess or onFailure. An address that cannot be parsed gives onFailure without onStart.
     */
    public interface DownloadListener {
        void onStart();

        /** bytes: read since the last call; percent: of the whole, -1 when the size is unknown. */
        void onProgress(int bytes, int percent);

        void onSuccess(File file);

        void onFailure(String message);
    }

    /**
     * The result of fetchServerTime, delivered on the main thread: the server's time, or the
     * device clock when the server gives none.
     */
    public interface TimeCallback {
        void timeGetted(long timestamp);
    }

    /**
     * The first check runs without the lock, which keeps later calls cheap. The second check,
     * inside the lock, stops two threads that both saw null from building two clients.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /** Points the API and the web pages at one server, e.g. "http://127.0.0.1:40123"; null: the default. */
    public static void setServerAddress(String address) {
        // Takes effect for the next request built; requests already enqueued keep the address they
        // were built with.
        serverAddress = address;
    }

    public static String getApiBase() {
        String address = serverAddress != null ? serverAddress : System.getProperty(SERVER_PROPERTY);
        return trimSlash(address != null ? address : DEFAULT_API_BASE);
    }

    public static String getWebBase() {
        String address = serverAddress != null ? serverAddress : System.getProperty(SERVER_PROPERTY);
        // Same order as getApiBase, with DEFAULT_WEB_BASE last, so a set address or the property
        // moves the pages together with the API.
        return trimSlash(address != null ? address : DEFAULT_WEB_BASE);
    }

    /** 1 privacy, 2 user rules, 3 help, 4 about, 6 game replay page. */
    public static String getH5Url(int type) {
        // Index 0 and index 5 both hold "index", so an out-of-range type and type 5 land on the
        // index page. For example, type 3 gives WEB_BASE/h5/help.html, and type 9 or -1 gives
        // WEB_BASE/h5/index.html.
        String[] pages = {"index", "privacy", "rules", "help", "about", "index", "replay"};
        return getWebBase() + "/h5/" + pages[type >= 0 && type < pages.length ? type : 0] + ".html";
    }

    private static String trimSlash(String address) {
        return address.endsWith("/") ? address.substring(0, address.length() - 1) : address;
    }

    // ---------------------------------------------------------------- account

    public void verifyUsername(ApiCallback callback, String phone) {
        // Fields go to post as alternating key and value arguments. A null value, such as a null
        // phone, drops that field from the form instead of sending "null".
        post("verifyUsername", callback, "username", phone);
    }

    /** type 101: sign-up code, 102: password reset code. */
    public void sendSms(ApiCallback callback, int type, String phone) {
        // int values are sent as decimal text through String.valueOf, so type 101 goes as "101".
        post("sendSms", callback, "type", type, "username", phone);
    }

    /** Signs up a new number, or signs in a known one, with its SMS code. */
    public void register(ApiCallback callback, String phone, String inviteCode, String code) {
        // A null inviteCode drops that field, so the form then holds only username and code.
        post("register", callback, "username", phone, "inviteCode", inviteCode, "code", code);
    }

    public void login(ApiCallback callback, String phone, String password) {
        post("login", callback, "username", phone, "password", password);
    }

    public void verifyToken(ApiCallback callback) {
        // No fields of its own: the form holds only the common parameters and, when one is stored,
        // the token. With no stored token, no token field is sent.
        post("verifyToken", callback);
    }

    public void findPassword(ApiCallback callback, String phone, String code, String password) {
        post("findPassword", callback, "username", phone, "code", code, "password", password);
    }

    public void perfectProfile(ApiCallback callback, String nickname, String password, int gender, String address, long birthday) {
        // birthday is a long, so values beyond int range are sent whole as decimal text.
        post("perfectProfile", callback, "nickname", nickname, "password", password, "gender", gender,
                "address", address, "birthday", birthday);
    }

    public void logout(ApiCallback callback) {
        post("logout", callback);
    }

    public void registerPush(ApiCallback callback) {
        // The push id is read from UserSession when the call is made; if it is null, the form has
        // no pushId field.
        post("registerPush", callback, "pushId", UserSession.getInstance().getPushId());
    }

    public void getGeneralConfig(ApiCallback callback) {
        post("getGeneralConfig", callback);
    }

    public void checkVersion(ApiCallback callback, String packageName, int channel) {
        post("checkVersion", callback, "packageName", packageName, "channel", channel);
    }

    public void getUploadToken(ApiCallback callback, String type, String suffix) {
        post("getUploadToken", callback, "type", type, "suffix", suffix);
    }

    // ---------------------------------------------------------------- profile and follows

    public void getProfileInfo(ApiCallback callback, long uid) {
        post("getProfileInfo", callback, "uid", uid);
    }

    public void updateAvatar(String avatar, ApiCallback callback) {
        post("updateAvatar", callback, "avatar", avatar);
    }

    public void updateNickname(ApiCallback callback, String nickname) {
        post("updateNickname", callback, "nickname", nickname);
    }

    public void updateSignature(ApiCallback callback, String signature) {
        post("updateSignature", callback, "signature", signature);
    }

    public void updateGender(ApiCallback callback, int gender) {
        post("updateGender", callback, "gender", gender);
    }

    public void updateBirthday(ApiCallback callback, long birthday) {
        post("updateBirthday", callback, "birthday", birthday);
    }

    public void subscribe2(long uid, ApiCallback callback) {
        post("subscribe2", callback, "uid", uid);
    }

    public void subscribeUser(long uid, ApiCallback callback) {
        post("subscribeUser", callback, "uid", uid);
    }

    public void followUser(long uid, ApiCallback callback) {
        post("followUser", callback, "uid", uid);
    }

    public void unsubscribe(long uid, ApiCallback callback) {
        post("unsubscribe", callback, "uid", uid);
    }

    public void getFansList(long uid, String breakpoint, int size, ApiCallback callback) {
        // A null breakpoint leaves the field out of the form, so the request can be made without a
        // cursor.
        post("getFansList", callback, "uid", uid, "breakpoint", breakpoint, "size", size);
    }

    public void getFollowList(long uid, String breakpoint, int size, ApiCallback callback) {
        post("getFollowList", callback, "uid", uid, "breakpoint", breakpoint, "size", size);
    }

    public void getPlayRecord(ApiCallback callback, long uid, int page) {
        post("getPlayRecord", callback, "uid", uid, "page", page);
    }

    public void getLeaderboard(ApiCallback callback) {
        post("getLeaderboard", callback);
    }

    public void addReport(ApiCallback callback, long associateId, int type, int source, String content) {
        post("addReport", callback, "associateId", associateId, "type", type, "source", source, "content", content);
    }

    // ---------------------------------------------------------------- messages, chat, share

    public void getUnreadMessages(ApiCallback callback) {
        post("getUnreadMessages", callback);
    }

    public void getSysMessages(ApiCallback callback, String breakpoint) {
        post("getSysMessages", callback, "breakpoint", breakpoint);
    }

    public void getNewFanList(ApiCallback callback, String breakpoint) {
        post("getNewFanList", callback, "breakpoint", breakpoint);
    }

    public void pullFriendList(ApiCallback callback, String breakpoint) {
        post("pullFriendList", callback, "breakpoint", breakpoint);
    }

    public void sendChat(ApiCallback callback, int type, String toUid, String content, boolean followByYou) {
        // The boolean goes as the text "true" or "false".
        post("sendChat", callback, "type", type, "toUid", toUid, "content", content, "followByYou", followByYou);
    }

    public void getShareInfo(ApiCallback callback, int shareType, String targetId, int platform) {
        post("getShareInfo", callback, "shareType", shareType, "targetId", targetId, "platform", platform);
    }

    // ---------------------------------------------------------------- teams and matching

    public void createTeam(ApiCallback callback) {
        post("createTeam", callback);
    }

    public void joinTeam(ApiCallback callback, String teamId) {
        post("joinTeam", callback, "teamId", teamId);
    }

    public void exitTeam(ApiCallback callback) {
        post("exitTeam", callback);
    }

    public void backTeam(ApiCallback callback) {
        post("backTeam", callback);
    }

    public void inviteTeam(ApiCallback callback, String teamId, long uid) {
        post("inviteTeam", callback, "teamId", teamId, "uid", uid);
    }

    public void ignoreTeam(ApiCallback callback, long uid) {
        post("ignoreTeam", callback, "uid", uid);
    }

    public void getInviteFriendList(ApiCallback callback) {
        post("getInviteFriendList", callback);
    }

    /** uids: the team members, comma separated. */
    public void startMatch(ApiCallback callback, int modeId, String teamId, String uids) {
        post("startMatch", callback, "modeId", modeId, "teamId", teamId, "uids", uids);
    }

    public void matchCancel(ApiCallback callback, String matchId) {
        post("matchCancel", callback, "matchId", matchId);
    }

    public void startSoloDance(ApiCallback callback) {
        post("startSoloDance", callback);
    }

    public void reportData(ApiCallback callback, String gender, String age, String faceShape, String faceAttr,
                           String faceType, String otherAttr) {
        post("reportData", callback, "gender", gender, "age", age, "faceShape", faceShape, "faceAttr", faceAttr,
                "faceType", faceType, "otherAttr", otherAttr);
    }

    // ---------------------------------------------------------------- rooms

    public void createRoom(ApiCallback callback) {
        post("createRoom", callback);
    }

    public void joinRoom(long id, String password, ApiCallback callback) {
        post("joinRoom", callback, "id", id, "password", password);
    }

    public void reconnectRoom(String roomId, ApiCallback callback) {
        post("reconnectRoom", callback, "roomId", roomId);
    }

    public void exitRoom(String roomId, ApiCallback callback) {
        post("exitRoom", callback, "roomId", roomId);
    }

    public void lockRoom(String roomId, boolean locked, ApiCallback callback) {
        post("lockRoom", callback, "roomId", roomId, "locked", locked);
    }

    public void kickFromRoom(long uid, String roomId, ApiCallback callback) {
        post("kickFromRoom", callback, "uid", uid, "roomId", roomId);
    }

    /** uids: comma separated. */
    public void batchInvite(String uids, String roomId, ApiCallback callback) {
        post("batchInvite", callback, "uids", uids, "roomId", roomId);
    }

    public void ignoreRoom(ApiCallback callback, long uid) {
        post("ignoreRoom", callback, "uid", uid);
    }

    public void acceptCall(String inviteCode, ApiCallback callback) {
        post("acceptCall", callback, "inviteCode", inviteCode);
    }

    /** The room's state (1: no face seen in the room). */
    public void buildRequest(ApiCallback callback, int state, String roomId) {
        post("buildRequest", callback, "state", state, "roomId", roomId);
    }

    public void getGameStatus(ApiCallback callback) {
        post("getGameStatus", callback);
    }

    // ---------------------------------------------------------------- games

    public void launchGame(int gameId, String roomId, ApiCallback callback) {
        post("launchGame", callback, "gameId", gameId, "roomId", roomId);
    }

    /** agree: 1 to vote for the ballot's game. */
    public void vote(int agree, String roomId, String ballotId, ApiCallback callback) {
        post("vote", callback, "agree", agree, "roomId", roomId, "ballotId", ballotId);
    }

    public void initAsset(String playId, ApiCallback callback) {
        post("initAsset", callback, "playId", playId);
    }

    public void gameOver(String playId, ApiCallback callback) {
        post("gameOver", callback, "playId", playId);
    }

    public void completeGame(String playId, ApiCallback callback) {
        post("completeGame", callback, "playId", playId);
    }

    public void exitPlay(String playId, ApiCallback callback) {
        post("exitPlay", callback, "playId", playId);
    }

    public void reconnectGame(String playId, String reconnectKey, ApiCallback callback) {
        post("reconnectGame", callback, "playId", playId, "reconnectKey", reconnectKey);
    }

    public void reportScore(String playId, int score) {
        // With no callback the reply is dropped, but a 401 still raises the kicked dialog through
        // deliver.
        post("reportScore", null, "playId", playId, "score", score);
    }

    public void reportProgress(String playId, int progress) {
        post("reportProgress", null, "playId", playId, "progress", progress);
    }

    public void reportGestureDance(String playId, int extra1, int extra2, int extra3, int extra4, int extra5,
                                   int keyCodeId, int optId) {
        post("reportGestureDance", null, "playId", playId, "extra1", extra1, "extra2", extra2, "extra3", extra3,
                "extra4", extra4, "extra5", extra5, "keyCodeId", keyCodeId, "optId", optId);
    }

    /** One round of the farm game. */
    public void reportFarmResult(String playId, int round, int targetNum, int iconNum, int hitRate, int touchNum,
                                 int duration) {
        post("reportFarmResult", null, "playId", playId, "round", round, "targetNum", targetNum, "iconNum", iconNum,
                "hitRate", hitRate, "touchNum", touchNum, "duration", duration);
    }

    /** The result of a solo practice round (expression game). */
    public void reportSoloResult(ApiCallback callback, String recordId, int timestamp, int stickerId, int combo,
                                 int star, int comboTiming) {
        post("reportSoloResult", callback, "recordId", recordId, "timestamp", timestamp, "stickerId", stickerId,
                "combo", combo, "star", star, "comboTiming", comboTiming);
    }

    // ---------------------------------------------------------------- reports

    /** id: the room or play the figure belongs to. */
    public void reportPlayDuration(int type, String id, long duration) {
        post("reportPlayDuration", null, "type", type, "id", id, "duration", duration);
    }

    public void reportPlayError(int type, String id, String info) {
        post("reportPlayError", null, "type", type, "id", id, "info", info);
    }

    public void reportOnHook(int type) {
        post("reportOnHook", null, "type", type);
    }

    public void reportSocketStatus(int status) {
        post("reportSocketStatus", null, "status", status);
    }

    public void reportFeedbackActive(Object... args) {
        // Joins the arguments with single spaces, turning each into text as String.valueOf does,
        // so ("tap", 3, null) becomes "tap 3 null". With no arguments an empty content field is
        // still sent.
        StringBuilder content = new StringBuilder();
        for (Object arg : args) {
            content.append(content.length() > 0 ? " " : "").append(arg);
        }
        post("reportFeedbackActive", null, "content", content.toString());
    }

    /** stats: per uid delay samples (min, max, mean, std dev), [0] and [1] as the room keeps them. */
    public void reportAgoraStats(int type, String roomId, long duration, SparseArray<SampleStatistics>[] stats) {
        // Builds one JSON array per group, in the order of stats, each holding one object per uid.
        // The whole result goes as a single text field, for example [[{"uid":7,...}],[]] when the
        // second group is null or empty.
        JSONArray groups = new JSONArray();
        try {
            for (SparseArray<SampleStatistics> group : stats) {
                JSONArray users = new JSONArray();
                // The null check sits in the loop condition, so a null group still adds an empty
                // array and the positions of the later groups are kept.
                for (int i = 0; group != null && i < group.size(); i++) {
                    SampleStatistics s = group.valueAt(i);
                    users.put(new JSONObject().put("uid", group.keyAt(i)).put("min", s.getMin()).put("max", s.getMax())
                            .put("mean", s.getMean()).put("stdDev", s.getStdDev()));
                }
                groups.put(users);
            }
        } catch (JSONException e) {
            // put fails only on a non-finite number; these are ints
        }
        // Sent even if building stopped on a JSONException; groups then holds only the groups
        // completed before it.
        post("reportAgoraStats", null, "type", type, "roomId", roomId, "duration", duration, "stats", groups.toString());
    }

    // ---------------------------------------------------------------- server time and downloads

    /** Calls back with the server's time in ms, or this device's when the server can't be reached. */
    public void fetchServerTime(final TimeCallback callback) {
        // Only the two outcomes are handled here, and each ends in one timeGetted call, so the
        // caller always receives a time.
        post("fetchServerTime", new ApiCallback() {
            @Override
            public void onSuccess(String path, JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // A missing data object, or a timestamp of 0 or less, falls back to the device
                // clock, so a reply of {"data":{}} still yields a usable time.
                long time = data != null ? data.optLong("timestamp") : 0;
                callback.timeGetted(time > 0 ? time : System.currentTimeMillis());
            }

            @Override
            public void onFailure(int code, String message) {
                callback.timeGetted(System.currentTimeMillis());
            }
        });
    }

    /** The server's time in ms, as text; run it on a background scheduler. */
    public Observable<String> getTimestamp() {
        return Observable.fromCallable(() -> {
            // execute blocks the subscribing thread until the reply arrives or a timeout fires.
            // try-with-resources closes the response once the body has been read.
            try (Response response = client.newCall(buildPost("getTimestamp", new Object[0])).execute()) {
                // Neither the HTTP status nor the code field is checked here. A missing data
                // object or timestamp throws JSONException, and like an IOException it ends the
                // Observable with onError.
                JSONObject data = new JSONObject(response.body().string()).getJSONObject("data");
                return String.valueOf(data.getLong("timestamp"));
            }
        });
    }

    /** Saves the address's content to file; listener (on the main thread) gets progress, then the file. */
    public void download(String url, final File file, final DownloadListener listener) {
        final Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for an address it cannot parse.
            // Catching it here turns that into a listener failure instead of an exception on the
            // caller's thread.
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            runOnMain(() -> listener.onFailure("bad address: " + url));
            return;
        }
        // Runs before enqueue. On the main thread it runs inline; otherwise it is posted first,
        // and the handler's order keeps it ahead of progress and the result.
        runOnMain(listener::onStart);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The listener gets the exception's message, or its class name when it has none.
                mainHandler.post(() -> listener.onFailure(describe(e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the body here releases the connection on every path, including the early
                // return for an HTTP error.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        final String message = "HTTP " + response.code() + " " + response.message();
                        mainHandler.post(() -> listener.onFailure(message));
                        return;
                    }
                    // Runs on OkHttp's thread and blocks it until the whole body is on disk.
                    // onSuccess is posted only after save has closed the output stream.
                    save(body, file, listener);
                    mainHandler.post(() -> listener.onSuccess(file));
                } catch (IOException e) {
                    mainHandler.post(() -> listener.onFailure(describe(e)));
                }
            }
        });
    }

    private void save(ResponseBody body, File file, final DownloadListener listener) throws IOException {
        // contentLength is -1 when the reply gives no length, which switches progress into the
        // byte-count mode below.
        long total = body.contentLength();
        long read = 0;
        int unreported = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                read += n;
                unreported += n;
                // read is a long, so read * 100 cannot overflow on large files. Example: with
                // total 200000, a first read of 8192 bytes gives 8192*100/200000 = 4. That differs
                // from the starting -1, so onProgress(8192, 4) is posted.
                final int percent = total > 0 ? (int) (read * 100 / total) : -1;
                // once per percent step (every 64 KB when the size is unknown), and at the end
                if (percent != lastPercent || (percent == -1 && unreported >= 65536) || read == total) {
                    // Copied into a final local because the lambda runs later on the main thread,
                    // after unreported has been reset.
                    final int bytes = unreported;
                    mainHandler.post(() -> listener.onProgress(bytes, percent));
                    unreported = 0;
                    lastPercent = percent;
                }
            }
        }
        // Reached only with bytes still unreported, which happens when the size was unknown or the
        // body ended short of total. Those bytes are posted as 100 percent.
        if (unreported > 0) {
            final int bytes = unreported;
            mainHandler.post(() -> listener.onProgress(bytes, 100));
        }
    }

    // ---------------------------------------------------------------- the request

    private void post(String name, final ApiCallback callback, Object... fields) {
        // This is the path onSuccess receives. It leaves out the server address, so callers can
        // tell replies apart by endpoint alone.
        final String path = "/api/" + name;
        final Request request;
        try {
            // Built on the caller's thread, so the token, common parameters and server address are
            // those current at call time.
            request = buildPost(name, fields);
        } catch (RuntimeException e) {
            // an unusable server address
            if (callback != null) {
                // onStart and onFailure share one runnable, so they arrive in that order even when
                // posted from a background thread.
                runOnMain(() -> {
                    callback.onStart();
                    callback.onFailure(-1, describe(e));
                });
            }
            return;
        }
        if (callback != null) {
            // Posted before enqueue, so even from a background thread it reaches the queue before
            // anything deliver posts.
            runOnMain(callback::onStart);
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, -1, describe(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    JSONObject json = null;
                    // string() reads the whole body into memory and can throw IOException, which
                    // the catch below reports as a -1 failure.
                    String text = body.string();
                    try {
                        json = new JSONObject(text);
                    } catch (JSONException e) {
                        // not a reply of the API
                    }
                    // The reply's code field is not read on this branch: any 2xx carrying a JSON
                    // object goes to onSuccess.
                    if (response.isSuccessful() && json != null) {
                        deliver(callback, json, 0, null);
                    } else if (json != null && json.has("code")) {
                        // A non-2xx reply in API form passes on its own code and message, so a 400
                        // whose JSON carries code 1003 gives onFailure(1003, message).
                        deliver(callback, null, json.optInt("code"), json.optString("message"));
                    } else {
                        // A 2xx whose body is not JSON gives (-1, "unreadable reply"). An error
                        // status without API JSON gives the HTTP code and reason, for example
                        // (502, "Bad Gateway").
                        deliver(callback, null, response.isSuccessful() ? -1 : response.code(),
                                response.isSuccessful() ? "unreadable reply" : response.message());
                    }
                } catch (IOException e) {
                    deliver(callback, null, -1, describe(e));
                }
            }

            private void deliver(final ApiCallback callback, final JSONObject json, final int code, final String message) {
                // Runs on OkHttp's thread for every outcome, and the 401 may come from the HTTP
                // status or from the reply's code field. The dialog is raised only when a token is
                // stored, so a 401 without a session raises none.
                if (code == 401 && !TextUtils.isEmpty(UserSession.getInstance().getToken2())) {
                    // the session is no longer valid: the notice leads to the login screen
                    mainHandler.post(SessionManager::showKickedDialog);
                }
                // Calls made without a callback stop here, after the 401 check.
                if (callback == null) {
                    return;
                }
                // json is set only on success and is null on every failure path, so it alone picks
                // onSuccess or onFailure.
                mainHandler.post(() -> {
                    if (json != null) {
                        callback.onSuccess(path, json);
                    } else {
                        callback.onFailure(code, message);
                    }
                });
            }
        });
    }

    private Request buildPost(String name, Object[] fields) {
        FormBody.Builder form = new FormBody.Builder();
        // i + 1 < length reads whole pairs only, so an odd trailing key is ignored. Keys must be
        // Strings; otherwise the cast throws ClassCastException, which post catches as a
        // RuntimeException.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            if (fields[i + 1] != null) {
                form.add((String) fields[i], String.valueOf(fields[i + 1]));
            }
        }
        // Added after the caller's fields, so a key with the same name appears twice in the form
        // rather than replacing the caller's value.
        for (java.util.Map.Entry<String, String> param : DeviceConfig.commonParams.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        String token = UserSession.getInstance().getToken2();
        if (!TextUtils.isEmpty(token)) {
            // Sent only when non-empty; without a session the request carries no token field.
            form.add("token", token);
        }
        // getApiBase is read here for every request. A malformed address makes url throw
        // IllegalArgumentException.
        return new Request.Builder().url(getApiBase() + "/api/" + name).post(form.build()).build();
    }

    private void runOnMain(Runnable runnable) {
        // Runs inline on the main thread, so the event happens before the calling method returns;
        // from any other thread it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private static String describe(Exception e) {
        // Falls back to the class name, for example "SocketTimeoutException", when the message is
        // null or empty, so these failures never carry an empty message.
        return TextUtils.isEmpty(e.getMessage()) ? e.getClass().getSimpleName() : e.getMessage();
    }
}
