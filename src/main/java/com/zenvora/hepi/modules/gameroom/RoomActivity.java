/*
 * Runs a multiplayer game room screen. It reads the room from the launching intent, joins a
 * real-time audio/video channel and renders the local camera with face and body detection. It then
 * moves the room through numbered states held by the shared GameStatusManager singleton, driven by
 * socket messages and by GameRoomListener callbacks from the game view. Socket and engine
 * callbacks arrive off the main thread and reach views through runOnUiThread or the main-looper
 * handler. initData relies on the presenter created in initView, then wires the handler, engine,
 * seats, bottom bar, camera and socket listener in that order. Leaving goes through destroyRoom,
 * whose stored exit type later makes onRestart either close the activity or reset the room for
 * another round.
 */
package com.zenvora.hepi.modules.gameroom;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import butterknife.ButterKnife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.BeautyBean;
import com.zenvora.hepi.bean.BodyKeyPointBean;
import com.zenvora.hepi.bean.GameConfig;
import com.zenvora.hepi.bean.MatchInviteBean;
import com.zenvora.hepi.bean.PlayViewPoint;
import com.zenvora.hepi.bean.UserInfoBean;
import com.zenvora.hepi.bean.VoteUserBean;
import com.zenvora.hepi.bean.socket.GameOverInfo;
import com.zenvora.hepi.bean.socket.GameReconnectBean;
import com.zenvora.hepi.bean.socket.GameVoteInfo;
import com.zenvora.hepi.bean.socket.PlayInfoBean;
import com.zenvora.hepi.bean.socket.PlayerBaseInfo;
import com.zenvora.hepi.bean.socket.PlayerProgress;
import com.zenvora.hepi.bean.socket.PlayerSocre;
import com.zenvora.hepi.bean.socket.RoomDismissBean;
import com.zenvora.hepi.bean.socket.RoomInfoBean;
import com.zenvora.hepi.bean.socket.UserExitBean;
import com.zenvora.hepi.bean.socket.UserJoinRoom;
import com.zenvora.hepi.bean.socket.UserOnlineBean;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.app.AppContext;
import com.zenvora.hepi.core.GameSocketManager;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.ApiCallback2;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.modules.gamematcher.view.activity.RandomMatchingActivity;
import com.zenvora.hepi.modules.gamematcher.view.dialog.BeautyDialog;
import com.zenvora.hepi.modules.gamematcher.view.dialog.FriendInviteDialog;
import com.zenvora.hepi.modules.gameroom.gameview.BaseGameView;
import com.zenvora.hepi.modules.gameroom.dialog.UserProfileDialog;
import com.zenvora.hepi.modules.gameroom.presenter.RoomPresenter;
import com.zenvora.hepi.modules.gameroom.trick.TrickGameView;
import com.zenvora.hepi.modules.gameroom.unitygame.UnityGameController;
import com.zenvora.hepi.nativeapi.body_move_detect.YXFace106Point;
import com.zenvora.hepi.agora.AgoraEngineManager;
import com.zenvora.hepi.agora.SampleStatistics;
import com.zenvora.hepi.agora.VideoCaptureFrame;
import com.zenvora.hepi.thirdparty.nettyclient.eventCenter.NettyEvent;
import com.zenvora.hepi.thirdparty.nettyclient.eventCenter.NettyEventListener;
import com.zenvora.hepi.thirdparty.nettyclient.netty.NettyClient;
import com.zenvora.hepi.thirdparty.nettyclient.protobuf.message.SingleMessage;
import com.zenvora.hepi.thirdparty.sensetime.BaseCameraRender;
import com.zenvora.hepi.thirdparty.sensetime.SensetimeCameraRender;
import com.zenvora.hepi.tricks.common.PlayerView;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ImageLoader;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.ScreenUtils2;
import com.zenvora.hepi.util.ToastUtils;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.hepi.widget.NotifyAlertDialog;
import com.zenvora.hepi.widget.SweetAlertDialog;

