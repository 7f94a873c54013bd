package com.zenvora.hepi.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zenvora.hepi.app.AppContext;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.bean.socket.PlayInfoBean;
import com.zenvora.hepi.bus.BusEvent;
import com.zenvora.hepi.bus.RxBusUtils;
import com.zenvora.hepi.invite.InviteAlertHelper;
import com.zenvora.hepi.modules.gamematcher.view.activity.RandomMatchingActivity;
import com.zenvora.hepi.modules.gameroom.RoomActivity;
import com.zenvora.hepi.modules.invite.view.dialog.InviteBottomDialog;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.thirdparty.nettyclient.eventCenter.NettyEvent;
import com.zenvora.hepi.thirdparty.nettyclient.eventCenter.NettyEventListener;
import com.zenvora.hepi.thirdparty.nettyclient.netty.NettyClient;
import com.zenvora.hepi.thirdparty.nettyclient.protobuf.message.SingleMessage;
import com.zenvora.hepi.tricks.Base.TricksPaths;
import com.zenvora.hepi.util.FileUtils;
import com.zenvora.hepi.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipInputStream;

/**
 * Routes the team, match and invite socket messages, and fetches the static game materials.
 * Team messages become the bus events RandomMatchingActivity handles (40 leader left, 41 joined, 42
 * quit, 43 ready, 44 cancelled; 46 before a found match opens the room), with the message's JSON as
 * payload. A found match opens RoomActivity as type 1; invites queue in InviteAlertHelper; a call-on
 * shows InviteBottomDialog.
 */
public class GameSocketManager {

    private static final String TAG = "GameSocketManager";

    // 4001 member joined, 4002 member quit, 4003 team ready, 4004 matching cancelled, 4005 leader
    // left, 4006 match found, 4007 team invite, 4008 room invite, 4009 call-on
    private static final int[] MSG_TYPES = {4001, 4002, 4003, 4004, 4005, 4006, 4007, 4008, 4009};

    private static GameSocketManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NettyEventListener nettyListener;

    private MaterialCallback materialCallback;
    private int currentGameId = -1;
    private PlayInfoBean currentPlay;

    /**
     * gameId is the game whose materials were asked for.
     */
    public interface MaterialCallback {
        void onComplete(int gameId);

        void onFailed(int gameId);
    }

    public static synchronized GameSocketManager getInstance() {
        if (instance == null) {
            instance = new GameSocketManager();
        }
        return instance;
    }

    /**
     * Registers on the socket once, however often it runs.
     */
    public void init() {
        if (nettyListener == null) {
            nettyListener = new NettyEventListener() {
                @Override
                public void onCEvent(NettyEvent event) {
                    onSocketMessage(event.msgType, ((SingleMessage) event.obj).getContent());
                }
            };
            NettyClient.getInstance().registerNettyListener(nettyListener, MSG_TYPES);
        }
    }

    private void onSocketMessage(int type, final String content) {
        LogUtils.log(TAG, "socket type = " + type + " content = " + content);
        switch (type) {
            case 4001:
                RxBusUtils.post2(new BusEvent(41, content));
                break;
            case 4002:
                RxBusUtils.post2(new BusEvent(42, content));
                break;
            case 4003:
                RxBusUtils.post2(new BusEvent(43, content));
                break;
            case 4004:
                RxBusUtils.post2(new BusEvent(44, content));
                break;
            case 4005:
                RxBusUtils.post2(new BusEvent(40, content));
                break;
            case 4006:
                // The matching screen keeps its team when the room opens over it.
                RxBusUtils.post2(new BusEvent(46, content));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        long matchTime = -1;
                        Activity matching = AppContext.getInstance().findActivity(RandomMatchingActivity.class);
                        if (matching != null) {
                            matchTime = ((RandomMatchingActivity) matching).getMatchStartTime();
                        }
                        RoomActivity.startRoomActivity(AppContext.getInstance().getTopActivity(), 1, content, matchTime);
                    }
                });
                break;
            case 4007:
                InviteAlertHelper.getInstance().postInviteMessage(content, 1);
                break;
            case 4008:
                InviteAlertHelper.getInstance().postInviteMessage(content, 2);
                break;
            case 4009:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = AppContext.getInstance().getTopActivity();
                        if (activity instanceof BaseActivity && !activity.isFinishing()) {
                            InviteBottomDialog.newInstance(content)
                                    .showIn(((BaseActivity) activity).getSupportFragmentManager(), "call_on");
                        }
                    }
                });
                break;
        }
    }

    /**
     * The play the room shows; -1 and null when it closes, which also drops a kept material
     * callback.
     */
    public void setCurrentPlay(int gameId, PlayInfoBean playInfo) {
        currentGameId = gameId;
        currentPlay = playInfo;
        if (gameId == -1) {
            materialCallback = null;
        }
    }

    public void getStaticMaterial(int gameId, MaterialCallback callback) {
        loadMaterial(gameId, callback);
    }

    /**
     * Makes sure the game's static materials are under tricks_static/<gameId>/, fetching and
     * unpacking <api>/files/tricks/<gameId>.zip when the folder is empty. The callback is kept
     * until the next call and answers on the main thread; id -1 or a null callback only drops it.
     * While a room shows another game, results for this one are dropped.
     */
    public void loadMaterial(final int gameId, MaterialCallback callback) {
        materialCallback = callback;
        if (gameId == -1 || callback == null) {
            return;
        }
        final File dir = new File(TricksPaths.staticPath, String.valueOf(gameId));
        String[] files = dir.list();
        if (files != null && files.length > 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyMaterial(gameId, true);
                }
            });
            return;
        }
        new File(TricksPaths.staticPath).mkdirs();
        File zip = new File(TricksPaths.staticPath, gameId + ".zip");
        HttpManager.getInstance().download(HttpManager.getApiBase() + "/files/tricks/" + gameId + ".zip", zip,
                new HttpManager.DownloadListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(int bytes, int percent) {
                    }

                    @Override
                    public void onSuccess(File file) {
                        boolean unpacked;
                        try {
                            unpacked = FileUtils.unzip(new ZipInputStream(new FileInputStream(file)), dir);
                        } catch (Exception e) {
                            unpacked = false;
                        }
                        file.delete();
                        notifyMaterial(gameId, unpacked);
                    }

                    @Override
                    public void onFailure(String message) {
                        LogUtils.log(TAG, "material " + gameId + " failed: " + message);
                        notifyMaterial(gameId, false);
                    }
                });
    }

    private void notifyMaterial(int gameId, boolean success) {
        MaterialCallback callback = materialCallback;
        if (callback == null || (currentGameId != -1 && currentGameId != gameId)) {
            return;
        }
        if (success) {
            callback.onComplete(gameId);
        } else {
            callback.onFailed(gameId);
        }
    }
}
