/*
 * Runs a camera-preview screen where the user starts a random match alone or as a two-player team.
 * launch puts the type, team id and team bean into the Intent, which initView reads along with
 * binding the views. initData then builds the Handler, the camera render and the presenter, and it
 * uses the team bean and camera container that initView set, so it must run after it. Bus events,
 * sticker events and timers all post Messages to that Handler, so their UI work runs in message
 * order on one thread. Progress is kept in GameStatusManager's shared local status: startMatch
 * moves 1 to 2, setWaiting(true) moves 1 or 2 to 3 and starts a per-second counter, and
 * setWaiting(false) returns to 1. Face attribute strings from the render are buffered per field
 * and reported once, after ten samples or on release.
 */
package com.zenvora.hepi.modules.gamematcher.view.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zenvora.hepi.R;
import com.zenvora.hepi.app.AppContext;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.bean.BeautyBean;
import com.zenvora.hepi.bean.BodyKeyPointBean;
import com.zenvora.hepi.bean.GameOverBackBean;
import com.zenvora.hepi.bean.MatchInviteBean;
import com.zenvora.hepi.bean.TeamItemBean;
import com.zenvora.hepi.bean.socket.TeamUserBean;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.invite.InviteAlertHelper;
import com.zenvora.hepi.presenter.match.RandomMatchingPresenter;
import com.zenvora.hepi.bus.BusEvent;
import com.zenvora.hepi.bus.RxBusUtils;
import com.zenvora.hepi.agora.VideoCaptureFrame;
import com.zenvora.hepi.modules.gamematcher.utils.BeautyDebugView;
import com.zenvora.hepi.modules.gamematcher.view.dialog.BeautyDialog;
import com.zenvora.hepi.modules.gamematcher.view.dialog.FriendInviteDialog;
import com.zenvora.hepi.modules.gameroom.GameStatusManager;
import com.zenvora.hepi.nativeapi.body_move_detect.YXFace106Point;
import com.zenvora.hepi.thirdparty.sensetime.BaseCameraRender;
import com.zenvora.hepi.thirdparty.sensetime.SensetimeCameraRender;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ImageLoader;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.ScreenUtils2;
import com.zenvora.hepi.util.TimeUtils;
import com.zenvora.hepi.util.ToastUtils;
import com.zenvora.hepi.util.UserSession;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zenvora.hepi.widget.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RandomMatchingActivity extends BaseActivity {

    private static final String TAG = "RandomMatchingActivity";
    /**
     * Message code for the waiting counter; each handling reposts itself one second later until
     * setWaiting(false) or onRelease removes it.
     */
    private static final int WHAT_WAITING = 1;
    /**
     * Carries one comma-separated attribute string posted from the render's sticker event.
     */
    private static final int HANDLE_WHAT_FACE = 1001;

    /**
     * Codes 10 to 14 are produced only by onMessageEvent from bus codes 40 to 44, and each carries
     * the event payload as a String.
     */
    private static final int WHAT_PLAYER_JOINED = 11;
    private static final int WHAT_PLAYER_QUIT = 12;
    private static final int WHAT_PLAYER_READY = 13;
    private static final int WHAT_PLAYER_WAITING_START = 14;
    private static final int WHAT_LEADER_LEFT = 10;
    /**
     * Posted 8 seconds after the joining animation starts; onPlayerJoined removes it before it can
     * fire.
     */
    private static final int WHAT_WAITING_TIME_OUT = 16;
    /**
     * Drives the invite icon cycle: cycleInviteIcon reposts it every 2 seconds until
     * onPlayerJoined or onRelease removes it.
     */
    private static final int WHAT_REFRESH_INVITE_ICON = 18;
    /**
     * Hides both tip views; posted 3 seconds after a tip is shown, and any click removes it and
     * hides the tips at once.
     */
    private static final int WHAT_END_TIPS = 17;

    /**
     * Read from the "type" extra; a nonzero value makes onResume load game-over info once, then it
     * is reset to 0.
     */
    private int matchType = 0;

    /**
     * Passed unchanged to startMatching; nothing in this class changes it from 1.
     */
    private int matchMode = 1;

    private Context context;

    private SensetimeCameraRender cameraRender;

    private FrameLayout cameraContainer;

    private TextView startButton;
    private TextView beautyButton;
    private TextView filterButton;
    private TextView propButton;
    private TextView exerciseView;
    private ImageView exerciseEmojiView;
    private ImageView backButton;
    private TextView matchTipView;
    private TextView inviteTipView;

    private RelativeLayout teamPlayerLayout;
    private ImageView player1Avatar;
    private ImageView player2Avatar;
    private ImageView player2Background;
    private SVGAImageView waitingAnimView;
    private RandomMatchingPresenter matchPresenter;
    private BeautyBean beautyBean;
    private FriendInviteDialog inviteDialog;
    private BeautyDialog beautyDialog;
    private Handler handler;
    /**
     * Cycles through 0, 1, 2 in cycleInviteIcon to pick one of three invite drawables.
     */
    private int inviteIconIndex = 0;

    /**
     * Only one emoji tip animation runs at a time; starting a new one cancels the running set.
     */
    private AnimatorSet tipAnimatorSet;

    /**
     * Per-attribute accumulators filled by the HANDLE_WHAT_FACE case, each entry followed by a
     * comma that reportFaceAttributes strips from the end. They are created lazily, so each stays
     * null until its field first arrives non-empty.
     */
    private StringBuffer genderBuffer;
    private StringBuffer ageBuffer;
    private StringBuffer faceShapeBuffer;
    private StringBuffer faceFeatureBuffer;
    private StringBuffer faceTypeBuffer;
    private StringBuffer faceExtraBuffer;
    /**
     * Counts six-field samples, including ones whose fields are all empty; reaching 10 triggers
     * the report.
     */
    private int faceDataCount;
    /**
     * Makes reportFaceAttributes send data only on its first call; onRelease clears it again.
     */
    private boolean faceReported = false;

    private BeautyDebugView beautyDebugView;


    /**
     * Strips the trailing comma from each buffer in place and sends the six strings in one report,
     * then turns off attribute detection. Example: genderBuffer "1,2,1," is sent as "1,2,1", while
     * a null or empty buffer is sent as an empty string. onRelease calls this before releasing the
     * render, so the render still exists to be switched off.
     */
    private void reportFaceAttributes() {
        if (faceReported) {
            return;
        }
        LogUtils.log(TAG, "faceAttriReport");
        String gender = "";
        String age = "";
        String face_shape = "";
        String face_attr = "";
        String face_type = "";
        String other_attr = "";
        if (genderBuffer != null && genderBuffer.length() > 0) {
            gender = genderBuffer.deleteCharAt(genderBuffer.length() - 1).toString();
        }
        if (ageBuffer != null && ageBuffer.length() > 0) {
            age = ageBuffer.deleteCharAt(ageBuffer.length() - 1).toString();
        }
        if (faceShapeBuffer != null && faceShapeBuffer.length() > 0) {
            face_shape = faceShapeBuffer.deleteCharAt(faceShapeBuffer.length() - 1).toString();
        }
        if (faceFeatureBuffer != null && faceFeatureBuffer.length() > 0) {
            face_attr = faceFeatureBuffer.deleteCharAt(faceFeatureBuffer.length() - 1).toString();
        }
        if (faceTypeBuffer != null && faceTypeBuffer.length() > 0) {
            face_type = faceTypeBuffer.deleteCharAt(faceTypeBuffer.length() - 1).toString();
        }
        if (faceExtraBuffer != null && faceExtraBuffer.length() > 0) {
            other_attr = faceExtraBuffer.deleteCharAt(faceExtraBuffer.length() - 1).toString();
        }
        HttpManager.getInstance().reportData(
                null, gender, age, face_shape, face_attr, face_type, other_attr);
        if (cameraRender != null) {
            // Stops further attribute strings, so no more samples arrive after the single report.
            cameraRender.setAttributeEnabled(false);
        }
        faceDataCount = 0;
        faceReported = true;

    }

    /**
     * Called from the WHAT_END_TIPS message and at the start of every click.
     */
    private void hideMatchTips() {
        if (matchTipView != null) {
            matchTipView.setVisibility(View.GONE);
        }
        if (inviteTipView != null) {
            inviteTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Set to the wall-clock time when startMatch sends a request and put back to -1 by
     * setWaiting(false); getMatchStartTime returns it as is.
     */
    private long matchStartTime = -1;
    /**
     * Seconds spent waiting, shown on the start button by the WHAT_WAITING case and incremented
     * after each display, so the first value shown is 0.
     */
    private long duration;


    /**
     * Lays the debug view over the whole content and prepares the listener through which a
     * finished position scan calls startMatch. When the session has not yet recorded the
     * beauty-debug setting, the beauty controls are hidden, a notice is shown and detection stays
     * off until restoreUi records the setting.
     */
    private void initBeautyDebugView() {
        beautyDebugView = new BeautyDebugView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        addContentView(beautyDebugView, lp);
        // Registered only when the start button launches a scan; cancelScan and
        // setDebugViewShown(false) unregister it.
        beautyDebugListener = new BeautyDebugView.BeautyDebugListener() {
            @Override
            public void onPositionReady() {
                startMatch();

            }
        };
        if (!UserSession.getInstance().isBeautyDebugSet()) {
            setBeautyControlsVisible(false);
            beautyDebugView.showNotifyView();
            beautyDebugView.setDetectEnabled(false);
        }
    }

    private BeautyDebugView.BeautyDebugListener beautyDebugListener;

    private BeautyDialog.BeautyCallback beautyDialogListener;

    /**
     * Built on the first showBeautyDialog call and reused by every later dialog. Each callback
     * applies its change to the camera render and records it in beautyBean, which onPause saves to
     * the session and onResume pushes back into the render.
     */
    private void initBeautyDialogListener() {
        beautyDialogListener = new BeautyDialog.BeautyCallback() {
            @Override
            public void onBeautyValueChanged(int current, int postion) {
                LogUtils.log(TAG, "current = " + current + ", pos = " + postion);
                // When beautyBean is null the whole change is skipped, including the render
                // update.
                if (beautyBean != null) {
                    beautyBean.getmBeautyInfo().put(current, postion);
                    cameraRender.setBeautyValue(current, postion);
                }

            }

            @Override
            public void onStickerSelected(String sticker, int position) {
                // The render changes even when beautyBean is null; only the saved selection is
                // skipped.
                cameraRender.setFilterStyle(sticker);
                if (beautyBean != null) {
                    beautyBean.setmSelectFilter(sticker, position);
                }
            }

            @Override
            public void onDismiss() {
                // Brings back the team row and start button that showBeautyDialog hid.
                setTeamPlayerVisible(true);
                setStartButtonVisible(true);
            }


            @Override
            public void onFilterSelected(String filter, int position) {
                // A non-empty name turns on that sticker; an empty or null name clears all
                // stickers and turns sticker mode off.
                if (!TextUtils.isEmpty(filter)) {
                    cameraRender.changeSticker(true, filter, 0);
                } else {
                    cameraRender.removeAllStickers();
                    cameraRender.changeSticker(false, null, 0);
                }
                if (beautyBean != null) {
                    beautyBean.setSelectProp(filter, position);
                }
            }

            @Override
            public void onReset() {
                if (beautyBean != null) {
                    // Sets every index from 0 to size-1 to 20 in both the bean and the render; a
                    // map of 4 entries resets indices 0 to 3.
                    for (int i = 0; i < beautyBean.getmBeautyInfo().size(); i++) {
                        beautyBean.getmBeautyInfo().put(i, 20);
                        cameraRender.setBeautyValue(i, 20.0);
                    }
                }
            }

            @Override
            public void onEmojiRank(int rank) {
                // Ranks 1 to 3 pick one of the three drawables; a rank of 0 or less leaves the
                // emoji view untouched.
                int emojiSource = 0;
                switch (rank) {
                    case 1:
                        emojiSource = R.drawable.ic_exercise_good;
                        break;
                    case 2:
                        emojiSource = R.drawable.ic_exercise_perfect;
                        break;
                    case 3:
                        emojiSource = R.drawable.ic_exercise_complete;
                        break;
                }
                if (rank > 0) {
                    exerciseEmojiView.setVisibility(View.VISIBLE);
                    exerciseEmojiView.setImageResource(emojiSource);
                    playTipAnimation(exerciseEmojiView);
                }
            }
        };
    }

    /**
     * Used only when opened with a team bean. The first listed user goes into slot 1 and into
     * userIds, the local user's avatar goes into slot 2, and this user becomes a non-leader whose
     * start button is disabled under a waiting label. An empty user list only logs and leaves the
     * leader state from initData.
     */
    private void initTeamMembers() {
        if (teamBean.getUsers().size() > 0) {
            isLeader = false;
            TeamItemBean.DataBean.UsersBean usersBean = teamBean.getUsers().get(0);//房主
            userIds.add(Long.valueOf(usersBean.getUid()));
            teamPlayerLayout.setVisibility(View.VISIBLE);

            ImageLoader.loadCrossFade(context, usersBean.getAvatar(), player1Avatar);

            ImageLoader.loadCrossFade(context, UserSession.getInstance()
                    .getUserInfo().getData().getUser().getAvatar(), player2Avatar);

            player2Avatar.setVisibility(View.VISIBLE);
            waitingAnimView.setVisibility(View.GONE);
            startButton.setText(getString(R.string.activity_match_invite_waiting));
            setStartEnabled(false);
        } else {
            LogUtils.log(TAG, "mTeamBean.user.size == 0");
        }
    }

    /**
     * Starts as the "team" extra, which can be null when launched without one; onTeamCreated,
     * onTeamIdChanged and updateTeamFromGameOver replace it.
     */
    private String teamId;
    /**
     * initData fills it with the local uid, then initTeamMembers adds the leader;
     * updateTeamFromGameOver rebuilds it in the order of the server list. A size above 1 makes
     * leaving ask for confirmation.
     */
    private ArrayList<Long> userIds;
    private TeamItemBean.DataBean teamBean;

    /**
     * True after initData unless a team bean or a game-over update names another user as leader.
     * It decides the cancel on pause, the back-key toast, the button labels and whether the start
     * button is enabled.
     */
    private boolean isLeader;
    /**
     * Set in initData and cleared by bus code 46; once cleared, onRelease no longer stops or
     * detaches the presenter.
     */
    private boolean presenterAttached;

    /**
     * Every message code is handled here; the bus-driven cases drop messages whose obj is not a
     * String.
     */
    private void initMessageHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case WHAT_PLAYER_JOINED:
                        if (msg.obj != null && msg.obj instanceof String) {
                            onPlayerJoined((String) msg.obj);
                        }
                        break;
                    case WHAT_PLAYER_QUIT:
                        if (msg.obj != null && msg.obj instanceof String) {
                            onPlayerQuit((String) msg.obj);
                        }
                        break;
                    case WHAT_PLAYER_READY:
                        if (msg.obj != null && msg.obj instanceof String) {
                            onMatchReady((String) msg.obj);
                        }
                        break;
                    case WHAT_PLAYER_WAITING_START:
                        if (msg.obj != null && msg.obj instanceof String) {
                            setWaiting(false, (String) msg.obj);
                        }
                        break;
                    case WHAT_LEADER_LEFT:
                        if (msg.obj != null && msg.obj instanceof String) {
                            onLeaderLeft((String) msg.obj);
                        }
                        break;
                    case WHAT_WAITING:
                        // A leader sees a cancel label with the elapsed time and a member sees
                        // only the time. Example: duration 65 is shown, becomes 66, and the
                        // message reposts itself after 1000 ms.
                        if (isLeader) {
                            if (startButton != null) {
                                startButton.setText(getString(R.string.activity_matching_cancel_time,
                                        TimeUtils.formatDuration(duration)));
                            }
                        } else {
                            if (startButton != null) {
                                startButton.setText(TimeUtils.formatDuration(duration));
                            }
                        }
                        duration++;
                        handler.sendEmptyMessageDelayed(WHAT_WAITING, 1000);
                        break;
                    case WHAT_WAITING_TIME_OUT:
                        showNoJoinTip();
                        break;
                    case WHAT_REFRESH_INVITE_ICON:
                        cycleInviteIcon();
                        break;
                    case WHAT_END_TIPS:
                        hideMatchTips();
                        break;
                    case HANDLE_WHAT_FACE:
                        // six comma-separated face attributes; reported once ten samples are collected
                        if (msg.obj != null && msg.obj instanceof String) {
                            String str = (String) msg.obj;
                            String[] strs = str.split(",");
                            // A string that does not split into exactly six fields is dropped
                            // without being counted.
                            if (strs != null && strs.length == 6) {

                                // Counted before the field checks, so a sample whose fields are
                                // all empty still moves toward the 10-sample report.
                                faceDataCount++;

                                if (!TextUtils.isEmpty(strs[0])) {
                                    if (faceShapeBuffer == null) {
                                        faceShapeBuffer = new StringBuffer();
                                    }
                                    faceShapeBuffer.append(strs[0]).append(",");
                                }

                                if (!TextUtils.isEmpty(strs[1])) {
                                    if (genderBuffer == null) {
                                        genderBuffer = new StringBuffer();
                                    }
                                    // Gender is stored as 1 for "male", 2 for "female" and 0 for
                                    // any other value.
                                    int gender = 0;
                                    String genderStr = strs[1];
                                    if (!TextUtils.isEmpty(genderStr)) {
                                        if ("male".equals(genderStr)) {
                                            gender = 1;
                                        } else if ("female".equals(genderStr)) {
                                            gender = 2;
                                        }
                                    }

                                    genderBuffer.append(gender).append(",");
                                }

                                if (!TextUtils.isEmpty(strs[2])) {
                                    if (ageBuffer == null) {
                                        ageBuffer = new StringBuffer();
                                    }
                                    ageBuffer.append(strs[2]).append(",");
                                }

                                if (!TextUtils.isEmpty(strs[3])) {
                                    if (faceFeatureBuffer == null) {
                                        faceFeatureBuffer = new StringBuffer();
                                    }
                                    faceFeatureBuffer.append(strs[3]).append(",");
                                }

                                if (!TextUtils.isEmpty(strs[4])) {
                                    if (faceTypeBuffer == null) {
                                        faceTypeBuffer = new StringBuffer();
                                    }
                                    faceTypeBuffer.append(strs[4]).append(",");
                                }
                                if (!TextUtils.isEmpty(strs[5])) {
                                    if (faceExtraBuffer == null) {
                                        faceExtraBuffer = new StringBuffer();
                                    }
                                    faceExtraBuffer.append(strs[5]).append(",");
                                }

                                // After the first report, faceReported makes later calls return at
                                // once, while the count restarts from 0.
                                if (faceDataCount >= 10) {
                                    reportFaceAttributes();
                                }

                            }
                        }
                        break;

                }
            }
        };
    }

    /**
     * Every click first cancels a pending tip hide and hides the tips, then acts by view id.
     */
    DebouncedClickListener clickListener
            = new DebouncedClickListener() {
        @Override
        public void onClicked(View v) {
            if (handler != null) {
                handler.removeMessages(WHAT_END_TIPS);
                hideMatchTips();
            }
            switch (v.getId()) {
                case R.id.match_tv_start:
                    if (!NetworkMonitor.getInstance().isConnected()) {
                        ToastUtils.show(R.string.s_no_available_network);
                        return;
                    }
                    LogUtils.log(TAG, "match_tv_start GameStatusManager.get().getCurStatus()  " + GameStatusManager.getInstance().getCurStatus());
                    // In status 3 the start button cancels the match; in any other status it
                    // starts matching directly or runs a face scan first.
                    if (GameStatusManager.getInstance().getCurStatus() == 3) {
                        if (matchPresenter != null) {
                            matchPresenter.cancelMatching(teamId);
                        }
                    } else {
                        if (beautyDebugView != null) {
                            // Face statuses 0, 11 and 12 skip the scan. Any other status starts a
                            // scan, pauses invite alerts, hides the controls and registers the
                            // listener that calls startMatch once the position is ready.
                            if (beautyDebugView.getFaceStatus() == 0 ||
                                    beautyDebugView.getFaceStatus() == 11 ||
                                    beautyDebugView.getFaceStatus() == 12) {
                                startMatch();
                            } else {
                                beautyDebugView.startScan();
                                InviteAlertHelper.getInstance().setPaused(true);
                                setMatchControlsVisible(false);
                                beautyDebugView.registerListener(beautyDebugListener);
                            }
                        }
                    }
                    break;
                // All four tool buttons open the same dialog on different page indices: beauty 1,
                // filter 2, exercise 3, prop 4.
                case R.id.match_tv_beauty:
                    showBeautyDialog(1);
                    break;
                case R.id.match_tv_filter:
                    showBeautyDialog(2);
                    break;
                case R.id.match_tv_prop:
                    showBeautyDialog(4);
                    break;
                case R.id.match_tv_exercise:
                    showBeautyDialog(3);
                    break;
                case R.id.white_iv_back:
                    // A team of more than one asks for confirmation; a solo user leaves at once.
                    if (userIds.size() > 1) {
                        showQuitDialog();
                    } else {
                        finish();
                    }
                    break;
                case R.id.match_iv_player_waiting:
                case R.id.match_iv_player_2_bg:
                    showInviteDialog();
                    break;
            }
        }
    };

    /**
     * Built on the activity the app reports as current. The cancel button carries the quit label
     * and finishes this activity; the confirm button only dismisses the dialog.
     */
    private void showQuitDialog() {
        new SweetAlertDialog(AppContext.getInstance().getCurrentActivity())
                .setConfirmClickListener(new SweetAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                finish();
            }
        }).setCancelText(getString(R.string.activity_match_matching_quit))
                .setConfirmText(getString(R.string.activity_match_matching_quit_cancel))
                .setTitleText(getString(R.string.activity_match_matching_quit_title))
                .setContentText((CharSequence) getString(R.string.activity_match_matching_quit_content))
                .show();

    }

    /**
     * Reached 8 seconds after the joining animation if nobody joined. It swaps the animation back
     * to the invite icon, shows the tip, and schedules hiding it 3 seconds later.
     */
    private void showNoJoinTip() {
        inviteTipView.setText(R.string.activity_match_tip_no_join);
        inviteTipView.setVisibility(View.VISIBLE);
        player2Background.setVisibility(View.VISIBLE);
        waitingAnimView.setVisibility(View.GONE);
        handler.sendEmptyMessageDelayed(WHAT_END_TIPS, 3000);
    }

    /**
     * Advances the index modulo 3 and shows the matching icon, so index 2 wraps to 0. It then
     * reschedules itself in 2 seconds, and the loop runs until WHAT_REFRESH_INVITE_ICON is
     * removed.
     */
    public void cycleInviteIcon() {
        inviteIconIndex++;
        if (inviteIconIndex == 3) {
            inviteIconIndex = 0;
        }
        if (inviteIconIndex == 0) {
            player2Background.setImageResource(R.drawable.ic_invite);
        } else if (inviteIconIndex == 1) {
            player2Background.setImageResource(R.drawable.ic_invite_qq);
        } else if (inviteIconIndex == 2) {
            player2Background.setImageResource(R.drawable.ic_invite_wechat);
        }
        handler.sendEmptyMessageDelayed(WHAT_REFRESH_INVITE_ICON, 2000);
    }


    /**
     * The asset is decoded asynchronously. Only on success does the animation replace the invite
     * icon and start the 8-second join timeout, so a decode error leaves the icon shown with no
     * timeout.
     */
    private void playJoiningAnimation() {
        SVGAParser parser = new SVGAParser(context);
        parser.decodeFromAssets("match_joining.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                waitingAnimView.setImageDrawable(drawable);
                waitingAnimView.startAnimation();
                player2Background.setVisibility(View.GONE);
                waitingAnimView.setVisibility(View.VISIBLE);
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(WHAT_WAITING_TIME_OUT, 8000);
                }
            }

            @Override
            public void onError() {
                LogUtils.log(TAG, "good onError");
            }
        });
    }

    /**
     * Creates a new dialog on every call and shows it only if it reports itself dismissed. Closing
     * it plays the joining animation whether or not anyone was invited.
     */
    private void showInviteDialog() {
        inviteDialog = FriendInviteDialog.newInstance(0, teamId, isLeader);
        inviteDialog.setInviteCallback(new FriendInviteDialog.InviteCallback() {
            @Override
            public void onDismiss() {
                playJoiningAnimation();
            }

            @Override
            public void onItemsSelected(ArrayList<MatchInviteBean.DataBean.ItemsBean> selectedItems) {

            }
        });
        if (inviteDialog.isDialogDismissed()) {
            inviteDialog.showIn(getSupportFragmentManager(), "Invite");
        }
    }

    private GameStatusManager.StatusListener gameStatusListener;

    /**
     * Acts only in status 1 with a presenter. It joins userIds into a comma list, for example [7,
     * 9] becomes "7,9", then sends the request with matchMode and teamId and records the start
     * time. Both the click and the scan listener call it, and the move to status 2 makes any
     * repeat call do nothing.
     */
    private void startMatch() {
        LogUtils.log(TAG, "startMatch getLocalStatus = " + GameStatusManager.getInstance().getCurStatus());
        if (matchPresenter != null
                && GameStatusManager.getInstance().getCurStatus() == 1) {
            LogUtils.log(TAG, "start match success");
            StringBuilder userId = new StringBuilder();
            if (userIds != null && userIds.size() > 0) {
                for (Long id : userIds) {
                    userId.append(id).append(",");
                }
                // Drops the trailing comma; with an empty list this is skipped and an empty string
                // is sent.
                userId.deleteCharAt(userId.length() - 1);
            }
            matchPresenter.startMatching(matchMode, teamId, userId.toString());
            matchStartTime = System.currentTimeMillis();

            // Status 2 is one of the two states from which setWaiting(true) moves on to 3.
            GameStatusManager.getInstance().setLocalStatus(2);
        }
    }

    private void cancelTipAnimation() {
        if (tipAnimatorSet != null && tipAnimatorSet.isRunning()) {
            tipAnimatorSet.cancel();
        }
        tipAnimatorSet = null;
    }

    /**
     * Returns 0 before initData creates the list.
     */
    public int getMemberCount() {
        return userIds == null ? 0 : userIds.size();
    }

    /**
     * Records the beauty-debug setting, so later launches skip the notice in initBeautyDebugView
     * and initData loads match info. It then shows the controls and turns detection on.
     */
    public void restoreUi() {
        UserSession.getInstance().setBeautyDebugSet(true);
        showControls();
        if (beautyDebugView != null) {
            beautyDebugView.setDetectEnabled(true);
        }
    }

    /**
     * Shows the back button without checking leadership, unlike setMatchControlsVisible.
     */
    public void showControls() {
        beautyButton.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.VISIBLE);
        teamPlayerLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        propButton.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.VISIBLE);
    }

    /**
     * In status 3 the back key is consumed: a leader gets a toast and a member gets the quit
     * dialog. Outside status 3 a team of two or more also gets the dialog; otherwise the default
     * back handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (GameStatusManager.getInstance().getCurStatus() == 3) {
                if (isLeader) {
                    ToastUtils.show(getString(R.string.activity_match_matching_quit_toast));
                } else {
                    showQuitDialog();
                }
                return true;
            } else if (userIds != null && userIds.size() > 1) {
                showQuitDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps bus codes to handler messages, 41 to 11, 42 to 12, 43 to 13, 44 to 14 and 40 to 10, so
     * the work runs on the handler's thread. Code 46 only clears presenterAttached. Events that
     * arrive while finishing, or after onRelease has nulled the handler, are dropped.
     */
    @Subscribe
    public void onMessageEvent(BusEvent event) {
        LogUtils.log(TAG, "what = " + event.code + "obj = " + event.payload.toString());
        if (isFinishing())
            return;
        if (event.code == 41) {
            if (handler != null) {
                Message msg = new Message();
                msg.what = WHAT_PLAYER_JOINED;
                msg.obj = event.payload.toString();
                handler.sendMessage(msg);
            }
        } else if (event.code == 42) {
            if (handler != null) {
                Message msg = new Message();
                msg.what = WHAT_PLAYER_QUIT;
                msg.obj = event.payload.toString();
                handler.sendMessage(msg);
            }
        } else if (event.code == 43) {
            if (handler != null) {
                Message msg = new Message();
                msg.what = WHAT_PLAYER_READY;
                msg.obj = event.payload.toString();
                handler.sendMessage(msg);
            }
        } else if (event.code == 44) {
            if (handler != null) {
                Message msg = new Message();
                msg.what = WHAT_PLAYER_WAITING_START;
                msg.obj = event.payload.toString();
                handler.sendMessage(msg);
            }
        } else if (event.code == 40) {
            if (handler != null) {
                Message msg = new Message();
                msg.what = WHAT_LEADER_LEFT;
                msg.obj = event.payload.toString();
                handler.sendMessage(msg);
            }
        }else if (event.code == 46) {
            presenterAttached = false;
        }
    }

    /**
     * A leader in status 2 or 3 cancels the match on pause. The render is then paused and the
     * current beauty settings are saved to the session for onResume.
     */
    @Override
    protected void onPause() {
        LogUtils.log(TAG, "onPause LocalStatus = " + GameStatusManager.getInstance().getCurStatus());
        if (GameStatusManager.getInstance().getCurStatus() < 4
                && GameStatusManager.getInstance().getCurStatus() > 1
                && isLeader) {
            if (matchPresenter != null) {
                matchPresenter.cancelMatching(teamId);
            }
        }
        if (cameraRender != null) {
            cameraRender.onPause();
        }
        UserSession.getInstance().setBeautyBean(beautyBean);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log(TAG, "onResume mType = " + matchType);
        // Status -1 is moved to 1 so that startMatch can act.
        if (GameStatusManager.getInstance().getCurStatus() == -1) {
            GameStatusManager.getInstance().setLocalStatus(1);
        }
        if (cameraRender != null) {
            // Reloads the settings saved by onPause and pushes them into the render before it
            // resumes.
            beautyBean = UserSession.getInstance().getBeautyBean();
            cameraRender.setBeautyBean(beautyBean);
            cameraRender.onResume();

            cameraRender.setLightDetectEnabled(true);
        }
        // Resetting to 0 keeps later resumes from loading game-over info again.
        if (matchType != 0) {
            matchPresenter.loadGameOverInfo();
            matchType = 0;
        }

    }

    /**
     * Launches with no team id and no team bean.
     */
    public static void launchWithType(int type) {
        launch(type, null, null);
    }

    /**
     * Hiding keeps the team row when a teammate exists, while showing always restores it. Only a
     * leader's back button follows the flag; a member's is left as it is.
     */
    private void setMatchControlsVisible(boolean visible) {
        setBeautyControlsVisible(visible);
        if (visible) {
            setTeamPlayerVisible(true);
        } else {
            if (userIds != null && userIds.size() > 1) {
                setTeamPlayerVisible(true);
            } else {
                setTeamPlayerVisible(false);
            }
        }
        if (isLeader) {
            setBackButtonVisible(visible);
        }
    }


    /**
     * Reads the launch extras, binds the views and click handling, shows the local avatar in slot
     * 1 and adds the debug overlay. The bus registration made here is undone in onRelease.
     */
    @Override
    public void initView() {

        setContentView(R.layout.activity_match);
        ScreenUtils2.makeFullScreen(this);

        RxBusUtils.register2(this);

        context = this;

        teamId = "";
        Intent intent = getIntent();
        if (intent != null) {
            matchType = intent.getIntExtra("type", 0);
            teamId = intent.getStringExtra("team");
            teamBean = (TeamItemBean.DataBean) intent.getSerializableExtra("team_bean");
        }

        backButton = findViewById(R.id.white_iv_back);
        backButton.setOnClickListener(clickListener);
        RelativeLayout.LayoutParams backParams
                = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top margin equals the status bar height, because makeFullScreen lets content extend
        // under it.
        backParams.topMargin = ScreenUtils2.getStatusBarHeight(context);
        backButton.setLayoutParams(backParams);

        cameraContainer = findViewById(R.id.camera_container);

        startButton = findViewById(R.id.match_tv_start);
        beautyButton = findViewById(R.id.match_tv_beauty);
        filterButton = findViewById(R.id.match_tv_filter);
        propButton = findViewById(R.id.match_tv_prop);
        exerciseView = findViewById(R.id.match_tv_exercise);
        exerciseEmojiView = findViewById(R.id.match_iv_emoji_exercise);
        matchTipView = findViewById(R.id.match_iv_tip_match);
        inviteTipView = findViewById(R.id.match_iv_tip_invite);

        startButton.setOnClickListener(clickListener);
        beautyButton.setOnClickListener(clickListener);
        filterButton.setOnClickListener(clickListener);
        propButton.setOnClickListener(clickListener);
        exerciseView.setOnClickListener(clickListener);

        teamPlayerLayout = findViewById(R.id.match_rl_team_player);
        player1Avatar = findViewById(R.id.match_iv_player_1);
        player2Avatar = findViewById(R.id.match_iv_player_2);
        player2Background = findViewById(R.id.match_iv_player_2_bg);
        waitingAnimView = findViewById(R.id.match_iv_player_waiting);

        player2Background.setOnClickListener(clickListener);
        waitingAnimView.setOnClickListener(clickListener);


        // initTeamMembers replaces this when a team bean was passed, putting the leader's avatar
        // in slot 1.
        ImageLoader.loadCircleBorder(context, UserSession.getInstance()
                .getUserInfo().getData().getUser().getAvatar(), player1Avatar, ScreenUtils.dpToPx(1.0F), Color.WHITE);
        initBeautyDebugView();

    }

    /**
     * Sends any buffered face attributes first (nothing happens if already reported), then
     * unregisters from the bus and the status manager, and stops the presenter only while it is
     * still attached. Removing all handler messages ends the wait counter and the icon and tip
     * timers, and the nulled handler then makes later bus and sticker events skip posting. It ends
     * by resetting the face state and resuming invite alerts.
     */
    @Override
    public void onRelease() {
        LogUtils.log(TAG, "release");
        reportFaceAttributes();
        RxBusUtils.unregister2(this);
        GameStatusManager.getInstance().unregisterListener(gameStatusListener);
        if (matchPresenter != null && presenterAttached) {
            matchPresenter.stopMatching();
            matchPresenter.detach();
            matchPresenter = null;
        }
        if (cameraRender != null) {
            cameraRender.release();
            cameraRender = null;
        }
        if (beautyDialog != null) {
            beautyDialog.releaseResources();
            beautyDialog = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (genderBuffer != null) {
            genderBuffer = null;
        }
        if (ageBuffer != null) {
            ageBuffer = null;
        }
        if (faceShapeBuffer != null) {
            faceShapeBuffer = null;
        }
        if (beautyDebugView != null) {
            beautyDebugView.releaseHandler();
            beautyDebugView = null;
        }
        cancelTipAnimation();
        faceDataCount = 0;
        faceReported = false;
        InviteAlertHelper.getInstance().setPaused(false);
    }

    /**
     * Restores the idle UI, which moves status 2 back to 1, then detaches the scan listener and
     * stops the scan so it cannot call startMatch.
     */
    public void cancelScan() {
        setMatchUiActive(false);
        if (beautyDebugView != null) {
            beautyDebugView.unregisterListener(beautyDebugListener);
            beautyDebugView.stopScan();
        }
    }


    /**
     * Seeds userIds with the local uid and assumes leadership; initTeamMembers reverses that when
     * a team bean was passed. Only a launch with type 0 and no team loads match info, and only
     * when the beauty-debug setting is already recorded, then starts the invite icon cycle.
     */
    @Override
    public void initData() {
        LogUtils.log(TAG, "initData");
        presenterAttached = true;
        userIds = new ArrayList<>();
        userIds.add(Long.valueOf(UserSession.getInstance().getUid2()));
        isLeader = true;
        initMessageHandler();
        if (teamBean != null) {
            initTeamMembers();
        }
        cameraRender = new SensetimeCameraRender(this);
        // Attribute detection produces the sticker events that become face samples;
        // reportFaceAttributes turns it off after one report.
        cameraRender.setAttributeEnabled(true);
        cameraRender.setExpressionEnabled(true);
        cameraRender.setJianFeiEnabled(true);
        cameraContainer.addView(cameraRender);

        matchPresenter = new RandomMatchingPresenter(context);
        matchPresenter.attach(this);

        if (matchType == 0 && teamBean == null) {
            if (matchPresenter != null && UserSession.getInstance().isBeautyDebugSet()) {
                matchPresenter.loadMatchInfo();
            }
            handler.sendEmptyMessageDelayed(WHAT_REFRESH_INVITE_ICON, 2000);
        }

        // Frame results go straight to the debug view, not through the handler. A frame with no
        // tracked face passes null and -1 orientations.
        cameraRender.setListener(new BaseCameraRender.FrameListener() {
            @Override
            public void onFrameDetected(int trackCount, boolean[] hitFlags,
                                        BodyKeyPointBean[] list, YXFace106Point faceInfo, int orientation, int displayOrientation) {
                if (beautyDialog != null) {
                    beautyDialog.setHitFlags(hitFlags);
                }
                if (trackCount > 0) {
                    if (beautyDebugView != null) {
                        beautyDebugView.onFaceDetected(faceInfo, orientation, displayOrientation);
                    }
                } else {
                    if (beautyDebugView != null) {
                        beautyDebugView.onFaceDetected(null, -1, -1);
                    }
                }
            }

            @Override
            public void onBodyDetected(VideoCaptureFrame vcb) {

            }

            @Override
            public void onTrackIdsChanged(long[] trackIds) {
                if (beautyDebugView != null) {
                    beautyDebugView.setFrameIntervals(trackIds);
                }
            }

            @Override
            public void onStickerEvent(String attr) {
                if (handler != null) {
                    // Each attribute string becomes one HANDLE_WHAT_FACE message.
                    Message msg = handler.obtainMessage(HANDLE_WHAT_FACE);
                    msg.obj = attr;
                    handler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * Turns slot 2 back into a clickable invite icon, relabels and enables the start button, and
     * stops any scan. In status 3 it also cancels the running match.
     */
    private void removeTeamMember(TeamUserBean teamUserBean) {
        LogUtils.log(TAG, "updateTeamInfoQuit");
        userIds.remove(Long.valueOf(teamUserBean.getUid()));
        player2Avatar.setImageResource(0);
        player2Avatar.setVisibility(View.GONE);
        player2Background.setVisibility(View.VISIBLE);
        player2Background.setClickable(true);

        startButton.setText(getString(R.string.activity_match_random_start_play));
        setStartEnabled(true);

        if (beautyDebugView != null) {
            beautyDebugView.stopScan();
        }

        if (GameStatusManager.getInstance().getCurStatus() == 3) {
            if (matchPresenter != null) {
                matchPresenter.cancelMatching(teamId);
            }
        }
    }

    /**
     * The payload is ignored; the user gets a toast and the screen closes.
     */
    private void onLeaderLeft(String bean) {

        ToastUtils.show(getString(R.string.activity_match_leader_leave));
        finish();
    }

    /**
     * Starts the wait counter, hides the idle controls and the debug scan, and enables the start
     * button only for the leader, whose press in status 3 cancels.
     */
    public void onMatchReady(String userId) {
        setWaiting(true, null);
        setMatchUiActive(true);
        if (isLeader) {
            setStartEnabled(true);
        } else {

            setStartEnabled(false);
        }
    }

    /**
     * Hiding also unregisters the scan listener and shows the success state, so a scan in progress
     * can no longer call startMatch.
     */
    public void setDebugViewShown(boolean show) {
        if (show) {
            if (beautyDebugView != null) {
                beautyDebugView.setDetectEnabled(true);
            }
        } else {
            if (beautyDebugView != null) {
                beautyDebugView.setDetectEnabled(false);
                beautyDebugView.unregisterListener(beautyDebugListener);
                beautyDebugView.showScanSuccess();
            }
        }

    }

    /**
     * A payload that fails to parse skips the removal, but the invite icon cycle restarts either
     * way.
     */
    public void onPlayerQuit(String str) {
        TeamUserBean teamUserBean = JsonUtils.fromJson(str, TeamUserBean.class);
        if (teamUserBean != null) {
            removeTeamMember(teamUserBean);
        }
        if (handler != null) {
            handler.sendEmptyMessageDelayed(WHAT_REFRESH_INVITE_ICON, 2000);
        }
    }

    /**
     * Reloads game-over info for the new team id.
     */
    public void onTeamIdChanged(String id) {
        teamId = id;
        matchPresenter.loadGameOverInfo();
    }


    /**
     * Creates a new dialog on every call. The team row and start button are hidden only if the
     * dialog is actually shown, and the listener's onDismiss brings them back. The field lets
     * frame callbacks pass hit flags to it and lets onRelease free it.
     */
    public void showBeautyDialog(int index) {
        beautyDialog = BeautyDialog.newInstance(index);
        if (beautyDialogListener == null) {
            initBeautyDialogListener();
        }
        beautyDialog.setCallback(beautyDialogListener);
        if (beautyDialog.isDialogDismissed()) {
            beautyDialog.showIn(getSupportFragmentManager(), "Beauty");
            setTeamPlayerVisible(false);
            setStartButtonVisible(false);
        }

    }


    /**
     * Starts from the activity the app reports as current and does nothing if there is none. The
     * extra keys must match the ones initView reads.
     */
    public static void launch(int type, String cacheTeamId, TeamItemBean
            .DataBean cacheTeamBean) {
        Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, RandomMatchingActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("team", cacheTeamId);
            intent.putExtra("team_bean", cacheTeamBean);
            activity.startActivity(intent);
        }
    }

    /**
     * Active hides the controls and the debug scan. Inactive shows them again, turns detection on
     * and moves status 2 back to 1, leaving other statuses alone. Invite alerts resume in both
     * cases.
     */
    public void setMatchUiActive(boolean active) {
        setMatchControlsVisible(!active);
        setDebugViewShown(!active);
        InviteAlertHelper.getInstance().setPaused(false);
        if (!active) {
            if (GameStatusManager.getInstance().getCurStatus() == 2) {
                GameStatusManager.getInstance().setLocalStatus(1);
            }
        }
    }

    public void setTeamPlayerVisible(boolean visible) {
        teamPlayerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setStartButtonVisible(boolean visible) {
        startButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Stops the join timeout and the icon cycle before parsing, and locks the invite slot even if
     * the payload fails to parse.
     */
    public void onPlayerJoined(String str) {
        if (handler != null) {
            handler.removeMessages(WHAT_WAITING_TIME_OUT);
            handler.removeMessages(WHAT_REFRESH_INVITE_ICON);
        }
        player2Background.setClickable(false);
        TeamUserBean teamUserBean = JsonUtils.fromJson(str, TeamUserBean.class);
        if (teamUserBean != null) {
            addTeamMember(teamUserBean);
        }
    }

    /**
     * Appending the uid brings userIds to two entries, so from now on leaving asks for
     * confirmation.
     */
    private void addTeamMember(TeamUserBean teamUserBean) {
        LogUtils.log(TAG, "updateTeamInfo teamUserBean.getUid() =" + teamUserBean.getUid());
        userIds.add(Long.valueOf(teamUserBean.getUid()));
        ImageLoader.loadCircleBorder(context, teamUserBean.getAvatar(), player2Avatar, ScreenUtils.dpToPx(1.0F), Color.WHITE);
        waitingAnimView.setVisibility(View.GONE);
        player2Background.setVisibility(View.VISIBLE);
        player2Avatar.setVisibility(View.VISIBLE);
    }

    /**
     * Only clickability and styling change; callers set the label separately.
     */
    public void setStartEnabled(boolean enable) {
        if (enable) {
            startButton.setClickable(true);
            startButton.setTextColor(getResources().getColor(R.color.normal_red));
            startButton.setBackgroundResource(R.drawable.match_btn_selector);
        } else {
            startButton.setClickable(false);
            startButton.setTextColor(getResources().getColor(R.color.transparent_50_white));
            startButton.setBackgroundResource(R.drawable.match_btn_team_selector);
        }
    }

    public void setBeautyControlsVisible(boolean visible) {
        beautyButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        filterButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        propButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * With true, status 1 or 2 moves to 3, a status listener is registered and the counter starts
     * from 0; any other status does nothing. With false, the start time is cleared and nothing
     * more happens in status 4 or above. Otherwise status returns to 1, the listener is dropped,
     * an optional toast names the player, and the idle UI and button label are restored.
     */
    public void setWaiting(boolean start, String jsonStr) {
        if (start) {
            LogUtils.log(TAG, "startWaiting getLocalStatus = " + GameStatusManager.getInstance().getCurStatus());
            if (GameStatusManager.getInstance().getCurStatus() == 2
                    || GameStatusManager.getInstance().getCurStatus() == 1) {
                GameStatusManager.getInstance().setLocalStatus(3);
                // When a status check fails, the listener removes itself and sends a play-duration
                // report with fixed arguments.
                gameStatusListener = new GameStatusManager.StatusListener() {
                    @Override
                    public void onStatusCheckFailed() {
                        GameStatusManager.getInstance().unregisterListener(gameStatusListener);
                        HttpManager.getInstance().reportPlayDuration(
                                500, null, -1L);
                    }
                };
                GameStatusManager.getInstance().registerListener(gameStatusListener);
                // Reset before posting, so the first tick shows 0.
                duration = 0;
                if (handler != null) {
                    handler.sendEmptyMessage(WHAT_WAITING);
                }
            }
        } else {
            matchStartTime = -1;
            // Status 4 or above keeps its counter, listener and UI untouched.
            if (GameStatusManager.getInstance().getCurStatus() >= 4) {
                return;
            }
            GameStatusManager.getInstance().setLocalStatus(1);
            GameStatusManager.getInstance().unregisterListener(gameStatusListener);

            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    // A payload that is not valid JSON only prints the stack trace and no toast
                    // appears; a missing nickname gives an empty name in the message.
                    ToastUtils.show(getString(R.string.activity_match_player_cancel, new JSONObject(jsonStr).optString("nickname")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            setMatchUiActive(false);
            duration = 0;
            if (handler != null) {
                handler.removeMessages(WHAT_WAITING);
            }
            if (isLeader) {
                startButton.setText(getString(R.string.activity_match_random_start_play));
            } else {
                startButton.setText(getString(R.string.activity_match_invite_waiting));
                setStartEnabled(false);
            }
        }
    }

    /**
     * Stores the new team id and passes it, with the invited uid and game id, to the invite dialog
     * if one was opened.
     */
    public void onTeamCreated(String id, long invitedUid, int gameId) {
        LogUtils.log(TAG, "onTeamCreateSuccess teamId = " + id);
        teamId = id;
        if (inviteDialog != null) {
            inviteDialog.onInviteTarget(id, invitedUid, gameId);
        }
    }

    /**
     * Pops the view in from scale 0 past 1.2 to 1 while fading it in, then fades it out. The set's
     * own setDuration replaces both children's 500 and 100 ms with 600 ms each, so the whole
     * sequence runs 1200 ms.
     */
    private void playTipAnimation(ImageView imageView) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofPropertyValuesHolder(imageView,
                PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.2f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.2f, 1.0f),
                PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f));
        scaleXAnimator.setDuration(500);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 1.0f, 0.0f);
        alphaAnimator.setDuration(100);
        // Cancelling first keeps a quick second rank from running over the earlier animation.
        if (tipAnimatorSet != null && tipAnimatorSet.isRunning()) {
            tipAnimatorSet.cancel();
        }
        tipAnimatorSet = new AnimatorSet();
        tipAnimatorSet.setDuration(600);
        tipAnimatorSet.play(scaleXAnimator).before(alphaAnimator);
        tipAnimatorSet.start();
    }

    public void setBackButtonVisible(boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the invite tip if any invited item still has state 0, and schedules hiding the tips in
     * 3 seconds either way.
     */
    public void updateInviteTip(MatchInviteBean inviteBean) {
        if (inviteTipView != null) {
            boolean notJoin = false;
            for (MatchInviteBean.DataBean.ItemsBean gameCapacityBean : inviteBean.getData().getItems()) {
                if (gameCapacityBean.getState() == 0) {
                    notJoin = true;
                    break;
                }
            }
            if (notJoin) {
                inviteTipView.setText(getString(R.string.activity_match_tip_invite));
                inviteTipView.setVisibility(View.VISIBLE);
            }
        }
        if (handler != null) {
            handler.sendEmptyMessageDelayed(WHAT_END_TIPS, 3000);
        }

    }

    /**
     * Returns -1 until startMatch sends a request, and again after setWaiting(false).
     */
    public long getMatchStartTime() {
        return matchStartTime;
    }

    public void sendMatchEvent(long uid, int matchMode) {
        if (matchPresenter != null) {
            matchPresenter.fetchTeamId(uid, matchMode);
        }
    }

    /**
     * Rebuilds the team from a game-over list: the leader entry fills slot 1, other users fill
     * slot 2, and this user is leader only if its uid matches the leader entry. An empty list
     * keeps the current userIds. In status 3 the start button is left as it is; otherwise a leader
     * gets an enabled start button.
     */
    public void updateTeamFromGameOver(List<GameOverBackBean.DataBean.UsersBean> usersBeanList, String id) {
        teamId = id;
        if (usersBeanList.size() > 0) {
            userIds.clear();
            for (int i = 0; i < usersBeanList.size(); i++) {
                GameOverBackBean.DataBean.UsersBean usersBean = usersBeanList.get(i);
                if (usersBean.isIsLeader()) {
                    ImageLoader.loadCrossFade(context, usersBean.getAvatar(), player1Avatar);

                    if (usersBean.getUid() == UserSession.getInstance().getUid2()) {
                        isLeader = true;
                    } else {
                        isLeader = false;
                        startButton.setText(getString(R.string.activity_match_invite_waiting));
                        setStartEnabled(false);
                    }
                } else {
                    ImageLoader.loadCrossFade(context, usersBean.getAvatar(), player2Avatar);

                    player2Avatar.setVisibility(View.VISIBLE);
                }
                // Locked for every entry, then unlocked below if the rebuilt team has only one
                // member.
                player2Background.setClickable(false);
                userIds.add(Long.valueOf(usersBean.getUid()));
            }

        }
        if (userIds.size() == 1) {
            player2Background.setClickable(true);
        }
        teamPlayerLayout.setVisibility(View.VISIBLE);


        if (GameStatusManager.getInstance().getCurStatus() == 3) {
            return;
        }
        if (isLeader) {
            startButton.setText(getString(R.string.activity_match_random_start_play));
            setStartEnabled(true);
        }
    }
}