import io.agora.rtc.IMetadataObserver;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RoomActivity extends BaseActivity implements GameRoomListener {

    public static final String TAG = RoomActivity.class.getSimpleName();


    /**
     * -1 means no exit is pending, as checked in onRestart.
     */
    private int exitType = -1;

    /**
     * The same array is passed to registerNettyListener when registering and to deinit when
     * unregistering. It holds exactly the 20 types that have a case in the listener's switch.
     */
    private static final int[] MSG_TYPES = {
            1004, 1005, 1006, 1007, 1008, 1010, 8, 7,
            1024, 1025, 1026, 1001, 1020, 1021, 1023, 1027, 1028, 1032, 3002, 1029
    };


    /**
     * Comes from the parsed room info, and for roomType -1 from roomInfo.getRoom().getId(). Most
     * socket handlers compare a message's room id against it and drop messages for other rooms.
     */
    private String roomId;
    /**
     * Raw content of the last 1001 socket message, parsed into playInfo; getGameId2 re-parses it
     * and adds the local uid.
     */
    public String gameInfoJson;
    /**
     * Read from the intent extra "roomType" and defaults to 0. Value 2 enables the owner, lock and
     * invite controls and skips face-based blur exchange. Value -1 is replaced by the type stored
     * in the room info. Value 1 reopens random matching when the room closes.
     */
    private int roomType;
    /**
     * Null until a 1001 message arrives and stays null if parsing fails, which is why most socket
     * handlers check it before comparing play ids.
     */
    protected PlayInfoBean playInfo;
    private RoomInfoBean roomInfo;

    /**
     * Created once in setCurStatus and re-registered on every setCurStatus call. setGameStatus
     * unregisters it, so status failures are only observed after a setCurStatus call.
     */
    protected GameStatusManager.StatusListener statusCallback;
    /**
     * Picked in initGame from the game id. It is nulled in onRestart between rounds, and many
     * callers check it for null before use.
     */
    private BaseGameView gameController;
    protected AgoraEngineManager rtcEngine;
    protected PlayerViewManager roomView;
    /**
     * Set when the join succeeds or when the local uid shows up as a joined user, and cleared when
     * the local uid goes offline. onBodyDetected pushes camera frames only while it is true.
     */
    protected boolean channelJoined = false;
    /**
     * The four timestamps use -1 as "not set". gameStartTime is set in initGame for report 302,
     * matchStartTime in onGameOver for report 303, gameOverTime in onCountdown for report 304, and
     * joinChannelTime on join for report 200 and for the duration in deinit.
     */
    private long gameStartTime = -1;
    protected long matchStartTime = -1;
    protected long gameOverTime = -1;
    private long joinChannelTime = -1;
    /**
     * Slot 0 keeps network transport delay samples and slot 1 keeps jitter buffer delay samples,
     * each keyed by remote uid. Both slots are created lazily on the first audio stats callback
     * and sent in deinit.
     */
    private SparseArray<SampleStatistics>[] netStats = new SparseArray[2];

    /**
     * Starts false and, for an owner of a type-2 room opened as -1, is read from the room info.
     * onLockClick asks the presenter for the opposite value, and only setRoomLock(boolean) stores
     * a new one.
     */
    private boolean roomLocked;
    private RoomPresenter roomPresenter;
    private Handler handler;
    /**
     * Last isNeedGaussian value seen per remote uid. It lets onMetadataReceived post handler
     * message 1005 only when a user's value first appears or changes, not for every metadata
     * packet.
     */
    private SparseArray gaussianFlags;
    private IMetadataObserver metadataObserver;
    /**
     * Outgoing metadata for the local user. setBlurMask writes it and onReadyToSendMetadata
     * serializes it. It stays null, and nothing is sent, until the first face change is handled.
     */
    private JSONObject metadataJson;
    private RoomBottomView bottomView;
    private FriendInviteDialog inviteDialog;
    private PopupWindow hintPopup;
    private UserProfileDialog profileDialog;
    private NettyEventListener nettyListener;
    /**
     * Text kept by destroyRoom and shown by setRoomLock(boolean, String) when finishRoomActivity
     * runs with a positive exit type.
     */
    private String exitMessage;
    private BeautyDialog beautyDialog;
    private BeautyDialog.BeautyCallback beautyListener;
    /**
     * Record id of the current play, taken from the 1001 message and sent with reconnectGame after
     * a socket reconnect.
     */
    private String reconnectKey;
    /**
     * Start of the current faceless period during status 8, with 0 meaning no period is running.
     */
    protected long lastNoFaceTime = 0;
    /**
     * Once true, the frame listener stops timing faceless periods and makes no further
     * reportOnHook call.
     */
    protected boolean noFaceTimeout = false;
    /**
     * Last face state acted on for non-type-2 rooms, so handler messages are sent only when the
     * state flips.
     */
    private boolean faceDetected = false;
    private BeautyBean beautyBean;
    protected SensetimeCameraRender cameraRender;
    private boolean isOwner = false;
    /**
     * Set at the start of initData. Report 200 measures from here to channel join, and report 100
     * measures from the intent's match time to here.
     */
    private long createTime;
    public RelativeLayout mActivityContainer;
    public RelativeLayout mBottomContainer;
    public ImageView mRlRoomBack;
    public ImageView mRoomInvite;
    public ImageView mRoomLock;
    public RelativeLayout mTopView;
    /**
     * Debounced handler shared by the back, invite and lock buttons, dispatching on the clicked
     * view id.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onClicked(View view) {
            switch (view.getId()) {
                case R.id.room_iv_back:
                    showExitDialog();
                    break;
                case R.id.room_iv_invite:
                    showInviteDialog();
                    break;
                case R.id.room_iv_lock:
                    onLockClick();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Without room info it returns before creating the engine, so rtcEngine stays null and later
     * callers check it. Otherwise it builds a metadata observer that carries the blur flag both
     * ways, installs the event handler and joins the channel. The join uses the room's token and
     * channel id with the session's uid2.
     */
    private void initEngine() {
        if (roomInfo == null) {
            return;
        }
        LogUtils.log(TAG, "initEngine - channelname: " + roomInfo.getChannelId());
        rtcEngine = AgoraEngineManager.getInstance();

        metadataObserver = new IMetadataObserver() {

            // Sends metadataJson as UTF-8 bytes. It returns null, meaning nothing is sent, when
            // the JSON has not been created yet, when the bytes exceed the same 1024-byte limit
            // that getMaxMetadataSize reports, or when encoding throws.
            @Override
            public byte[] onReadyToSendMetadata(long l) {
                if (metadataJson == null) {
                    return null;
                }
                try {
                    byte[] toSend = metadataJson.toString().getBytes("UTF-8");
                    if (toSend.length <= 1024) {
                        return toSend;
                    } else {
                        LogUtils.log(TAG, "initEngine - toSend.length > MAX_META_LENGTH: ");
                        return null;
                    }
                } catch (Exception ex) {

                }
                return null;
            }

            @Override
            public void onMetadataReceived(byte[] bytes, int uid, long l) {
                // Type-2 rooms ignore remote blur flags, matching the frame listener, which only
                // drives the local flag outside type 2.
                if (bytes == null || roomType == 2) {
                    return;
                }
                try {
                    String result = new String(bytes, Charset.forName("UTF-8"));
                    JSONObject json = new JSONObject(result);
                    // setBlurMask writes 0 while the sender sees a face, so message obj becomes
                    // true for 0. For example, a remote packet {"isNeedGaussian":1} from uid 7
                    // posts 1005 with arg1 7 and obj false, and the handler calls
                    // setUserFaceStatus(7, false).
                    int flag = (int) json.get("isNeedGaussian");
                    if (gaussianFlags == null) {
                        gaussianFlags = new SparseArray<>();
                    }
                    if (gaussianFlags.get(uid) == null || (int) gaussianFlags.get(uid) != flag) {
                        gaussianFlags.put(uid, flag);
                        Message message = handler.obtainMessage(1005);
                        message.arg1 = uid;
                        message.obj = flag == 0;
                        handler.sendMessage(message);
                    }
                } catch (Exception ex) {
                    // unreadable metadata is treated as "no blur needed"
                    if (gaussianFlags == null) {
                        gaussianFlags = new SparseArray<>();
                    }
                    if (gaussianFlags.get(uid) == null || (int) gaussianFlags.get(uid) != 0) {
                        gaussianFlags.put(uid, 0);
                        Message message = handler.obtainMessage(1005);
                        message.arg1 = uid;
                        message.obj = true;
                        handler.sendMessage(message);
                    }
                }
            }

            @Override
            public int getMaxMetadataSize() {
                return 1024;
            }
        };

        rtcEngine.init(new IRtcEngineEventHandler() {

            @Override
            public void onConnectionStateChanged(int state, int reason) {
                super.onConnectionStateChanged(state, reason);
                LogUtils.log(TAG, "onConnectionStateChanged state= " + state + " reason = " + reason);
            }

            @Override
            public void onError(int err) {
                super.onError(err);
                LogUtils.log(TAG, "onError  = " + err);
                // Only these four engine error codes send error report 210 and force the
                // status-failure path on the UI thread. Every other code is only logged.
                if (err == 110 || err == 134 || err == 17 || err == 7) {
                    if (roomId != null) {
                        HttpManager.getInstance().reportPlayError(210, roomId, "engine " + err);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Calls statusCallback directly, as if GameStatusManager had reported
                            // a failure, so the current status decides the outcome as in
                            // setCurStatus. It is guarded by roomView rather than by
                            // statusCallback.
                            if (roomView != null) {
                                statusCallback.onStatusCheckFailed();
                            }
                        }
                    });
                }
            }


            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                super.onJoinChannelSuccess(channel, uid, elapsed);
                LogUtils.log(TAG, "onJoinChannelSuccess 。。。uid = " + uid);
                // joinChannelTime anchors the session length reported in deinit. Report 200
                // carries the milliseconds from initData to this join.
                joinChannelTime = System.currentTimeMillis();
                channelJoined = true;
                HttpManager.getInstance().reportPlayDuration(200, roomId, joinChannelTime - createTime);
            }

            @Override
            public void onRemoteAudioStats(RemoteAudioStats remoteAudioStats) {
                super.onRemoteAudioStats(remoteAudioStats);
                if (remoteAudioStats != null) {
                    // Both statistics maps are created lazily here, so deinit may report null
                    // slots if no audio stats ever arrived.
                    if (netStats[0] == null) {
                        netStats[0] = new SparseArray<>();
                    }
                    if (netStats[1] == null) {
                        netStats[1] = new SparseArray<>();
                    }
                    recordNetStat(netStats[0], remoteAudioStats.uid, remoteAudioStats.networkTransportDelay);
                    recordNetStat(netStats[1], remoteAudioStats.uid, remoteAudioStats.jitterBufferDelay);
                }

            }

            @Override
            public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
                super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
                // finishHandled is checked first so that no renderer views are created once the
                // activity is finishing.
                LogUtils.log(TAG, "onRemoteVideoStateChanged  =  " + state + " mIsReleased = " + finishHandled + " uid = " + uid + " reason = " + reason);
                if (finishHandled) {
                    return;
                }
                // 2: remote video is decoding
                if (state == 2 && !finishHandled) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (roomView != null) {
                                // startUserVideo decides whether that seat takes video. A renderer
                                // is created and bound only when it returns true.
                                boolean showVideoView = roomView.startUserVideo(uid);
                                LogUtils.log(TAG, "userVideoStart 。。。showVideoView = " + showVideoView);
                                if (showVideoView) {
                                    showRemoteView(uid);
                                }
                            }
                        }
                    });
                }

            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                super.onUserJoined(uid, elapsed);
                LogUtils.log(TAG, "onUserJoined 。。。uid = " + uid);

                // The local uid appearing as a joined user also counts as being in the channel.
                if (uid == UserSession.getInstance().getUid2()) {
                    channelJoined = true;
                }

            }

            @Override
            public void onUserOffline(int uid, int reason) {
                super.onUserOffline(uid, reason);
                LogUtils.log(TAG, "mEngine onUserOffline 。。。uid = " + uid + " reason = " + reason);
                // When the local uid goes offline, channelJoined is cleared so onBodyDetected
                // stops pushing frames. Any other uid only has video stopped on its seat, on the
                // UI thread.
                if (uid == UserSession.getInstance().getUid2()) {
                    channelJoined = false;
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (roomView != null) {
                                roomView.stopUserVideo(uid);
                            }
                        }
                    });

                }
            }
        }, metadataObserver);
        rtcEngine.joinChannel(roomInfo.getAgoraToken(), roomInfo.getChannelId(), UserSession.getInstance().getUid2());
    }


    /**
     * All three top-bar buttons share the debounced clickListener, so rapid double taps open one
     * dialog.
     */
    private void bindClickListeners() {

        mRlRoomBack.setOnClickListener(clickListener);
        mRoomLock.setOnClickListener(clickListener);
        mRoomInvite.setOnClickListener(clickListener);
    }

    /**
     * Runs on the UI thread after a 1001 message has set playInfo. It hides the vote bar and top
     * bar and picks the controller by game id: 3 or higher gets UnityGameController, and anything
     * lower (for example 2) gets TrickGameView. It then attaches the controller to the container,
     * adds its view and stamps gameStartTime for report 302.
     */
    private void initGame() {
        LogUtils.log(TAG, "initGame");
        if (bottomView != null) {
            bottomView.stopGameVote();
            bottomView.setVisibility(View.GONE);
        }
        if (mTopView != null) {
            mTopView.setVisibility(View.GONE);
        }
        if (playInfo.getGame().getGameId() >= 3) {
            gameController = new UnityGameController();
        } else {
            gameController = new TrickGameView();
        }
        gameController.attach(RoomActivity.this, mActivityContainer, playInfo);
        gameController.addGameView();

        gameStartTime = System.currentTimeMillis();

    }


    /**
     * Builds the popup once and reuses it. Focusable plus outside-touchable with a background set
     * lets a touch outside close it.
     */
    private void initHintPopup() {
        if (hintPopup != null) {
            return;
        }

        View contentView = LayoutInflater.from(this).inflate(R.layout.view_room_game_hint, null);
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        hintPopup = new PopupWindow(contentView, width, height);
        hintPopup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_room_game_hint));
        hintPopup.setFocusable(true);
        hintPopup.setOutsideTouchable(true);
        hintPopup.update();
    }

    /**
     * Only filter selection and dismissal do anything. A non-empty path applies that sticker,
     * while an empty or null path clears all stickers and turns stickers off. The choice is stored
     * in beautyBean, which onPause saves to UserSession and onResume reloads.
     */
    private void initBeautyListener() {
        beautyListener = new BeautyDialog.BeautyCallback() {
            @Override
            public void onFilterSelected(String path, int value) {
                if (!TextUtils.isEmpty(path)) {
                    cameraRender.changeSticker(true, path, 0);
                } else {
                    cameraRender.removeAllStickers();
                    cameraRender.changeSticker(false, null, 0);
                }
                if (beautyBean != null) {
                    beautyBean.setSelectProp(path, value);
                }
            }

            @Override
            public void onStickerSelected(String path, int value) {

            }

            @Override
            public void onEmojiRank(int rank) {

            }

            @Override
            public void onReset() {

            }

            @Override
            public void onDismiss() {

                // Restores the bottom bar that showBeautyDialog hid before showing the dialog.
                bottomView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onBeautyValueChanged(int type, int value) {

            }
        };

    }


    /**
     * Orientation requests are dropped: the body is empty and does not call super, so the activity
     * keeps its declared orientation.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {

    }

    /**
     * Reuses an existing seat manager and re-initialises it with the current room. Seat taps open
     * the user profile and the invite seat opens the invite dialog. If any listed user is already
     * playing, the local status becomes 5.
     */
    private void initRoomView() {
        if (roomView == null) {
            roomView = new PlayerViewManager();
        }

        roomView.init(this, roomInfo, roomType, mActivityContainer, new PlayerView.OnPlayerActionListener() {
            @Override
            public void onPlayerClick(int id, String name, boolean mute) {
                LogUtils.log(TAG, " onPlayerClick name = " + name);
                showUserProfile(id, name, mute);
            }

            @Override
            public void onInviteClick() {
                LogUtils.log(TAG, " onClickInvite");
                showInviteDialog();
            }
        });
        if (roomInfo != null) {
            if (roomInfo.getUsers() != null) {
                for (int i = 0; i < roomInfo.getUsers().size(); i++) {
                    if (roomInfo.getUsers().get(i).isPlay()) {
                        GameStatusManager.getInstance().setLocalStatus(5);
                    }
                }
            }

        }

    }

    /**
     * Creates the camera renderer with attribute detection off and expression detection on. Its
     * frame listener feeds body key points to the game, times faceless periods and drives the
     * local blur flag. Body frames go to the engine. The renderer is handed to roomView, which
     * initData creates just before this call.
     */
    private void initCameraRender() {
        cameraRender = new SensetimeCameraRender(this);
        cameraRender.setAttributeEnabled(false);
        cameraRender.setExpressionEnabled(true);
        cameraRender.setListener(new BaseCameraRender.FrameListener() {
            @Override
            public void onFrameDetected(int faceCount, boolean[] actions, BodyKeyPointBean[] bodys, YXFace106Point webData, int width, int height) {
                // Frames are ignored while finishing or while the app is in the background, so no
                // face-loss timers start while hidden.
                if (finishHandled) {
                    return;
                }
                if (!AppContext.getInstance().isForeground()) {
                    return;
                }
                boolean hasFace = faceCount > 0;
                // In status 8 each frame's key points go to the game controller. A face resets the
                // timer to 0. The first faceless frame stamps lastNoFaceTime, and after 10000 ms
                // without a face reportOnHook(2) is sent once. For example, a face lost at t=0 and
                // still missing at t=10200 triggers the report on that frame.
                if (GameStatusManager.getInstance().getCurStatus() == 8) {
                    gameController.updateBodyKeyPoints(actions, bodys, width, height);
                    if (hasFace) {
                        lastNoFaceTime = 0;
                    } else if (!noFaceTimeout) {
                        if (lastNoFaceTime == 0) {
                            lastNoFaceTime = System.currentTimeMillis();
                        }
                        long duration = System.currentTimeMillis() - lastNoFaceTime;
                        // report once after 10 s without a face
                        if (duration >= 10000) {
                            noFaceTimeout = true;
                            HttpManager.getInstance().reportOnHook(2);
                        }
                    }
                }
                // Outside type-2 rooms only face-state flips are acted on. A face appearing
                // cancels the pending delayed 1001 room-state update and any pending 1004, then
                // sends 1003. A face disappearing schedules 1004 after 3000 ms, which a face
                // returning within that time cancels.
                if (roomType != 2) {
                    if (faceDetected == hasFace) {
                        return;
                    }
                    if (hasFace) {
                        if (hasFace && handler.hasMessages(1001)) {
                            handler.removeMessages(1001);
                        }
                        if (hasFace && handler.hasMessages(1004)) {
                            handler.removeMessages(1004);
                        }
                        handler.sendEmptyMessage(1003);
                    } else {
                        handler.sendEmptyMessageDelayed(1004, 3000);
                    }
                    faceDetected = hasFace;
                }
            }


            @Override
            public void onStickerEvent(String event) {

            }

            @Override
            public void onTrackIdsChanged(long[] id) {

            }

            @Override
            public void onBodyDetected(VideoCaptureFrame captureFrame) {
                // Frames are pushed to the channel only after a successful join and while the app
                // is in the foreground.
                if (rtcEngine != null && channelJoined && AppContext.getInstance().isForeground()) {
                    rtcEngine.pushVideoFrame(captureFrame);

                }

            }
        });
        if (roomView != null) {
            roomView.setLocalView(cameraRender);
        }

    }

    /**
     * The listener object is created once. Every call registers that same instance for MSG_TYPES,
     * and deinit unregisters it.
     */
    private void registerNettyListener() {
        if (nettyListener == null) {
            nettyListener = new NettyEventListener() {

                @Override
                public void onCEvent(NettyEvent netty) {
                    // Once the activity is finishing, every socket message is dropped.
                    if (netty == null || finishHandled) {
                        return;
                    }
                    // Every type except the 1007 progress message is logged.
                    if (netty.msgType != 1007) {
                        LogUtils.log(TAG, "soceket msg type = " + netty.msgType + "  getCurStatus() = " + GameStatusManager.getInstance().getCurStatus());
                    }
                    switch (netty.msgType) {
                        case 1005: {
                            // A score counts only when it belongs to the current play id and the
                            // status is 8. The game id sent to the seat defaults to 1 when
                            // playInfo has no game.
                            final PlayerSocre score = JsonUtils.fromJson(((SingleMessage) netty.obj).getContent(), PlayerSocre.class);
                            if (playInfo.getPlayId() != null && playInfo.getPlayId().equals(score.getPlayId()) && GameStatusManager.getInstance().getCurStatus() == 8) {
                                LogUtils.log(TAG, "uid: " + score.getUid() + ", scroe: " + score.getScore() + ", combo: " + score.getCombo() + ", hitstate: " + score.getHitState());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        int gameId = 1;
                                        if (playInfo != null && playInfo.getGame() != null) {
                                            gameId = playInfo.getGame().getGameId();
                                        }
                                        if (roomView != null) {
                                            roomView.updatePlayScore(score.getUid(), gameId, score.getScore(), score.getCombo(), score.getHitState());
                                        }
                                    }
                                });
                            }
                            break;
                        }
                        case 1007: {
                            final PlayerProgress progress = JsonUtils.fromJson(((SingleMessage) netty.obj).getContent(), PlayerProgress.class);
                            // Progress is shown only in status 6. getUserPosition gives -1 for a
                            // uid with no seat, and that case is skipped.
                            if (playInfo.getPlayId() != null && playInfo.getPlayId().equals(progress.getPlayId()) && GameStatusManager.getInstance().getCurStatus() == 6) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        int position = roomView != null ? roomView.getUserPosition(progress.getUid()) : -1;
                                        if (position >= 0) {
                                            roomView.getPlayerViews().get(position).mPlayerProgress.setText(getString(R.string.player_progress, progress.getProgress()));
                                        }
                                    }
                                });
                            }
                            break;
                        }
                        case 1008: {
                            if (playInfo != null) {
                                final PlayerBaseInfo baseInfo = JsonUtils.fromJson(((SingleMessage) netty.obj).getContent(), PlayerBaseInfo.class);
                                // The local uid marks the local seat as offline in the game, and
                                // any other uid marks that user's seat.
                                LogUtils.log(TAG, "TYPE_PLAYER_OFFLINE = " + baseInfo.getUid() + " mPlayInfo.getPlayId() = " + playInfo.getPlayId());
                                if (playInfo.getPlayId() != null && playInfo.getPlayId().equals(baseInfo.getPlayId()) && !finishHandled) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (roomView != null) {
                                                if (baseInfo.getUid() == UserSession.getInstance().getUid2()) {
                                                    roomView.setLocalGameOffline();
                                                } else {
                                                    roomView.setUserGameOffline(baseInfo.getUid());
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                            break;
                        }
                        case 1006: {
                            // && binds tighter than ||, so status 9 is accepted even while
                            // finishing, while status 8 is accepted only when not finishing.
                            if (GameStatusManager.getInstance().getCurStatus() == 9 || GameStatusManager.getInstance().getCurStatus() == 8 && !finishHandled) {
                                final GameOverInfo overInfo = JsonUtils.fromJson(((SingleMessage) netty.obj).getContent(), GameOverInfo.class);
                                LogUtils.log(TAG, "playId = " + playInfo.getPlayId() + " mGameOverInfo.getPlayId = " + overInfo.getPlayId());
                                if (playInfo.getPlayId().equals(overInfo.getPlayId())) {
                                    // setGameStatus(10) also unregisters statusCallback. The
                                    // controller receives the raw message JSON, and the seats
                                    // receive the parsed result.
                                    setGameStatus(10);
                                    final String overJson = ((SingleMessage) netty.obj).getContent();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            gameController.stop(overJson);
                                            if (roomView != null) {
                                                roomView.showGameOver(overInfo);
                                            }
                                        }
                                    });
                                    // Report 304 carries the time from onCountdown's game-over
                                    // request to this message. Resetting to -1 sends it once per
                                    // round.
                                    if (gameOverTime != -1) {
                                        HttpManager.getInstance().reportPlayDuration(304, playInfo.getPlayId(), System.currentTimeMillis() - gameOverTime);
                                        gameOverTime = -1;
                                    }
                                }
                            }
                            // Any 1006 message moves status 5 back to 4, whether or not it matched
                            // the current play.
                            if (GameStatusManager.getInstance().getCurStatus() == 5) {
                                GameStatusManager.getInstance().setLocalStatus(4);
                            }
                            break;
                        }
                        case 1021: {
                            final UserExitBean exitBean = JsonUtils.fromJson(((SingleMessage) netty.obj).getContent(), UserExitBean.class);
                            LogUtils.log(TAG, "MessageType.TYPE_USER_EXIT:: " + exitBean.getUid() + " roomid = " + exitBean.getRoomId() + " curStatus() = " + GameStatusManager.getInstance().getCurStatus());
                            // The local uid's exit closes the room. Exit types 1, 2 and 3 get a
                            // matching message and any other type passes null. destroyRoom keeps
                            // the type, so type 1 later shows the titled dialog in
                            // setRoomLock(true, ...) and every other positive type shows the
                            // notify dialog.
                            if (roomId != null && roomId.equals(exitBean.getRoomId())) {
                                if (exitBean.getUid() == UserSession.getInstance().getUid2()) {
                                    String content = null;
                                    if (exitBean.getType() == 1) {
                                        content = getString(R.string.kick_off_no_face);
                                    } else if (exitBean.getType() == 2) {
                                        content = getString(R.string.kick_off_report);
                                    } else if (exitBean.getType() == 3) {
                                        content = getString(R.string.kick_off_by_system);
                                    }
                                    destroyRoom(exitBean.getType(), content);
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (roomView != null) {
                                                // Another user's exit removes their seat with false
                                                // in status 4 or 5 and with true above 5. Below 4
                                                // the seat is left as is.
                                                if (GameStatusManager.getInstance().getCurStatus() == 4 || GameStatusManager.getInstance().getCurStatus() == 5) {
                                                    roomView.removeUser(false, exitBean.getUid());
                                                } else if (GameStatusManager.getInstance().getCurStatus() > 5) {
                                                    roomView.removeUser(true, exitBean.getUid());
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                            break;
                        }
                        case 1023: {
                            final UserJoinRoom joinRoom = JsonUtils.fromJson(((SingleMessage) netty.obj).getContent(), UserJoinRoom.class);
                            LogUtils.log(TAG, "MessageType.TYPE_USER_JOIN:: " + joinRoom.getUid() + " roomid = " + joinRoom.getRoomId());
                            if (roomId != null && roomId.equals(joinRoom.getRoomId())) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (roomView != null) {
                                            int status = GameStatusManager.getInstance().getCurStatus();
                                            // Joins in status 4 or 5 add the seat with false, and
                                            // any other status adds it with true. The join
                                            // message's content is always toasted.
                                            if (status == 4 || status == 5) {
                                                roomView.addUser(false, RoomInfoBean.construcUserBean(joinRoom));
                                            } else {
                                                roomView.addUser(true, RoomInfoBean.construcUserBean(joinRoom));
                                            }
                                        }
                                        ToastUtils.show(joinRoom.getContent());

                                    }
                                });
                            }
                            break;
                        }
                        case 1001: {
                            // A start signal is accepted only in status 4. setCurStatus(6) then
                            // re-registers statusCallback, and report 300 is sent before parsing.
                            // If parsing yields null, the handler returns with status already at 6
                            // and no game view is created.
                            if (GameStatusManager.getInstance().getCurStatus() != 4) {
                                return;
                            }
                            setCurStatus(6);
                            HttpManager.getInstance().reportPlayDuration(300, roomId, 0L);
                            gameInfoJson = ((SingleMessage) netty.obj).getContent();
                            playInfo = JsonUtils.fromJson(gameInfoJson, PlayInfoBean.class);
                            if (playInfo == null) {
                                return;
                            }
                            reconnectKey = playInfo.getRecordId();
                            LogUtils.log(TAG, "1001 - 投票成功进入游戏 - msg: " + ((SingleMessage) netty.obj).getContent());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initGame();

                                }
                            });
                            break;
                        }
                        // setGameStatus(8) unregisters statusCallback for the running game. The UI
                        // work hides the hint popup, then starts the controller and the seats
                        // together.
                        case 1004:
                            // The game starts only after local init finished (status 7, set in
                            // onGameOver). Report 303 carries the time from then until the
                            // start signal.
                            if (GameStatusManager.getInstance().getCurStatus() == 7) {
                                if (matchStartTime != -1 && roomId != null) {
                                    HttpManager.getInstance().reportPlayDuration(303, roomId, (System.currentTimeMillis() - matchStartTime));
                                }
                                setGameStatus(8);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissHintPopup();
                                        gameController.start();
                                        if (roomView != null) {
                                            roomView.startGame();
                                        }
                                    }
                                });
                            }

                            break;
                        case 8:
                            // The connection-level offline signal marks only the local seat.
                            if (!finishHandled) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (roomView != null) {
                                            roomView.setLocalOffline();
                                        }
                                    }
                                });
                            }
                            break;
                        case 3002: {
                            // Only the nickname is pushed to the seat, keyed by the user's uid,
                            // and a null parse is skipped on the UI thread.
                            final UserInfoBean.DataBean.UserBean user = JsonUtils.fromJson(((SingleMessage) netty.obj).getContent(), UserInfoBean.DataBean.UserBean.class);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (user != null && roomView != null) {
                                        roomView.setUserDesc(user.getUid(), user.getNickname());
                                    }
                                }
                            });
                            break;
                        }
                        case 7: {
                            // The status is captured before the HTTP calls because their callbacks
                            // run later, after the status may have changed. A room reconnect
                            // returning code 1001 closes with exit type 4, code 1002 with type 3,
                            // and code 0 in status 4 or 5 unmutes remote streams, releases any
                            // controller and marks the local seat online.
                            int tmpStatus = GameStatusManager.getInstance().getCurStatus();
                            HttpManager.getInstance().reconnectRoom(roomId, new ApiCallback2() {
                                @Override
                                public void onSuccess(String url, JSONObject json) {
                                    super.onSuccess(url, json);
                                    int code = json.optInt("code", -1);
                                    String message = json.optString("message");
                                    if (code == 1001) {
                                        destroyRoom(4, message);
                                    } else if (code == 1002) {
                                        destroyRoom(3, message);
                                    } else if (code == 0) {
                                        if (tmpStatus == 4 || tmpStatus == 5) {
                                            if (rtcEngine != null) {
                                                rtcEngine.unmuteAllRemote();
                                            }
                                            if (gameController != null) {
                                                gameController.release();
                                            }
                                            if (roomView != null) {
                                                roomView.setLocalOnline();
                                            }

                                        }

                                    }
                                }
                            });
                            // The game is also reconnected only when the captured status was 8 or
                            // 9 and a play exists. The reply is ignored if the status has since
                            // become 10 or 4. Otherwise each listed player's score is re-applied
                            // with combo 0 and hit state -1.
                            if (playInfo != null && tmpStatus < 10 && tmpStatus >= 8) {
                                HttpManager.getInstance().reconnectGame(playInfo.getPlayId(), reconnectKey, new ApiCallback() {

                                    @Override
                                    public void onFailure(int code, String msg) {

                                    }

                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(String url, JSONObject jsonData) {
                                        if (GameStatusManager.getInstance().getCurStatus() != 10 && GameStatusManager.getInstance().getCurStatus() != 4) {
                                            GameReconnectBean bean = JsonUtils.fromJson(jsonData.toString(), GameReconnectBean.class);
                                            if (bean != null) {
                                                final List<GameReconnectBean.DataBean.PlayersBean> players = bean.getData().getPlayers();
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        for (int i = 0; i < players.size(); i++) {
                                                            if (roomView != null) {
                                                                int gameId = 1;
                                                                if (playInfo != null && playInfo.getGame() != null) {
                                                                    gameId = playInfo.getGame().getGameId();
                                                                }

                                                                roomView.updatePlayScore(players.get(i).getUid(), gameId, players.get(i).getScore(), 0, -1);
                                                            }
                                                        }
                                                    }
                                                });

                                            }
                                        }
                                    }
                                });
                            }
                            break;
                        }
                        case 1010: {
                            // Back-online signals are handled only in statuses 6 through 9 for the
                            // current play. Another user's streams are unmuted before the seat is
                            // marked online.
                            if (playInfo != null && GameStatusManager.getInstance().getCurStatus() < 10 && GameStatusManager.getInstance().getCurStatus() >= 6) {
                                final PlayerBaseInfo baseInfo = JsonUtils.fromJson(((SingleMessage) netty.obj).getContent(), PlayerBaseInfo.class);
                                if (playInfo.getPlayId() != null && playInfo.getPlayId().equals(baseInfo.getPlayId()) && !finishHandled) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (roomView != null) {
                                                if (baseInfo.getUid() == UserSession.getInstance().getUid2()) {
                                                    roomView.setLocalOnline();
                                                } else {
                                                    rtcEngine.muteRemoteVideoAndAudio(baseInfo.getUid(), false);
                                                    roomView.setUserOnline(baseInfo.getUid());
                                                }
                                            }
                                        }
                                    });

                                }
                            }
                            break;
                        }
                        case 1028: {
                            final UserOnlineBean online = JsonUtils.fromJson(((SingleMessage) netty.obj).getContent(), UserOnlineBean.class);
                            // Room-level online signals are handled from status 4 upward. The
                            // local uid marks the local seat, and any other uid is unmuted and
                            // marked online.
                            if (online != null && roomId.equals(online.getRoomId()) && GameStatusManager.getInstance().getCurStatus() >= 4 && !finishHandled) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (online.getUid() == UserSession.getInstance().getUid2()) {
                                            roomView.setLocalOnline();
                                        } else {
                                            rtcEngine.muteRemoteVideoAndAudio(online.getUid(), false);
                                            boolean showVideoView = roomView.setUserOnline(online.getUid());
                                            LogUtils.log(TAG, "userOnline 。。。showVideoView = " + showVideoView + " player.getUid() =" + online.getUid());
                                        }
                                    }
                                });
                            }
                            break;
                        }

                        case 1026:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (bottomView != null) {
                                        bottomView.showVoteFail();
                                    }
                                }
                            });
                            break;
                        case 1024: {
                            // Votes are ignored once the game has started, that is in status 6 or
                            // above.
                            if (GameStatusManager.getInstance().getCurStatus() >= 6) {
                                return;
                            }
                            final GameVoteInfo voteInfo = JsonUtils.fromJson(((SingleMessage) netty.obj).getContent(), GameVoteInfo.class);
                            if (voteInfo != null) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissHintPopup();
                                        // Subtracts the whole seconds elapsed since the vote was
                                        // sent, using server time. For example, countdown 10, vote
                                        // timestamp 1000000 and server time 1003500 give 10 -
                                        // 3500/1000 = 7. The bar starts only when the result is
                                        // within 1..countdown, so an expired vote or a server
                                        // clock behind the sender shows nothing.
                                        HttpManager.getInstance().getTimestamp().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<String>) serverTime -> {
                                            if (!TextUtils.isEmpty(serverTime)) {
                                                long time = Long.parseLong(serverTime);
                                                int countdow = voteInfo.getCountdown() - (int) ((time - voteInfo.getTimestamp()) / 1000);
                                                LogUtils.log(TAG, "server: " + time + ", socket: " + voteInfo.getTimestamp() + ", time: " + countdow);
                                                if ((countdow > 0 && countdow <= voteInfo.getCountdown()) && bottomView != null) {
                                                    bottomView.startGameVote(countdow, voteInfo);
                                                }
                                            }
                                        }, e -> LogUtils.log(TAG, "获取时间戳出错"));
                                    }
                                });

                            }

                            break;
                        }
                        case 1025: {
                            LogUtils.log(TAG, "1025 - 发起游戏投票 - msg: " + ((SingleMessage) netty.obj).getContent());
                            // Each vote initiator is added to the bottom bar's vote list on the UI
                            // thread.
                            final VoteUserBean voteUser = JsonUtils.fromJson(((SingleMessage) netty.obj).getContent(), VoteUserBean.class);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (voteUser != null) {
                                        if (bottomView != null) {
                                            bottomView.addVoteUser(voteUser);
                                        }

                                    }
                                }
                            });

                            break;
                        }
                        case 1020: {
                            final RoomDismissBean dismissBean = JsonUtils.fromJson(((SingleMessage) netty.obj).getContent(), RoomDismissBean.class);
                            LogUtils.log(TAG, "MessageType.TYPE_ROOM_DISMISS: mRoomId = " + roomId + " roomBean.getRoomId()= " + dismissBean.getRoomId());
                            // A dismissal of this room closes it with exit type 4 and the message
                            // content, which finishRoomActivity shows in the notify dialog.
                            if (roomId != null && roomId.equals(dismissBean.getRoomId())) {
                                destroyRoom(4, dismissBean.getContent());
                            }
                            break;
                        }
                        case 1029:
                            // Status returns to 4 and the seats show the game-over state with no
                            // result data.
                            GameStatusManager.getInstance().setLocalStatus(4);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (roomView != null) {
                                        roomView.showGameOver((GameOverInfo) null);
                                    }
                                }
                            });
                            break;
                        case 1027: {
                            final UserOnlineBean online = JsonUtils.fromJson(((SingleMessage) netty.obj).getContent(), UserOnlineBean.class);
                            // Room-level offline signals mute another user's audio and video as
                            // well as marking their seat, while the local uid only marks the local
                            // seat.
                            if (online != null && roomId.equals(online.getRoomId()) && !finishHandled) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (roomView != null) {
                                            if (online.getUid() == UserSession.getInstance().getUid2()) {
                                                roomView.setLocalOffline();
                                            } else {
                                                rtcEngine.muteRemoteVideoAndAudio(online.getUid(), true);
                                                roomView.setUserOffline(online.getUid());
                                            }
                                        }
                                    }
                                });

                            }
                            break;
                        }
                        case 1032:
                            // The hint appears only in status 4. It is placed 45 dp from the right
                            // edge and 50 dp up from the bottom of the bottom container, plus the
                            // navigation bar height when one exists.
                            if (GameStatusManager.getInstance().getCurStatus() == 4) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        int size = ScreenUtils.dpToPxWithContext(RoomActivity.this, 45.0F);
                                        int yoffset = ScreenUtils.dpToPxWithContext(RoomActivity.this, 50.0F);
                                        if (ScreenUtils2.hasNavigationBar(RoomActivity.this)) {
                                            yoffset += ScreenUtils2.getNavigationBarHeight(RoomActivity.this);
                                        }
                                        showHintPopup(mBottomContainer, size, yoffset);
                                    }
                                });
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        NettyClient.getInstance().registerNettyListener(nettyListener, MSG_TYPES);
    }

    /**
     * Main-looper handler for work that must touch views: 1001 sets room state 1 through the
     * presenter, 1002 settles the seats, 1003 and 1004 set the local face state and blur flag, and
     * 1005 sets a remote user's face state. Every message returns true.
     */
    private void initHandler() {
        handler = new Handler(getMainLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1001:
                        if (roomPresenter != null) {
                            roomPresenter.setRoomState(1, roomId);
                        }
                        break;
                    case 1002: {
                        if (roomView != null) {
                            roomView.setSteadyStatus();
                        }
                        break;
                    }
                    case 1003:
                        if (roomView != null) {
                            roomView.setLocalFaceStatus(true);
                        }
                        // A visible face sets the outgoing flag to 0 through setBlurMask, and a
                        // lost face sets it to 1.
                        setBlurMask(true);
                        break;
                    case 1004:
                        if (roomView != null) {
                            roomView.setLocalFaceStatus(false);
                        }
                        setBlurMask(false);
                        break;
                    case 1005: {
                        Object data = msg.obj;
                        // arg1 carries the remote uid and obj carries the Boolean from
                        // onMetadataReceived. A message without a Boolean is ignored.
                        if (data != null && data instanceof Boolean) {
                            if (roomView != null) {
                                roomView.setUserFaceStatus(msg.arg1, (boolean) data);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                return true;
            }

        });


        // Outside type-2 rooms, the room-state update fires after 5 s unless the frame listener
        // sees a face first and removes it. The seat settle message fires after 5 s in every room
        // type.
        if (roomType != 2) {
            handler.sendEmptyMessageDelayed(1001, 5000);
        }
        handler.sendEmptyMessageDelayed(1002, 5000);

    }

    /**
     * For the owner of a type-2 room, when a game exists and playInfo lists exactly one user, the
     * text offers leaving the game and confirming only releases the controller. Otherwise the
     * owner gets the room-owner text and confirm label. Every other confirm calls destroyRoom(0),
     * which finishes without a dialog.
     */
    private void showExitDialog() {
        String content = getString(R.string.str_dialog_exit_room);
        String confirmText = getString(R.string.activity_match_matching_quit);
        if (isOwner && 2 == roomType) {
            if (gameController != null && playInfo.getUsers().size() == 1) {
                content = getString(R.string.str_dialog_exit_game_owner);
            } else {
                content = getString(R.string.str_dialog_exit_room_owner);
                confirmText = getString(R.string.str_dialog_exit_room_owner_ok);
            }
        }
        LogUtils.log(TAG, "onBackClick ");
        Dialog dialog = new SweetAlertDialog(this, 1).setConfirmClickListener(new SweetAlertDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                if (roomType == 2 && gameController != null && playInfo.getUsers().size() == 1) {
                    gameController.release();
                    return;
                }
                destroyRoom(0, null);
            }
        }).setCancelClickListener(new SweetAlertDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        }).setConfirmText(confirmText).setCancelText(getString(R.string.activity_match_matching_quit_cancel)).setContentText(content);
        // The dialog is not shown once the activity is finishing, so no window is added to a
        // closing activity.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Any earlier dialog is destroyed first, so only one invite dialog exists at a time. The room
     * id comes from roomInfo, so it needs the room info parsed in initData.
     */
    private void showInviteDialog() {

        if (inviteDialog != null) {
            inviteDialog.onDestroyDialog();
            inviteDialog = null;
        }

        inviteDialog = FriendInviteDialog.newInstance(1, roomInfo.getRoomId(), false);
        inviteDialog.setInviteCallback(new FriendInviteDialog.InviteCallback() {

            @Override
            public void onItemsSelected(ArrayList<MatchInviteBean.DataBean.ItemsBean> selectedItems) {
                if (roomView != null) {
                    roomView.updateInviteFriends(selectedItems);
                }
            }

            @Override
            public void onDismiss() {
            }
        });
        if (!inviteDialog.isAdded()) {
            inviteDialog.show(getSupportFragmentManager(), "Invite");
        }
    }

    private void onLockClick() {
        if (roomPresenter != null) {
            // Requests the opposite of the current lock state. roomLocked itself changes only
            // through setRoomLock(boolean) or initData.
            roomPresenter.setRoomPrivacy(roomId, !roomLocked);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed and routed to the same exit dialog as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Pauses the game and camera and mutes all remote streams while in the background. It saves
     * the beauty settings so onResume can restore them.
     */
    @Override
    protected void onPause() {
        LogUtils.log(TAG, "onPause");
        if (gameController != null) {
            gameController.pause();
        }
        if (cameraRender != null) {
            cameraRender.onPause();
        }
        if (rtcEngine != null) {
            rtcEngine.muteAllRemote();
        }
        UserSession.getInstance().setBeautyBean(beautyBean);
        super.onPause();
    }

    @Override
    protected void onResume() {
        LogUtils.log(TAG, "onResume");
        // Beauty settings are reloaded only when a camera renderer exists. Remote streams are
        // unmuted in every case.
        super.onResume();
        if (gameController != null) {
            gameController.resume();
        }
        if (cameraRender != null) {
            beautyBean = UserSession.getInstance().getBeautyBean();
            cameraRender.setBeautyBean(beautyBean);
            cameraRender.onResume();
        }
        if (rtcEngine != null) {
            rtcEngine.unmuteAllRemote();
        }

    }

    private void dismissHintPopup() {
        if (hintPopup != null && hintPopup.isShowing()) {
            hintPopup.dismiss();
        }
    }

    /**
     * Releases the controller, shows an error toast and sets status 5 through setGameStatus, which
     * unregisters statusCallback, then tells the seats the start failed.
     */
    private void onGameInitError() {
        if (gameController != null) {
            gameController.release();
        }
        ToastUtils.show(getString(R.string.game_init_error));
        setGameStatus(5);
        if (roomView != null) {
            roomView.gameStartFailed();
        }
    }

    /**
     * Replaces anything already in the bottom container with a new bar. The props button opens the
     * beauty dialog with type 4.
     */
    private void initBottomView() {
        bottomView = new RoomBottomView(this);
        bottomView.applyBottomLayout();
        bottomView.setPropsListener(new RoomBottomView.PropsListener() {
            @Override
            public void onPropsClick() {
                showBeautyDialog(4);
            }
        });
        mBottomContainer.removeAllViews();
        mBottomContainer.addView(bottomView);
        bottomView.setRoomInfo(roomInfo);
    }


    /**
     * A positive exit type shows a dialog that finishes the activity when dismissed: type 1 gets
     * the titled dialog and other positive types the notify dialog. A type of 0 or less finishes
     * at once, and type-1 rooms first relaunch random matching with 5.
     */
    private void finishRoomActivity(int exitType) {
        LogUtils.log(TAG, "finishRoomActivity exitType =  " + exitType + " mRoomType = " + roomType);
        if (exitType > 0) {
            if (exitType == 1) {
                setRoomLock(true, exitMessage);
            } else {
                setRoomLock(false, exitMessage);
            }
        } else {
            if (roomType == 1) {
                RandomMatchingActivity.launchWithType(5);
            }
            finish();
        }
    }


    /**
     * Each call creates a new SurfaceView and binds it to the uid's stream. Hidden render mode
     * scales the video to fill the view and crops the overflow.
     */
    private void showRemoteView(int uid) {
        LogUtils.log(TAG, "showRemoteView uid: " + uid);
        SurfaceView videoView = RtcEngine.CreateRendererView(AppContext.getInstance().getContext());
        rtcEngine.setupRemoteVideo(new VideoCanvas(videoView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        if (roomView != null) {
            roomView.setRemoteView(uid, videoView);
        }


    }

    /**
     * Unregisters statusCallback before writing the status, unlike setCurStatus, which writes and
     * then registers it.
     */
    private void setGameStatus(int status) {
        GameStatusManager.getInstance().unregisterListener(statusCallback);
        GameStatusManager.getInstance().setLocalStatus(status);
    }

    @Override
    public void initView() {
        // setCurStatus(4) registers statusCallback before any view or presenter exists, matching
        // the 4 that startRoomActivity already set.
        setCurStatus(4);
        setContentView(R.layout.activity_room);
        ButterKnife.bind(this);
        ScreenUtils2.setTransparentStatusBar(this);

        ScreenUtils2.setStatusBarColor(this, ContextCompat.getColor(this, R.color.black), 0);
        roomPresenter = new RoomPresenter();
        roomPresenter.attach(this);
    }

    @Override
    public void onRelease() {

        // Teardown order: status -1 with the listener removed, then the socket listener, engine
        // and camera through deinit. After that the presenter exits the room, and the game view,
        // pending handler messages, seats, popup, invite dialog and bottom bar are cleared.
        LogUtils.log(TAG, "release");

        setGameStatus(-1);
        deinit();
        GameSocketManager.getInstance().setCurrentPlay(-1, null);
        if (roomPresenter != null && roomId != null) {
            roomPresenter.exitRoom(roomId);
            roomPresenter.detach();
        }
        if (gameController != null) {
            gameController.removeGameView();
        }
        if (handler != null) {
            // Drops any pending delayed 1001, 1002 and 1004 messages, so none run against released
            // views.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (roomView != null) {
            roomView.release();
            roomView = null;
        }

        if (hintPopup != null && hintPopup.isShowing()) {
            hintPopup.dismiss();
            hintPopup = null;
        }
        if (inviteDialog != null) {
            inviteDialog.releaseViews();
            inviteDialog.onDestroyDialog();
        }
        if (bottomView != null && bottomView.getParent() != null) {
            ((ViewManager) bottomView.getParent()).removeView(bottomView);
        }
        isOwner = false;
    }

    /**
     * Unregisters the socket listener, releases the engine and reports the collected delay
     * statistics with whole seconds in the channel. For example, a join at 1000000 ms and a
     * release at 1065500 ms report 65, and 0 is reported when the join never succeeded.
     */
    protected void deinit() {
        LogUtils.log(TAG, "deinit");
        NettyClient.getInstance().unRegisterNettyListener(nettyListener, MSG_TYPES);

        if (rtcEngine != null) {
            rtcEngine.release();
            long duration = 0;
            if (joinChannelTime != -1) {
                duration = (System.currentTimeMillis() - joinChannelTime) / 1000;
            }
            // Statistics are reported only when the engine was created, and joinChannelTime is
            // reset afterwards in every case.
            HttpManager.getInstance().reportAgoraStats(1000, roomId, duration, netStats);
        }
        joinChannelTime = -1;
        if (cameraRender != null) {
            cameraRender.release();
            cameraRender = null;
        }

    }

    @Override
    public void closeH5() {
        super.closeH5();
        if (gameController != null) {
            gameController.detachTrickView();
        }
    }

    @Override
    public void onGameOffline() {
        // Only controllers other than UnityGameController switch the seats to layout 5.
        LogUtils.log(TAG, "gameViewAttached =  ");

        List<PlayViewPoint> initPoint = gameController.getPlayViewPoints();
        LogUtils.log(TAG, "updatePlayview - initPoint: " + (initPoint == null ? 0 : initPoint.size()));
        if (initPoint != null && initPoint.size() > 0) {
            if (roomView != null) {
                // Offline play points go in slot 5, and the config points from onRoomMessage go in
                // slot 6.
                roomView.setPlayPoints(5, initPoint);
                if (gameController != null && !(gameController instanceof UnityGameController)) {
                    roomView.updateLayout(5);
                }
            }
        }
    }

    protected void setCurStatus(int status) {
        // statusCallback is built once. On a status failure at 4 or above it sends report 501 with
        // onGameInitError at status 4, moves 5 back to 4, sends 502 with onGameInitError at 6 or
        // 7, and sends 503 then sets 4 at status 9. Statuses 8 and 10 only release the controller.
        // For example, status 6 sends 502, releases the controller, sets 5 and relayouts. The
        // seats are always relaid out by player count.
        GameStatusManager.getInstance().setLocalStatus(status);
        if (statusCallback == null) {
            statusCallback = new GameStatusManager.StatusListener() {
                @Override
                public void onStatusCheckFailed() {
                    int tmpStatus = GameStatusManager.getInstance().getCurStatus();
                    LogUtils.log(TAG, "onStatusException curstatus =" + " " + tmpStatus);
                    if (tmpStatus >= 4) {
                        if (tmpStatus == 4) {
                            HttpManager.getInstance().reportPlayDuration(501, roomId, -1L);
                            onGameInitError();
                        } else if (tmpStatus == 5) {
                            setGameStatus(4);
                        } else if (tmpStatus == 6 || tmpStatus == 7) {
                            HttpManager.getInstance().reportPlayDuration(502, playInfo.getPlayId(), -1L);
                            onGameInitError();
                        } else if (tmpStatus == 9) {
                            HttpManager.getInstance().reportPlayDuration(503, playInfo.getPlayId(), -1L);
                            setGameStatus(4);
                        }
                        if (gameController != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    gameController.release();
                                }
                            });
                        }

                    }
                    roomView.updateLayout(roomView.getPlayerViews().size());
                }
            };

        }
        GameStatusManager.getInstance().registerListener(statusCallback);
    }

    /**
     * Re-parses the stored 1001 content and adds the local uid as a numeric "uid" property to the
     * top-level object. It needs a 1001 message to have arrived first.
     */
    @Override
    public String getGameId2() {
        LogUtils.log(TAG, "getPlayerInfo");
        JsonObject json = JsonParser.parseString(gameInfoJson).getAsJsonObject();
        json.addProperty("uid", Long.valueOf(UserSession.getInstance().getUid2()));
        return json.toString();
    }

    @Override
    public void onScoreChanged(long id, long score, int combo, int hitState) {
        int gameId = 1;
        if (playInfo != null && playInfo.getGame() != null) {
            gameId = playInfo.getGame().getGameId();
        }
        if (roomView != null) {
            roomView.updatePlayScore(id, gameId, score, combo, hitState);
        }
    }

    @Override
    public void onNextRound() {
    }

    /**
     * Acts only in status 8. It asks the server to end the play and reports 315 if that fails. It
     * stamps gameOverTime for report 304 and moves to status 9 through setCurStatus, which
     * registers statusCallback again.
     */
    @Override
    public void onCountdown() {
        LogUtils.log(TAG, "local gameOver");
        if (GameStatusManager.getInstance().getCurStatus() == 8) {
            HttpManager.getInstance().gameOver(playInfo.getPlayId(), new ApiCallback2() {
                @Override
                public void onFailure(int code, String msg) {
                    HttpManager.getInstance().reportPlayError(315, playInfo.getPlayId(), (String) null);
                }

            });
            gameOverTime = System.currentTimeMillis();
            setCurStatus(9);
        }
    }

    @Override
    public void onRoundStatus(int status) {
    }

    /**
     * Turns on expression and slimming detection and passes the per-player trigger flags to the
     * renderer.
     */
    @Override
    public void onFaceStates(SparseArray<Boolean> playerTrigger) {
        LogUtils.log(TAG, "onGameTrickAbility");
        if (cameraRender != null) {
            cameraRender.setExpressionEnabled(true);
            cameraRender.setJianFeiEnabled(true);
            cameraRender.updateTriggerFlags(true, playerTrigger);
        }
    }


    /**
     * In status 8 the seats take layout 6, the slot filled from onRoomMessage. In status 9 or 10
     * they return to a layout sized by player count on a black background.
     */
    @Override
    public void onReady() {
        LogUtils.log(TAG, "onGameTransitionReady " + GameStatusManager.getInstance().getCurStatus());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (roomView != null) {
                    if (GameStatusManager.getInstance().getCurStatus() == 8) {
                        roomView.updateLayout(6);
                    } else if (GameStatusManager.getInstance().getCurStatus() == 10 || GameStatusManager.getInstance().getCurStatus() == 9) {
                        roomView.updateLayout(roomView.getPlayerViews().size());
                        mActivityContainer.setBackgroundColor(ContextCompat.getColor(RoomActivity.this, R.color.black));
                    }
                }
            }
        });

    }


    /**
     * onFinish stops the renderer's attribute listener, and onLocalOffline starts it again.
     */
    @Override
    public void onFinish() {
        if (cameraRender != null) {
            cameraRender.stopAttributeListener();
        }
    }

    /**
     * An exitType of -1 means the round ended without a pending exit. A finished round (status 9
     * or 10) is completed on the server, status returns to 4, timers reset, the controller is
     * removed and the bars reappear. A stored exit type instead closes the activity through
     * finishRoomActivity.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        LogUtils.log(TAG, "onExitGame mExiType =  " + exitType);
        if (exitType == -1) {
            int status = GameStatusManager.getInstance().getCurStatus();
            if (status == 10 || status == 9) {
                HttpManager.getInstance().completeGame(playInfo.getPlayId(), null);
            }
            GameStatusManager.getInstance().setLocalStatus(4);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivityContainer.setBackgroundColor(ContextCompat.getColor(RoomActivity.this, R.color.black));
                    if (roomView != null) {
                        roomView.updateLayout(roomView.getPlayerViews().size());
                    }
                    gameStartTime = -1;
                    matchStartTime = -1;
                    gameOverTime = -1;
                    if (gameController != null) {
                        gameController.removeGameView();
                        gameController = null;
                    }
                    if (mTopView != null) {
                        mTopView.setVisibility(View.VISIBLE);
                    }
                    if (bottomView != null) {
                        bottomView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            finishRoomActivity(exitType);
        }
    }

    @Override
    public void initData() {
        LogUtils.log(TAG, "initData");
        // createTime is stamped before anything else, so reports 100 and 200 measure from the
        // start of setup.
        createTime = System.currentTimeMillis();
        roomLocked = false;
        if (getIntent() != null) {
            roomType = getIntent().getIntExtra("roomType", 0);
            String roomInfoJson = getIntent().getStringExtra("roomInfo");
            long matchTime = getIntent().getLongExtra("matchTime", -1L);
            // Type 2 makes this user the owner, parses the room through the presenter and opens
            // the invite dialog at once. Types 1 and -1 parse the JSON directly. A roomType of 0,
            // or an empty room JSON, leaves roomInfo null.
            if (2 == roomType) {
                isOwner = true;
                roomInfo = roomPresenter.parseRoomInfo(roomInfoJson);
                roomId = roomInfo.getRoomId();
                showInviteDialog();
            } else if (1 == roomType || -1 == roomType) {
                isOwner = false;
                if (!TextUtils.isEmpty(roomInfoJson)) {
                    roomInfo = JsonUtils.fromJson(roomInfoJson, RoomInfoBean.class);
                    roomId = roomInfo.getRoomId();
                    // For -1 the room id and type come from the nested room. If that type is 2 and
                    // the room's uid is the local uid, this user becomes the owner and takes the
                    // stored lock state.
                    if (-1 == roomType && roomInfo.getRoom() != null) {
                        roomId = roomInfo.getRoom().getId();
                        roomType = roomInfo.getRoom().getType();
                        if (2 == roomType && roomInfo.getRoom().getUid() == UserSession.getInstance().getUid2()) {
                            isOwner = true;
                            roomLocked = roomInfo.getRoom().isLock();
                        }
                    }
                    // Report 100 carries the time from the match time passed by startRoomActivity
                    // to this setup.
                    if (matchTime != -1L) {
                        HttpManager.getInstance().reportPlayDuration(100, roomInfo.getRoomId(), createTime - matchTime);
                    }
                }
            }
            // Only type-2 rooms show the invite button, and only their owner sees the lock button
            // with an icon for the current state.
            if (2 == roomType) {
                if (isOwner) {
                    if (roomLocked) {
                        mRoomLock.setImageResource(R.drawable.bg_room_locked_selector);
                    } else {
                        mRoomLock.setImageResource(R.drawable.bg_room_lock_selector);
                    }
                    mRoomLock.setVisibility(View.VISIBLE);
                }
                mRoomInvite.setVisibility(View.VISIBLE);
            } else {
                mRoomLock.setVisibility(View.GONE);
                mRoomInvite.setVisibility(View.GONE);
            }
        }
        initHandler();
        LogUtils.log(TAG, "initData mRoomId =" + roomId + ", roomType: " + roomType);
        // Without room info the activity starts finishing, but setup still runs below. initEngine
        // returns early and other steps check for null.
        if (roomInfo == null) {
            finishRoomActivity(-1);
        }
        // The handler is created above before the engine because metadata callbacks post to it.
        // roomView is created before the camera render because initCameraRender hands its view to
        // roomView.
        bindClickListeners();
        initEngine();
        initRoomView();
        initBottomView();
        initCameraRender();
        registerNettyListener();
    }

    /**
     * exitType is stored before the game is released so that onRestart, seeing a value other than
     * -1, closes the activity instead of returning to the room. When no game exists, the activity
     * closes right away.
     */
    private void destroyRoom(int type, String message) {
        LogUtils.log(TAG, "destoryRoom: exitType = " + type);
        // destroyRoom is called from socket and HTTP callbacks, so the controller release is
        // posted to the UI thread.
        exitType = type;
        exitMessage = message;
        if (gameController != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gameController.release();
                }
            });
        } else {
            finishRoomActivity(type);
        }
    }

    /**
     * Writes isNeedGaussian as 0 for true and 1 for false, creating the JSON on first use. The
     * value goes out with the next onReadyToSendMetadata call.
     */
    private void setBlurMask(boolean value) {
        if (metadataJson == null) {
            metadataJson = new JSONObject();
        }
        LogUtils.log(TAG, "MSG_BLUR_MASK_SLF  enable " + value);
        try {
            metadataJson.put("isNeedGaussian", value ? 0 : 1);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDismiss2() {
        showExitDialog();

    }

    @Override
    public void onLocalOffline() {
        if (cameraRender != null) {
            cameraRender.startAttributeListener();
        }
    }

    /**
     * Games with id above 2 send report 301 without a duration, and others send 302 with the time
     * since initGame. Only in status 6 does it move to 7, stamp matchStartTime for report 303 and
     * request asset initialisation, reporting 314 if that fails.
     */
    @Override
    public void onGameOver() {
        LogUtils.log(TAG, "onGameInitDone mCurStatus = " + GameStatusManager.getInstance().getCurStatus());
        if (playInfo != null && playInfo.getGame().getGameId() > 2) {
            HttpManager.getInstance().reportPlayDuration(301, playInfo.getPlayId(), -1L);
        } else {
            HttpManager.getInstance().reportPlayDuration(302, playInfo.getPlayId(), System.currentTimeMillis() - gameStartTime);
        }
        if (GameStatusManager.getInstance().getCurStatus() == 6) {
            GameStatusManager.getInstance().setLocalStatus(7);
            matchStartTime = System.currentTimeMillis();
            HttpManager.getInstance().initAsset(playInfo.getPlayId(), new ApiCallback2() {
                @Override
                public void onFailure(int code, String msg) {
                    HttpManager.getInstance().reportPlayError(314, playInfo.getPlayId(), (String) null);
                }
            });
        }
    }

    /**
     * A new dialog is created each time with the shared callback, which is built on first use. The
     * bottom bar hides while it shows and returns in the callback's onDismiss.
     */
    private void showBeautyDialog(int type) {
        beautyDialog = BeautyDialog.newInstance(type);
        if (beautyListener == null) {
            initBeautyListener();
        }
        beautyDialog.setCallback(beautyListener);
        if (!beautyDialog.isAdded()) {
            bottomView.setVisibility(View.GONE);
            beautyDialog.show(getSupportFragmentManager(), "Beauty");
        }
    }


    /**
     * Player state and size are passed on to the renderer's listeners.
     */
    @Override
    public void onPlayerState(int state, int width, int height) {
        if (cameraRender != null) {
            cameraRender.notifyListenerEvent(state, width, height);
        }
    }

    /**
     * With a TrickGameView every message is reported under its own type and forces the
     * status-failure path. With any other controller only types 2 and above are reported, as 601,
     * with no status change. Nothing happens before a play exists.
     */
    @Override
    public void onPlayerMessage(int type, String info) {
        LogUtils.log(TAG, "onGameError...onGameError =  " + type + " errorContent = " + info);

        if (playInfo == null) {
            return;
        }
        if (gameController instanceof TrickGameView) {
            HttpManager.getInstance().reportPlayError(type, playInfo.getPlayId(), info);
            statusCallback.onStatusCheckFailed();

        } else if (type >= 2) {
            HttpManager.getInstance().reportPlayError(601, playInfo.getPlayId(), info);
        }

    }

    /**
     * The id is applied as a sticker on the local camera with mode 1, while filters from the
     * beauty dialog use mode 0.
     */
    @Override
    public void onMessage(String id) {
        LogUtils.log(TAG, "onGameVideoEffect  " + id);
        if (cameraRender != null) {
            cameraRender.changeSticker(true, id, 1);
        }

    }

    @Override
    public void onGameStart() {

    }

    /**
     * The score is sent to the server only when a play exists, but the local seat is updated
     * either way, with combo 0 and hit state -1.
     */
    @Override
    public void onPlayerStatus(int score) {
        LogUtils.log(TAG, "onGameSocreReport score: " + score);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int gameId = 1;
                if (playInfo != null) {
                    if (playInfo != null && playInfo.getGame() != null) {
                        gameId = playInfo.getGame().getGameId();
                    }
                    HttpManager.getInstance().reportScore(playInfo.getPlayId(), score);
                }
                if (roomView != null) {
                    roomView.updatePlayScore(UserSession.getInstance().getUid2(), gameId, score, 0, -1);
                }
            }
        });
    }

    /**
     * Ability is a bit mask: bit 1 or 2 enables expression and slimming detection, and bit 4
     * toggles body triggers. For example, ability 5 enables expressions and body triggers, and
     * ability 2 enables expressions with body triggers off. Photo configs become play points
     * stored in slot 6, which onReady uses.
     */
    @Override
    public void onRoomMessage(String json) {
        LogUtils.log(TAG, "onGameConfig - json: " + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        GameConfig config = JsonUtils.fromJson(json, GameConfig.class);
        if (config != null) {
            LogUtils.log(TAG, "face : " + hasFlag(config.getAbility(), 1));
            LogUtils.log(TAG, "head : " + hasFlag(config.getAbility(), 2));
            LogUtils.log(TAG, "bimb : " + hasFlag(config.getAbility(), 4));
            if (cameraRender != null) {
                if (hasFlag(config.getAbility(), 0x1) || hasFlag(config.getAbility(), 2)) {
                    cameraRender.setExpressionEnabled(true);
                    cameraRender.setJianFeiEnabled(true);
                }
                cameraRender.setBodyTriggerEnabled(hasFlag(config.getAbility(), 0x4));
            }
            if (roomView != null) {
                List<PlayViewPoint> points = roomView.calcPlayPoints(config.getPhotoConfigs());
                if (points != null && points.size() > 0) {
                    roomView.setPlayPoints(6, points);
                }
            }
        }


    }

    /**
     * True only when every bit of flag is set in data. For example, data 6 with flag 2 gives true,
     * data 4 with flag 1 gives false, and flag 0 always gives true.
     */
    private boolean hasFlag(int data, int flag) {
        return (data & flag) == flag;
    }

    public void kickPlayer(int id, String name) {
        // The toast is skipped for an empty name, but the seat is removed in every case.
        if (!TextUtils.isEmpty(name)) {
            ToastUtils.show(String.format(getString(R.string.str_room_kick_hint), name));
        }
        if (roomView != null) {
            roomView.removeUser(false, id);
        }

    }

    /**
     * Dismissing first makes the popup normally not showing, so it is shown again at the new
     * offset. The show call is posted through bottomView, so it runs later in the UI queue rather
     * than during the current socket-driven runnable.
     */
    private void showHintPopup(View root, int x, int y) {
        dismissHintPopup();
        if (hintPopup == null) {
            initHintPopup();
        }

        if (!hintPopup.isShowing()) {
            bottomView.post(new Runnable() {
                @Override
                public void run() {
                    hintPopup.showAtLocation(root, Gravity.BOTTOM | Gravity.RIGHT, x, y);
                }
            });
        } else {
            hintPopup.dismiss();
        }
    }

    /**
     * Ignores the call while the status is already 4 or higher, so a second launch cannot open
     * another room. Setting 4 before starting also blocks repeats made before this activity
     * appears. An empty room JSON is not put in the intent, so initData ends up finishing.
     */
    public static void startRoomActivity(Activity activity, int type, String roomInfoJson, long matchTime) {
        LogUtils.log("RoomActivity", "startGameActivity LocalStatus  " + GameStatusManager.getInstance().getCurStatus());
        if (activity == null || GameStatusManager.getInstance().getCurStatus() >= 4) {
            return;
        }
        GameStatusManager.getInstance().setLocalStatus(4);
        Intent intent = new Intent(activity, RoomActivity.class);
        intent.putExtra("roomType", type);
        if (!TextUtils.isEmpty(roomInfoJson)) {
            intent.putExtra("roomInfo", roomInfoJson);
        }
        intent.putExtra("matchTime", matchTime);
        activity.startActivity(intent);
    }

    /**
     * Despite the name, this shows the closing dialog for a positive exit type. show=true builds a
     * titled dialog and false builds a notify dialog fragment. Either finishes the activity on
     * dismissal, reopening random matching for type-1 rooms.
     */
    public void setRoomLock(boolean show, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (show) {
                    Dialog dialog = new SweetAlertDialog(RoomActivity.this).setCancelClickListener(new SweetAlertDialog.OnButtonClickListener() {

                        @Override
                        public void onButtonClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();

                        }
                    }).setCancelText(getString(R.string.str_dialog_i_know)).
                            setTitleText(getString(R.string.str_dialog_kick_title)).setContentText(message);

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (roomType == 1) {
                                RandomMatchingActivity.launchWithType(5);
                            }
                            finish();
                        }
                    });
                    dialog.show();

                } else {
                    NotifyAlertDialog dialog2 = NotifyAlertDialog.newInstance(message);
                    dialog2.setDismissCallback(new NotifyAlertDialog.DismissCallback() {
                        @Override
                        public void onDismiss() {
                            if (roomType == 1) {
                                RandomMatchingActivity.launchWithType(5);
                            }
                            finish();
                        }
                    });
                    dialog2.show(getSupportFragmentManager(), "notify");
                }
            }
        });


    }

    /**
     * Stores the lock state, swaps the icon to match and always makes the lock button visible.
     */
    public void setRoomLock(boolean lock) {

        this.roomLocked = lock;
        if (roomLocked) {
            ImageLoader.load(this, R.drawable.bg_room_locked_selector, mRoomLock);
        } else {
            ImageLoader.load(this, R.drawable.bg_room_lock_selector, mRoomLock);
        }
        mRoomLock.setVisibility(View.VISIBLE);
    }


    /**
     * An id of -1 opens nothing. Mute changes go to both the engine stream and the seat. A kick
     * goes through the presenter with the tapped user's name, and the dialog is destroyed after
     * either action. Follow states 1 and 2 flag the seat.
     */
    private void showUserProfile(int id, final String name, boolean mute) {
        if (id != -1) {
            LogUtils.log(TAG, "showUserDetailDialog - uid: " + id);
            profileDialog = UserProfileDialog.newInstance(id, mute, 1, roomId, isOwner);
            profileDialog.setListener(new UserProfileDialog.UserProfileListener() {
                @Override
                public void onMuteChanged(long id, boolean value) {
                    if (rtcEngine != null) {
                        rtcEngine.muteRemoteStream((int) id, value);
                    }
                    if (roomView != null) {
                        roomView.setUserMuted(id, value);
                    }
                    profileDialog.onDestroyDialog();
                }

                @Override
                public void onKick(int type, String reason) {
                    if (roomPresenter != null && roomId != null) {
                        roomPresenter.kickFromGameRoom(type, name, roomId);
                    }
                    profileDialog.onDestroyDialog();
                }

                @Override
                public void onFollowStateChanged(int id, int state) {
                    if ((state == 1 || state == 2) && id != -1) {
                        if (roomView != null) {
                            roomView.setUserFlag(id, true);
                        }
                    }
                }


            });
            profileDialog.show(getSupportFragmentManager(), "userProfile");
        }
    }

    /**
     * Fetches the uid's statistics or a new one and puts it back, so a uid's first sample creates
     * its entry. For example, the first delay 40 for uid 7 leaves one SampleStatistics under key
     * 7.
     */
    private void recordNetStat(SparseArray<SampleStatistics> sparseArray, int uid, int delay) {
        SampleStatistics statistics = sparseArray.get(uid, new SampleStatistics());
        statistics.add(uid, delay);
        sparseArray.put(uid, statistics);
    }

}
