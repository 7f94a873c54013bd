/*
 * Drives room entry and management for RoomActivity through HttpManager requests. The static
 * methods reconnectRoom, createRoom and joinRoom need no attached view. On success they open
 * RoomActivity on the current activity from AppContext, passing the response's data object as a
 * JSON string. For create and join, code 9001 instead shows a reconnect dialog for the returned
 * roomId. exitRoom, kickFromGameRoom and setRoomPrivacy report back to the attached RoomActivity.
 * parseRoomInfo turns a room JSON string into a RoomInfoBean with one user entry and an optional
 * game list.
 */
package com.zenvora.hepi.modules.gameroom.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.socket.RoomInfoBean;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.base.BaseDialogFragment;
import com.zenvora.hepi.base.ViewRef;
import com.zenvora.hepi.app.AppContext;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.ApiCallback2;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.modules.gamematcher.view.activity.RandomMatchingActivity;
import com.zenvora.hepi.modules.gameroom.GameStatusManager;
import com.zenvora.hepi.modules.gameroom.RoomActivity;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ToastUtils;
import com.zenvora.hepi.widget.ReconnectLoadingDlg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomPresenter extends ViewRef<RoomActivity> {

    /**
     * Lets the caller of reconnectRoom learn that the request has ended, whether it succeeded or
     * failed.
     */
    public interface ReconnectCallback{
        void onFinished();
    }

    public static void reconnectRoom(String roomId, ReconnectCallback callback) {
        LogUtils.log("roomPresnter", "reconnectRoom roomID = " + roomId);
        HttpManager.getInstance().reconnectRoom(roomId, new ApiCallback2() {
            @Override
            public void onSuccess(String response, JSONObject data) {
                super.onSuccess(response, data);
                // The room opens only when the response contains a "data" object.
                JSONObject info = data.optJSONObject("data");
                if (info != null) {
                    // Passes -1 as the second argument where createRoom passes 2; the last
                    // argument is -1 in every startRoomActivity call here.
                    RoomActivity.startRoomActivity(AppContext.getInstance().getCurrentActivity(), -1, info.toString(), -1);
                }
                // onFinished runs whether or not a data object came back.
                if(null != callback){
                    callback.onFinished();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                // The local status is reset to 1 on failure only while RandomMatchingActivity is
                // the current activity.
                if(AppContext.getInstance().getCurrentActivity() instanceof RandomMatchingActivity){
                    GameStatusManager.getInstance().setLocalStatus(1);
                }
                if(null != callback){
                    callback.onFinished();
                }
            }
        });
    }

    /**
     * Asks the server for a new room. Code 0 shows a success toast and opens RoomActivity with 2
     * as the second argument when a data object is present.
     */
    public static void createRoom() {
        //构建一个新的房间
        HttpManager.getInstance().createRoom(new ApiCallback2() {
            @Override
            public void onSuccess(String response, JSONObject data) {
                super.onSuccess(response, data);
                if (data != null) {
                    // A missing code reads as -1 and so falls through to onFailure.
                    int code = data.optInt("code", -1);
                    String message = data.optString("message");
                    JSONObject info = data.optJSONObject("data");
                    if (code == 0) {
                        ToastUtils.show(AppContext.getInstance().getAppContext().getString(R.string.room_create_success));
                        // Combined with the null check, a data key holding a non-object value
                        // still opens nothing, though the success toast has already shown.
                        if (data.has("data") && info != null) {
                            RoomActivity.startRoomActivity(AppContext.getInstance().getCurrentActivity(), 2, info.toString(), -1);
                        }
                    } else if (code == 9001) {
                        // The 9001 branch reads roomId from the data object. The dialog is shown
                        // only when the current activity is a BaseActivity, since showIn needs its
                        // support FragmentManager; otherwise nothing appears.
                        BaseDialogFragment dlg = ReconnectLoadingDlg.createWithRoom(info.optString("roomId"));
                        Activity currentActivity = AppContext.getInstance().getCurrentActivity();
                        if (currentActivity instanceof BaseActivity) {
                            dlg.showIn(((BaseActivity) currentActivity).getSupportFragmentManager(), "reconnect");
                        }
                    } else {
                        // Other codes reuse onFailure, which toasts the message when it is not
                        // empty.
                        onFailure(code, message);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.show(message);
                }
            }
        });
    }

    /**
     * Code 0 shows a fixed success toast. Non-zero codes are routed to onFailure, which gives no
     * feedback.
     */
    public void exitRoom(String roomId) {
        HttpManager.getInstance().exitRoom(roomId, new ApiCallback() {
            @Override
            public void onStart() {
                if (!isAttached()) {
                    return;
                }
            }

            @Override
            public void onSuccess(String response, JSONObject data) {
                if (!isAttached()) {
                    return;
                }
                if (data != null) {
                    int code = data.optInt("code", -1);
                    String message = data.optString("message");
                    if (code == 0) {
                        ToastUtils.show("退出房间成功");
                    } else {
                        onFailure(code, message);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (!isAttached()) {
                    return;
                }
            }
        });
    }


    /**
     * Builds a RoomInfoBean from one flat JSON object: room fields and the single user's gender,
     * uid, avatar and nickname are all read from the top level. Missing fields default to 0 or an
     * empty string, and only unparsable text returns null. The games list is set only when a games
     * key exists; it stays empty when that value is not a non-empty array.
     */
    public RoomInfoBean parseRoomInfo(String info) {
        try {
            JSONObject data = new JSONObject(info);
            RoomInfoBean infoBean = new RoomInfoBean();
            infoBean.setRoomId(data.optString("roomId"));
            infoBean.setChannelId(data.optString("channelId"));
            infoBean.setAgoraToken(data.optString("agoraToken"));

            List<RoomInfoBean.UsersBean> userInfos = new ArrayList<>();
            RoomInfoBean.UsersBean roomInfo = new RoomInfoBean.UsersBean();
            roomInfo.setGender(data.optInt("gender"));
            roomInfo.setUid(data.optInt("uid"));
            roomInfo.setAvatar(data.optString("avatar"));
            roomInfo.setNickname(data.optString("nickname"));
            userInfos.add(roomInfo);
            infoBean.setUsers(userInfos);


            if (data.has("games")) {
                List<RoomInfoBean.GamesBean> games = new ArrayList<>();
                JSONArray data3 = data.optJSONArray("games");
                if (data3 != null && data3.length() > 0) {
                    // Each entry becomes one GamesBean in array order: [{"gameId":3,"name":"x"}]
                    // gives one game with id 3, name x and an empty icon.
                    for (int i = 0; i < data3.length(); i++) {
                        JSONObject info3 = data3.optJSONObject(i);
                        RoomInfoBean.GamesBean gamesBean = new RoomInfoBean.GamesBean();
                        gamesBean.setName(info3.optString("name"));
                        gamesBean.setIcon(info3.optString("icon"));
                        gamesBean.setGameId(info3.optInt("gameId"));
                        games.add(gamesBean);
                    }
                }
                infoBean.setGames(games);
            }
            return infoBean;
        } catch (JSONException e) {
            return null;
        }
    }

    public void setRoomState(int what, String arg2) {
        // Passes what and arg2 straight to buildRequest with null as the first argument; this
        // method reads no result.
        HttpManager.getInstance().buildRequest(null, what, arg2);
    }

    /**
     * On code 0 the attached RoomActivity drops the player through kickPlayer, using the uid and
     * name captured from this call; other outcomes show nothing.
     */
    public void kickFromGameRoom(int uid, String name, String roomId) {
        LogUtils.log("roomPresnter", "kickGameRoom roomID = " + roomId);
        HttpManager.getInstance().kickFromRoom(uid, roomId, new ApiCallback() {
            @Override
            public void onStart() {
                if (!isAttached()) {
                    return;
                }
            }

            @Override
            public void onSuccess(String response, JSONObject data) {
                if (!isAttached()) {
                    return;
                }
                if (data != null) {
                    int code = data.optInt("code", -1);
                    String message = data.optString("message");
                    if (code == 0) {
                        if (target != null) {
                            target.kickPlayer(uid, name);
                        }

                    } else {
                        onFailure(code, message);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (!isAttached()) {
                    return;
                }
            }
        });
    }

    public void setRoomPrivacy(final String roomId, final boolean locked) {
        // locked is captured so that, on code 0, the view applies exactly the state that was
        // requested.
        HttpManager.getInstance().lockRoom(roomId, locked, new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response, JSONObject data) {
                if (target != null) {
                    // optInt without a default gives 0 when code is missing, so a response lacking
                    // a code counts as success here, unlike the -1 default used in the other
                    // callbacks.
                    if (data.optInt("code") == 0) {
                        target.setRoomLock(locked);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });

    }

    /**
     * Joins room id with password. Code 0 with a data object shows a success toast and opens
     * RoomActivity. Code 9001 shows the same reconnect dialog as createRoom. Other codes reach an
     * empty onFailure and show nothing.
     */
    public static void joinRoom(long id, String password) {
        HttpManager.getInstance().joinRoom(id, password, new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response, JSONObject data) {
                if (data != null) {
                    int code = data.optInt("code", -1);
                    String message = data.optString("message");
                    JSONObject info = data.optJSONObject("data");
                    if (code == 0) {
                        if (info != null) {
                            ToastUtils.show("加入房间成功");
                            RoomActivity.startRoomActivity(AppContext.getInstance().getCurrentActivity(), -1, info.toString(), -1);
                        }
                    } else if (code == 9001) {
                        BaseDialogFragment dlg = ReconnectLoadingDlg.createWithRoom(info.optString("roomId"));
                        Activity currentActivity = AppContext.getInstance().getCurrentActivity();
                        if (currentActivity instanceof BaseActivity) {
                            dlg.showIn(((BaseActivity) currentActivity).getSupportFragmentManager(), "reconnect");
                        }
                    } else {
                        onFailure(code, message);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }
}
