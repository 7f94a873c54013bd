/*
 * Sends chat messages and follows or unfollows users through HttpManager, reporting to the
 * ChatActivity reached through ViewRef's target. sendMessage passes the parsed send response to
 * handleResponse. Every failure path goes through handleFailure, which first asks the server for
 * its time, so each ResultCallback result carries a server timestamp. fetchUserInfo calls
 * subscribe2 or unsubscribe depending on its flag. On success it stores the friend state in the
 * shared isFriend field and updates the view's follow hint; after a follow it also adds a local
 * notice once the server time arrives.
 */
package com.zenvora.hepi.chat;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import com.zenvora.hepi.R;
import com.zenvora.hepi.base.ViewRef;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.modules.im.bean.MessageSendBean;
import com.zenvora.hepi.modules.im.view.activity.ChatActivity;
import com.zenvora.hepi.util.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ChatPresenter extends ViewRef<ChatActivity> {
    private Context context;
    /**
     * Shared by all fetchUserInfo calls; it is reset to false on each successful response and read
     * again later inside the server-time callback.
     */
    private boolean isFriend = false;

    public ChatPresenter(Context context) {
        this.context = context;
    }

    /**
     * result is 0 with the success map filled, or an error code with both maps null; timestamp is
     * always the server's time.
     */
    public interface ResultCallback {
        void onResult(int result, String resultMsg, HashMap<Long, String> successfulMessage, HashMap<Long, String> failMessage, long timstamp);
    }

    /**
     * An empty or null message returns at once without calling the callback. The user id is sent
     * as its decimal string.
     */
    public void sendMessage(final ResultCallback callback, long userId, String message, boolean followByYou) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        HttpManager.getInstance().sendChat(new ApiCallback() {

            @Override
            public void onStart() {
                if (!isAttached()) {
                }
            }

            @Override
            public void onSuccess(String url, JSONObject json) {
                // The null-body path passes an empty message, so the no-network text below is not
                // put in its place.
                if (json == null) {
                    onFailure(-1, "");
                    return;
                }

                handleResponse(callback, json);
            }

            @Override
            public void onFailure(int error, String msg) {
                // Error -1 with a non-empty message is replaced by the localized no-network
                // string; for example (-1, "timeout") reaches the callback as (-1, that string).
                if (error == -1 && !TextUtils.isEmpty(msg)) {
                    msg = context.getString(R.string.s_no_available_network);
                }
                handleFailure(callback, error, msg);
            }
        }, 0, userId + "", message, followByYou);
    }

    /**
     * Called from the static handleResponse. The callback runs only after fetchServerTime answers;
     * a null callback still triggers the time request but receives nothing.
     */
    private static void handleFailure(final ResultCallback callback, final int error, final String message) {
        LogUtils.log("ChatPresent", "handleFail resultMsg = " + message);
        HttpManager.getInstance().fetchServerTime(new HttpManager.TimeCallback() {
            @Override
            public void timeGetted(long timestamp) {
                if (callback != null) {
                    callback.onResult(error, message, null, null, timestamp);
                }
            }
        });
    }

    public void onLoadComplete(boolean loadingMore, boolean isListEnd, int error, String msg) {
    }

    public void fetchUserInfo(long userId, final boolean unfollow) {
        // A zero id makes no request and no view update.
        if (userId == 0) {
            return;
        }

        ApiCallback apiCallback = new ApiCallback() {

            @Override
            public void onStart() {
                if (!isAttached()) {
                }
            }

            @Override
            public void onSuccess(String url, JSONObject json) {
                // Results that arrive after the view is detached are dropped.
                if (!isAttached()) {
                    return;
                }

                if (json == null) {
                    onFailure(-1, "");
                    return;
                }

                int code = json.optInt("code", -1);
                String message = json.optString("message", "");
                if (code == 0) {
                    // Cleared first, so an unfollow, or a follow whose response has no data,
                    // reports not-friends.
                    isFriend = false;
                    JSONObject data = json.optJSONObject("data");
                    if (!unfollow) {
                        if (data != null) {
                            isFriend = data.optBoolean("isFriends");
                            HttpManager.getInstance().fetchServerTime(new HttpManager.TimeCallback() {
                                @Override
                                public void timeGetted(long timestamp) {
                                    // -4 marks a mutual follow and -3 a one-way follow; isFriend
                                    // is read when the time arrives, not when the response was
                                    // parsed.
                                    final int finalCode = isFriend ? -4 : -3;
                                    final String finalMessage = isFriend ? context.getString(R.string.str_chat_mutual_follow) :
                                            context.getString(R.string.str_chat_single_follow);
                                    // The time answer comes later, so the view may be gone by
                                    // then.
                                    if(target != null) {
                                        target.addLocalMessage(finalCode, finalMessage, timestamp);
                                    }
                                }
                            });
                        }
                    }

                    if (target != null) {
                        // The follow hint is hidden after a follow and shown again after an unfollow.
                        target.setFriendHintHidden(!unfollow, isFriend);
                    }
                    onLoadComplete(!unfollow, true, -1, null);
                } else {
                    onFailure(code, message);
                }
            }

            @Override
            public void onFailure(int error, String msg) {
                if (!isAttached()) {
                    return;
                }
                onLoadComplete(unfollow, false, error, msg);
            }
        };

        // Both requests share one callback; the flag alone picks the endpoint and how the result
        // is read.
        if (unfollow) {
            HttpManager.getInstance().unsubscribe(userId, apiCallback);
        } else {
            HttpManager.getInstance().subscribe2(userId, apiCallback);
        }
    }

    /**
     * The callback gets the server's message id when code is 0 and both data and info are
     * present. Code 0 without data or info is reported as error -1 with an empty message, like a
     * null body. A null bean produces no callback at all.
     */
    private static void handleResponse(final ResultCallback callback, JSONObject json) {
        LogUtils.log("ChatPresent", "handleSuccess ");
        // The JSONObject is serialized back to a string so that Gson can bind it into
        // MessageSendBean.
        Gson jsonUtils = new Gson();
        MessageSendBean messageSendBean = jsonUtils.fromJson(json.toString(), MessageSendBean.class);
        if(messageSendBean != null){
            int code = messageSendBean.getCode();
            if(code == 0){
                MessageSendBean.DataBean dataBean = messageSendBean.getData();
                if(dataBean != null){
                    long timestamp = dataBean.getTimestamp();
                    MessageSendBean.DataBean.InfoBean info = dataBean.getInfo();
                    HashMap<Long, String> successMessage = null;
                    if(info != null){
                        successMessage = new HashMap<>();
                        // The single entry maps info's id to the message id the server assigned.
                        successMessage.put(info.getId(), info.getMessageId());
                    }
                    if (callback != null && successMessage != null) {
                        callback.onResult(0, null, successMessage, null, timestamp);
                        return;
                    }
                }
                ChatPresenter.handleFailure(callback, -1, "");
            } else {
                ChatPresenter.handleFailure(callback, code, messageSendBean.getMessage());
            }
        }
    }

}
