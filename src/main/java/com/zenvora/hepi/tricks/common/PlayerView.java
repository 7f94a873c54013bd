/*
 * Drives one seat tile in a game room: a remote player's video, avatar, name, score, rank badge
 * and follow button, or the local player's own preview with its no-face countdown. The host pushes
 * user data through setUserInfo, layout through setPoint, the video through addVideoView and room
 * events through onStatusChange. These calls all write shared flags: connectivity, video, face and
 * playing state. showHideBlurMask and addVideoView read those flags to decide whether the blurred
 * avatar cover hides the video. One Handler carries the countdown ticks and the delayed
 * follow-hint hide, and detaching clears both.
 */
package com.zenvora.hepi.tricks.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.SVGACallback;
import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.MatchInviteBean;
import com.zenvora.hepi.bean.PlayViewPoint;
import com.zenvora.hepi.bean.socket.RoomInfoBean;
import com.zenvora.hepi.agora.AgoraEngineManager;
import com.zenvora.hepi.modules.gameroom.GameStatusManager;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.util.BlurTransformation;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ImageLoader;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.ToastUtils;
import com.zenvora.hepi.util.UserSession;

import java.util.List;

import org.json.JSONObject;

/**
 * Every view reference and flag here is read and written from view callbacks, the Handler and
 * network callbacks, so methods are expected to run on the thread that owns the Handler.
 */
public class PlayerView extends LinearLayout {

    private static final String TAG = PlayerView.class.getSimpleName();

    public RelativeLayout mPlayerBg;
    public ImageView mPlayerDef;
    public ImageView mPlayerIcon;
    public ImageView mPlayerIconMask;
    public TextView mPlayerName;
    public TextView mPlayerScore;
    public RelativeLayout mPlayerContainer;

    public RelativeLayout mPlayerInvite;
    public ImageView mIvPlayerInvite;
    public LinearLayout mPlayerInviteIconContainer;
    public TextView mTvPlayerInviteHint;
    public RelativeLayout mPlayerInviteIconLayout;

    ImageView playerIvMuted;
    private boolean mMuted;
    /**
     * Starts true and is only switched to false by setUserInfo with show set, which marks this
     * tile as the local user; showHideBlurMask does nothing while it is false.
     */
    private boolean mRemoteUser = true;
    /**
     * Highest score shown so far; updatePlayScore only replaces the text when a larger value
     * arrives, and updateMode resets it to zero.
     */
    private int mScore = 0;
    RelativeLayout playerRlDesc;

    /**
     * Receives invite and tile clicks; cleared on detach, so clicks after that are dropped.
     */
    private OnPlayerActionListener mListener;

    private Context mContext;
    private Handler mHandler;
    /**
     * The single video surface currently placed in mPlayerContainer; addVideoView swaps it out
     * rather than stacking views.
     */
    private View mVideoView;
    private volatile boolean mOffline = false;//视频连通性
    private boolean mLocalOffline = false;//自己的网络连通性
    private volatile boolean mVideoStart = false;//视频流
    private boolean mHasFace = true;//当前的用户是否有人脸
    private boolean mHasFaceLocal;//自己是否有人脸
    private boolean mUserExited;//用户是否离开房间
    /**
     * -1 marks an empty seat: tile clicks are ignored, the follow button stays hidden and, in mode
     * 1, the invite frame is shown.
     */
    private int mUid = -1;
    private String mNickname;
    private String mAvatarUrl;
    /**
     * Whether the local user already follows mUid; followUser will not send a second request while
     * it is true.
     */
    private boolean mSubscribed = false;
    public ImageView mPlayerBadge;
    public ImageView mPlayerFollow;
    public TextView mPlayerProgress;
    public ImageView mPlayerFrame;
    public RelativeLayout mFollowFrame;
    public RelativeLayout mBlurAvatarFrame;
    public TextView mBlurNickname;
    public TextView mBlurState;
    public ImageView mBlurAvatar;
    public SVGAImageView mFollowSvga;
    public TextView mFollowHint;
    public ComboFrameLayout mComboFrame;
    public ComboFrameLayout mIvDetectResult;

    public LinearLayout mLocalNoFaceLayout;
    public TextView mLocalNoFaceTitle;
    public TextView mLocalNoFaceHint;

    /**
     * Last placement passed to setPoint, kept so callers can read it back; null after detach.
     */
    public PlayViewPoint mPoint;
    /**
     * -1 means the no-face countdown has never started; showFaceTips starts it only from that
     * value, and once it ends or is cancelled it stays at 0.
     */
    private int mCountdown = -1;
    private boolean mPlaying = false;//对应的用户是否在游戏中
    private boolean mPlayingLocal = false;//本地用户是否在游戏中
    /**
     * Room mode from setUserInfo; mode 2 hides the follow button and skips the local no-face
     * countdown.
     */
    private int mRoomType;//房间模式

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initHandler();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.log(TAG, " onAttachedToWindow = ");
    }

    @Override
    protected void onDetachedFromWindow() {
        // Resets seat identity and listener so a detached tile cannot fire clicks or follow
        // requests for the old user.
        super.onDetachedFromWindow();
        mUid = -1;
        mSubscribed = false;
        mPoint = null;
        mListener = null;
        mPlaying = false;
        // Passing null drops every pending message and posted Runnable, which stops the countdown
        // ticks and the delayed follow-hint hide.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initHandler() {
        // Message 100 is the only one handled; every message is reported as consumed.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // 100: no-face countdown tick
                if (msg.what == 100) {
                    updateNoFaceCountdown();
                }
                return true;
            }
        });
    }

    /**
     * Each tick shows the current number and reschedules itself one second later. Starting from 5,
     * the title shows 5, 4, 3, 2, 1, and the sixth tick, at about five seconds, hides the layout.
     */
    private void updateNoFaceCountdown() {
        if (mCountdown > 0) {
            if (mLocalNoFaceTitle != null) {
                mLocalNoFaceTitle.setText(mContext.getString(R.string.str_room_self_no_face_title, mCountdown));
            }
            mCountdown--;
            mHandler.sendEmptyMessageDelayed(100, 1000L);
        } else {
            // Removing pending 100 messages guards against duplicate tick chains, and forcing 0
            // keeps showFaceTips from restarting the countdown.
            mHandler.removeMessages(100);
            mCountdown = 0;
            mLocalNoFaceLayout.setVisibility(GONE);
        }
    }

    /**
     * Parses the follow animation from assets on each call and shows the view only once decoding
     * succeeds; a decode error is just logged and the view stays as it was.
     */
    private void showFollowSvga() {
        SVGAParser svgaParser = new SVGAParser(mContext);
        // One loop, so onFinished fires after a single play and hides the view again.
        mFollowSvga.setLoops(1);
        mFollowSvga.setCallback(new SVGACallback() {
            @Override
            public void onStep(int i, double v) {
            }

            @Override
            public void onFinished() {
                mFollowSvga.setVisibility(GONE);
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onPause() {
            }
        });
        svgaParser.decodeFromAssets("room_follow.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable svgaDrawable = new SVGADrawable(videoItem);
                mFollowSvga.setVisibility(VISIBLE);
                mFollowSvga.setImageDrawable(svgaDrawable);
                mFollowSvga.startAnimation();
            }

            @Override
            public void onError() {
                LogUtils.log(TAG, "good onError");
            }
        });
    }

    /**
     * Checks connectivity first, so an offline user gets a toast and no request is sent.
     */
    private void followUser() {
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.show(mContext.getString(R.string.s_no_available_network));
            return;
        }
        // Needs a real uid (above zero) and no existing subscription; otherwise the click does
        // nothing.
        if (mUid > 0 && !mSubscribed) {
            ApiCallback callback = new ApiCallback() {
                @Override
                public void onStart() {
                    if (mContext != null) {
                        if (((BaseActivity) mContext).isFinishing()) {
                            return;
                        }
                    }
                }

                @Override
                public void onSuccess(String apiName, JSONObject json) {
                    // mContext is cast to BaseActivity, so the view must be inflated with such an
                    // activity; results arriving after it starts finishing are ignored.
                    if (mContext != null && !((BaseActivity) mContext).isFinishing()) {
                        int code = json.optInt("code", -1);
                        String msg = json.optString("message", "");
                        // A code of 0 means success; any other code shows the server's message,
                        // and a missing code defaults to -1 and takes that path.
                        if (code == 0) {
                            // The second check keeps a repeated success from showing the toast and
                            // animation twice.
                            if (!mSubscribed) {
                                mSubscribed = true;
                                mPlayerFollow.setVisibility(GONE);
                                mPlayerFollow.setImageResource(R.drawable.ic_playview_followed);
                                ToastUtils.show(R.string.subscribe_success);
                                showFollowSvga();
                            }
                        } else {
                            ToastUtils.show(msg);
                        }
                    }
                }

                @Override
                public void onFailure(final int status, String errorMsg) {
                    if (mContext != null && !((BaseActivity) mContext).isFinishing()) {
                        ToastUtils.show(errorMsg);
                    }
                }
            };
            HttpManager.getInstance().subscribeUser(mUid, callback);
        }
    }

    public boolean hasVideoView() {
        return mVideoView != null;
    }

    public void setListener(OnPlayerActionListener listener) {
        mListener = listener;
    }

    /**
     * 设置玩家对应的显示模式
     *
     * @param mode 显示模式
     */
    public void updateMode(int mode) {
        // Each branch hides the rank badge, name, score and mask; the branches differ in the
        // invite frame, follow state and whether the tile takes clicks.
        LogUtils.log(TAG, "updateMode - mode: " + mode);
        // Passing true to updateSubscribe hides the follow button in mode 1 whatever the real
        // subscription state.
        if (1 == mode) {
            updateRank(-1);//绑定邀请时去掉 rank
            updateSubscribe(mUid, true);
            mPlayerName.setVisibility(View.GONE);
            playerRlDesc.setBackgroundResource(0);
            mScore = 0;
            mPlayerScore.setText(" 0");
            mPlayerScore.setVisibility(View.GONE);
            mPlayerIconMask.setVisibility(View.GONE);
            if (mUid == -1) {//没有人被邀请
                mPlayerInvite.setVisibility(VISIBLE);//显示邀请框
            } else {
                mPlayerInvite.setVisibility(GONE);//隐藏邀请框
            }
        } else if (5 == mode || 6 == mode) {
            updateRank(-1);
            mPlayerName.setVisibility(GONE);
            playerRlDesc.setBackgroundResource(0);
            mPlayerFollow.setVisibility(GONE);
            mPlayerScore.setVisibility(GONE);
            mPlayerInvite.setVisibility(GONE);
            mPlayerIconMask.setVisibility(View.GONE);
            setEnabled(false);
            setClickable(false);
        } else {
            updateRank(-1);
            updateSubscribe(mUid, mSubscribed);
            mPlayerName.setVisibility(GONE);
            playerRlDesc.setBackgroundResource(0);
            mPlayerScore.setText(" 0");
            mScore = 0;
            mPlayerScore.setVisibility(GONE);
            mPlayerInvite.setVisibility(GONE);
            mPlayerIconMask.setVisibility(View.GONE);
            setEnabled(true);
            setClickable(true);
        }
    }

    /**
     * Ranks 1 to 4 map to badge images; any other value, such as the -1 that updateMode passes,
     * hides the badge. An exited user never gets a badge.
     */
    public void updateRank(int rank) {
        LogUtils.log(TAG, "updateRank: " + rank);
        int iconId = 0;
        switch (rank) {
            case 1:
                iconId = R.drawable.ic_badge_1;
                break;
            case 2:
                iconId = R.drawable.ic_badge_2;
                break;
            case 3:
                iconId = R.drawable.ic_badge_3;
                break;
            case 4:
                iconId = R.drawable.ic_badge_4;
                break;
        }
        if (iconId > 0 && !mUserExited) {
            mPlayerBadge.setVisibility(View.VISIBLE);
            ImageLoader.load(mContext, iconId, mPlayerBadge);
        } else {
            mPlayerBadge.setVisibility(View.GONE);
        }
    }

    public int getUid() {
        return mUid;
    }

    /**
     * Must run before any other method, because every view field is null until ButterKnife binds
     * the inflated layout.
     */
    private void initView(Context context) {
        mContext = context;
        mMuted = false;
        ButterKnife.bind(LayoutInflater.from(context).inflate(R.layout.view_player, this), this);
        mPlayerFollow.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(final View v) {
                followUser();
            }
        });

        mPlayerInviteIconLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                if (mListener != null) {
                    mListener.onInviteClick();
                }
            }
        });
        // Clicks on an empty seat (uid -1) are ignored; otherwise the listener gets the seat's
        // uid, name and the mute flag set by setMuted.
        setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                if (mUid == -1) {
                    return;
                }
                if (mListener != null) {
                    mListener.onPlayerClick(mUid, mNickname, mMuted);
                }
            }
        });
    }

    /**
     * Shows or hides the avatar cover over a remote user's video. When shown, it also explains
     * why, where the state exists.
     */
    private void showHideBlurMask(boolean show) {
        LogUtils.log(TAG, "showHideBlurMask - show: " + show + " isRemoteUser = " + mRemoteUser + " isUserExited = " + mUserExited + " isOffline = " + mOffline + " isPlayingLocal = " + mPlayingLocal + " isPlaying = " + mPlaying);

        // The local tile never gets the blur cover; its offline look is drawn in onStatusChange
        // instead.
        if (!mRemoteUser) {
            return;
        }
        if (show) {
            if (mPlayerBg != null) {
                mPlayerBg.setVisibility(VISIBLE);
                mPlayerBg.setBackgroundResource(R.drawable.bg_player_empty);
            }
            mPlayerDef.setVisibility(VISIBLE);
            mPlayerIcon.setVisibility(VISIBLE);
            mPlayerIconMask.setVisibility(VISIBLE);
            mBlurAvatarFrame.setVisibility(VISIBLE);
            mBlurNickname.setVisibility(VISIBLE);
            // Priority is exited, then offline, then remote-playing-while-local-is-not; with none
            // of these the state line is hidden.
            String state = null;
            if (mUserExited) {
                state = mContext.getString(R.string.user_exit);
            } else if (mOffline) {
                state = mContext.getString(R.string.str_room_offline);
            } else if (!mPlayingLocal && mPlaying) {
                state = mContext.getString(R.string.str_room_game_playing);
            }
            if (TextUtils.isEmpty(state)) {
                mBlurState.setVisibility(GONE);
            } else {
                // Places the state text under the name, undoing the centred placement used for the
                // local offline look.
                RelativeLayout.LayoutParams stateLayoutParams = (RelativeLayout.LayoutParams) mBlurState.getLayoutParams();
                stateLayoutParams.addRule(RelativeLayout.BELOW, R.id.player_tv_name);
                mBlurState.setLayoutParams(stateLayoutParams);
                mBlurState.setVisibility(VISIBLE);
                mBlurState.setText(state);
            }
        } else {
            if (mPlayerBg != null) {
                mPlayerBg.setVisibility(GONE);
            }
        }
    }

    /**
     * With show true the data is the local user's, and only the no-face countdown is started
     * (except in mode 2). Otherwise the avatar and name are loaded for the remote seat. A null
     * info empties the seat.
     */
    public void setUserInfo(RoomInfoBean.UsersBean info, boolean show, int mode) {
        mRoomType = mode;
        // Cleared first, so a remote user reported as playing will satisfy the mask check below
        // and be covered.
        mPlayingLocal = false;
        if (info != null) {
            mUid = info.getUid();
            mNickname = info.getNickname();
            mAvatarUrl = info.getAvatar();
            mSubscribed = info.isSub();
        } else {
            mUid = -1;
            mNickname = "";
            mAvatarUrl = "";
            mSubscribed = false;
        }
        LogUtils.log(TAG, "setUserInfo mUid = " + mUid + " roomType = " + mode);
        if (show) {
            mRemoteUser = false;
            if (mode != 2) {
                showFaceTips(true);
            }
        } else {
            if (mUid != -1) {
                if (!TextUtils.isEmpty(mAvatarUrl)) {
                    // The same URL is loaded twice: clear into the cover avatar, and blurred into
                    // mPlayerIcon as the tile background.
                    ImageLoader.loadCrossFade(mContext, mAvatarUrl, mBlurAvatar);

                    Glide.with(mContext).load(mAvatarUrl)
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(mContext)))
                            .into(mPlayerIcon);
                }
                if (!TextUtils.isEmpty(mNickname)) {
                    mPlayerName.setText(mNickname);
                    mBlurNickname.setText(mNickname);
                    playerRlDesc.setBackgroundResource(R.drawable.bg_play_socre);
                }
                // This only ever sets mPlaying; a user who is not playing leaves any earlier true
                // value in place.
                if (info != null && info.isPlay()) {
                    mPlaying = true;
                }
                if (!mPlayingLocal && mPlaying) {
                    showHideBlurMask(true);
                }
            } else {
                mPlayerFollow.setVisibility(GONE);
            }
        }
        // Mode 2 forces both face flags true, so missing faces never keep the cover up in that
        // mode.
        if (this.mRoomType == 2) {
            mHasFaceLocal = true;
            mHasFace = true;
        }
    }

    /**
     * Showing starts the countdown only on first use (mCountdown -1); hiding cancels any pending
     * tick and hides the layout at once.
     */
    private void showFaceTips(boolean show) {
        LogUtils.log(TAG, "showFaceTips enable = " + show);
        if (show) {
            mPlayerFrame.setBackgroundResource(0);
            if (mCountdown == -1) {
                // start a 5 second countdown
                mCountdown = 5;
                mHandler.removeMessages(100);
                mHandler.sendEmptyMessage(100);
                mLocalNoFaceLayout.setVisibility(VISIBLE);
            }
        } else {
            // Setting 0 instead of -1 means a later show call will not start a new countdown.
            mCountdown = 0;
            mHandler.removeMessages(100);
            mLocalNoFaceLayout.setVisibility(GONE);
        }
    }

    /**
     * Assumes the parent is a RelativeLayout; the point's left and top become margins, and its
     * width and height are truncated to ints.
     */
    public void setPoint(PlayViewPoint point) {
        mPoint = point;
        if (mPoint == null) {
            return;
        }
        int leftMargin = mPoint.getLeft();
        int topMargin = mPoint.getTop();
        // Fractional sizes are cut down, so a width of 120.9 becomes 120 pixels.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) mPoint.getWidth(), (int) mPoint.getHeight());
        lp.leftMargin = leftMargin;
        lp.topMargin = topMargin;
        setLayoutParams(lp);
        LogUtils.log(TAG, "setLayoutParams - left: " + leftMargin + ", top: " + topMargin + ", width: " + mPoint.getWidth() + ", height: " + mPoint.getHeight());
    }

    /**
     * Swaps in a new video surface, then re-checks every flag to decide whether the remote cover
     * stays up.
     */
    public void addVideoView(View view) {
        LogUtils.log(TAG, "addVideoView = " + mNickname);
        if (mPlayerBg != null && !mPlaying) {
            mPlayerBg.setVisibility(View.GONE);
        }
        if (mPlayerInvite != null) {
            mPlayerInvite.setVisibility(View.GONE);
        }
        // Removes the previous surface first so the container never holds two videos.
        if (mVideoView != null) {
            mPlayerContainer.removeView(mVideoView);
        }
        mVideoView = view;
        if (mPlayerContainer != null) {
            // Index 0 puts the video beneath the container's other children, so overlays stay
            // drawn over it.
            mPlayerContainer.addView(mVideoView, 0);
        }
        LogUtils.log(TAG, "addVideoView 。。。s isRemoteUser = " + mRemoteUser + " isVideoStart = " + mVideoStart + " isOffline = " + mOffline + " isLocalOffline " + mLocalOffline + ", isPlaying: " + mPlaying + " isPlayingLocal = " + mPlayingLocal + " mHasFace= " + mHasFace + " mHasFaceLocal = " + mHasFaceLocal);
        // Either blocker covers the video: a missing face on either side, either side offline, or
        // the remote playing while local is not.
        if (mRemoteUser) {
            if (!mHasFace || !mHasFaceLocal || mOffline || mLocalOffline || (mPlaying && !mPlayingLocal)) {
                showHideBlurMask(true);
            }
            // The cover is removed only when everything is clear and both playing flags agree. If
            // local plays but the remote does not, neither test matches and the cover stays as it
            // was.
            if (mHasFace && mHasFaceLocal && !mOffline && !mLocalOffline && ((mPlaying && mPlayingLocal) || (!mPlaying && !mPlayingLocal))) {
                showHideBlurMask(false);
            }
        }
    }

    /**
     * For a remote user nothing is updated until video has started. The score line is then placed
     * by game: game 1 aligns it to the end and shows the combo, and game 2 centres it and shows
     * the hit result.
     */
    public void updatePlayScore(int gameId, int keyPos, long score, int currentCombo, int result) {
        LogUtils.log(TAG, "updatePlaySocre: " + mRemoteUser + " isVideoStart: " + mVideoStart + " isLocalOffline: " + mLocalOffline + " gameid: " + gameId + " position: " + keyPos + " result: " + result);
        if (mRemoteUser && !mVideoStart) {
            return;
        }
        // Only increases: with 120 shown, a score of 100 leaves the text alone. Updates are
        // skipped while either side is offline.
        if (score > mScore && !mOffline && !mLocalOffline) {
            mPlayerScore.setText(mContext.getString(R.string.player_score, score));
            mScore = (int) score;
        }
        // The score view's params are modified in place and reapplied after the visibility change.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayerScore.getLayoutParams();
        if (1 == gameId) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            mComboFrame.showCombo(currentCombo);
        } else if (2 == gameId) {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            updateDetectResult(keyPos, result);
        }
        mPlayerScore.setVisibility(View.VISIBLE);
        mPlayerScore.setLayoutParams(layoutParams);
    }

    /**
     * Overwrites the stored uid as well as the subscription flag, so callers pass the seat's
     * current uid.
     */
    public void updateSubscribe(int uid, boolean isSub) {
        LogUtils.log(TAG, "updateSubscribe - uid: " + uid + ", subscribe: " + isSub);
        mUid = uid;
        mSubscribed = isSub;
        // The button is hidden when already followed, when the uid matches the session's getUid2
        // value, for an empty seat, or in room mode 2.
        if (mSubscribed || UserSession.getInstance().getUid2() == uid || uid == -1 || mRoomType == 2) {
            mPlayerFollow.setVisibility(GONE);
        } else {
            mPlayerFollow.setVisibility(VISIBLE);
            mPlayerFollow.setImageResource(R.drawable.ic_playview_follow);
        }
    }

    /**
     * Fills the hint with the nickname and clears it three seconds later through the shared
     * Handler, so detaching before then cancels the hide.
     */
    public void showFollowHint(String nickname) {
        mFollowFrame.setVisibility(VISIBLE);
        mFollowHint.setText(String.format(mContext.getString(R.string.str_room_follow_hint), nickname));
        // 使用 Handler 来延迟隐藏提示
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 隐藏关注提示文本和提示框
                mFollowHint.setText("");
                mFollowFrame.setVisibility(GONE);
            }
        }, 3000L); // 3秒后执行
    }

    /**
     * -1 means no result and leaves the current image. 0, 1 and 2 choose the miss, good and
     * perfect images, and any other value reaches setComboType as 0.
     */
    public void updateDetectResult(int keyPos, int res) {
        LogUtils.log(TAG, "updateDetectResult - pos: " + keyPos + ", result: " + res);
        if (-1 == res) {
            return;
        }
        int resId = 0;
        switch (res) {
            case 0://miss
                resId = R.drawable.ic_farm_detect_miss;
                break;
            case 1://good
                resId = R.drawable.ic_farm_detect_good;
                break;
            case 2://perfect
                resId = R.drawable.ic_farm_detect_perfect;
                break;
        }
        // Shown on every valid result; this method never hides it again.
        mIvDetectResult.setVisibility(View.VISIBLE);
        mIvDetectResult.setComboType(resId);
    }

    /**
     * Clears old avatar icons on every call, then shows the plain invite icon when the list is
     * null or empty, or a row of friend avatars otherwise.
     */
    public void showInviteFriends(List<MatchInviteBean.DataBean.ItemsBean> invites) {
        LogUtils.log(TAG, "showInviteFriends - size: " + (invites == null ? 0 : invites.size()));
        if (mPlayerInviteIconContainer != null) {
            mPlayerInviteIconContainer.removeAllViews();
        }
        // The hint's params are reused and given a BELOW rule pointing at whichever element is
        // visible.
        RelativeLayout.LayoutParams lp_hint = (RelativeLayout.LayoutParams) mTvPlayerInviteHint.getLayoutParams();
        int count = invites == null ? 0 : invites.size();
        if (invites == null || count <= 0) {//未邀请好友
            mIvPlayerInvite.setVisibility(VISIBLE);
            this.mPlayerInviteIconContainer.setVisibility(GONE);
            mTvPlayerInviteHint.setText(R.string.str_room_player_invite);
            lp_hint.addRule(RelativeLayout.BELOW, R.id.player_iv_invite);
            mTvPlayerInviteHint.setLayoutParams(lp_hint);
        } else {//邀请好友
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.dpToPxWithContext(mContext, 44f), ScreenUtils.dpToPxWithContext(mContext, 44f));
            // At most three avatars are drawn, so a list of five shows the first three.
            if (count > 3) {
                count = 3;
            }
            for (int i = 0; i < count; i++) {
                MatchInviteBean.DataBean.ItemsBean friendInfo = invites.get(i);
                ImageView img = new ImageView(mContext);
                if (i == 0) {
                    layoutParams.leftMargin = 0;
                } else {
                    layoutParams.leftMargin = ScreenUtils.dpToPxWithContext(mContext, -16f);
                }
                img.setLayoutParams(layoutParams);
                ImageLoader.loadCrossFade(mContext, friendInfo.getAvatar(), img);
                mPlayerInviteIconContainer.addView(img);
            }
            mIvPlayerInvite.setVisibility(GONE);
            this.mPlayerInviteIconContainer.setVisibility(VISIBLE);
            mTvPlayerInviteHint.setText(R.string.str_room_player_invite_hint);
            lp_hint.addRule(RelativeLayout.BELOW, R.id.player_ll_invite_icons);
            mTvPlayerInviteHint.setLayoutParams(lp_hint);
        }
    }

    /**
     * Implemented by the room screen; invite clicks come from the invite icon and player clicks
     * from the tile itself.
     */
    public interface OnPlayerActionListener {
        void onInviteClick();

        void onPlayerClick(int uid, String userName, boolean muted);
    }

    /**
     * Applies one room event to the flags and redraws the cover. Cases that can hide it repeat the
     * same full check as addVideoView: faces on both sides, video started, neither offline, and
     * the playing flags agreeing.
     */
    public void onStatusChange(int status) {
        LogUtils.log(TAG, "onStatusChange 。。。status = " + status + " isRemoteUser = " + mRemoteUser + " isVideoStart = " + mVideoStart + " isOffline = " + mOffline + " isLocalOffline " + mLocalOffline + ", isPlaying: " + mPlaying + " isPlayingLocal = " + mPlayingLocal + " mHasFace= " + mHasFace + " mHasFaceLocal = " + mHasFaceLocal);
        switch (status) {
            // Also cancels the no-face countdown, but only on the tile whose uid matches the
            // session's getUid2 value.
            case 1:
                mPlayerName.setVisibility(GONE);
                playerRlDesc.setBackgroundResource(0);
                if (mUid == UserSession.getInstance().getUid2()) {
                    showFaceTips(false);
                }
                break;
            // Both sides playing together, so the cover check would pass on the playing condition;
            // only the follow button is hidden here.
            case 2:
                mPlaying = true;
                mPlayingLocal = true;
                mPlayerFollow.setVisibility(GONE);
                break;
            // Remote playing without local: the cover is forced on.
            case 3:
                mPlayingLocal = false;
                mPlaying = true;
                if (mRemoteUser && mPlaying) {
                    showHideBlurMask(true);
                }
                break;
            // Clears both playing flags, then removes the cover only if every other condition is
            // already met.
            case 4:
                mPlaying = false;
                mPlayingLocal = false;
                if (mHasFace && mHasFaceLocal && mVideoStart && !mOffline && !mLocalOffline) {
                    showHideBlurMask(false);
                }
                break;
            // Sets the remote offline flag and also clears mPlaying, so the state text reads
            // offline rather than playing.
            case 101:
                mOffline = true;
                mPlaying = false;
                showHideBlurMask(true);
                break;
            // After the remote reconnects, a muted seat is muted again on the Agora engine so the
            // stream stays silent.
            case 102:
                mOffline = false;
                if (mHasFace && mHasFaceLocal && mVideoStart && !mOffline && !mLocalOffline && ((mPlaying && mPlayingLocal) || (!mPlaying && !mPlayingLocal))) {
                    showHideBlurMask(false);
                }
                if (mMuted) {
                    AgoraEngineManager.getInstance().muteRemoteStream(mUid, true);
                }
                break;
            // For a remote tile this just covers the video. The local tile instead gets an offline
            // background with the state text centred and the avatar parts hidden.
            case 103:
                mLocalOffline = true;
                if (mRemoteUser) {
                    showHideBlurMask(true);
                } else {
                    if (mPlayerBg != null) {
                        mPlayerBg.setVisibility(VISIBLE);
                        mPlayerBg.setBackgroundResource(R.drawable.shape_bg_player_offline);
                    }
                    mPlayerDef.setVisibility(GONE);
                    mPlayerIcon.setVisibility(GONE);
                    mPlayerIconMask.setVisibility(GONE);
                    mBlurAvatarFrame.setVisibility(GONE);
                    mBlurNickname.setVisibility(GONE);
                    mBlurState.setVisibility(VISIBLE);
                    mBlurState.setText(R.string.str_room_offline);
                    RelativeLayout.LayoutParams stateLayoutParams = (RelativeLayout.LayoutParams) mBlurState.getLayoutParams();
                    stateLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mBlurState.setLayoutParams(stateLayoutParams);
                }
                break;
            case 104:
                mLocalOffline = false;
                // When the game manager reports status 4 or 5, the local playing flag is cleared
                // before the cover check.
                int curStatus = GameStatusManager.getInstance().getCurStatus();
                if (curStatus == 4 || curStatus == 5) {
                    mPlayingLocal = false;
                }
                if (mRemoteUser) {
                    if (mHasFace && mHasFaceLocal && mVideoStart && !mOffline && !mLocalOffline && ((mPlaying && mPlayingLocal) || (!mPlaying && !mPlayingLocal))) {
                        showHideBlurMask(false);
                    }
                } else {
                    mPlayerBg.setVisibility(GONE);
                }
                break;
            // Video stopped: the cover goes on regardless of other flags.
            case 105:
                mVideoStart = false;
                showHideBlurMask(true);
                break;
            // Video started: the cover comes off only if the full check passes.
            case 106:
                mVideoStart = true;
                if (mHasFace && mHasFaceLocal && mVideoStart && !mOffline && !mLocalOffline && ((mPlaying && mPlayingLocal) || (!mPlaying && !mPlayingLocal))) {
                    showHideBlurMask(false);
                }
                break;
            // On the local tile this ends the no-face countdown instead of touching the cover.
            case 107:
                mHasFaceLocal = true;
                if (mRemoteUser) {
                    if (mHasFace && mHasFaceLocal && mVideoStart && !mOffline && !mLocalOffline && ((mPlaying && mPlayingLocal) || (!mPlaying && !mPlayingLocal))) {
                        showHideBlurMask(false);
                    }
                } else {
                    showFaceTips(false);
                }
                break;
            // On the local tile this shows the no-face layout with fixed texts and no countdown.
            case 108:
                mHasFaceLocal = false;
                if (mRemoteUser) {
                    showHideBlurMask(true);
                } else {
                    mLocalNoFaceLayout.setVisibility(VISIBLE);
                    mLocalNoFaceTitle.setText(mContext.getString(R.string.str_room_self_no_face_title_in_steady));
                    mLocalNoFaceHint.setText(mContext.getString(R.string.str_room_self_no_face_hint_in_steady));
                }
                break;
            // Remote face flags: 109 may remove the cover and 110 always applies it.
            case 109:
                mHasFace = true;
                if (mHasFace && mHasFaceLocal && mVideoStart && !mOffline && !mLocalOffline && ((mPlaying && mPlayingLocal) || (!mPlaying && !mPlayingLocal))) {
                    showHideBlurMask(false);
                }
                break;
            case 110:
                mHasFace = false;
                showHideBlurMask(true);
                break;
            // Empties the seat, so later tile clicks are ignored, and covers the video with the
            // exited state.
            case 111:
                mUserExited = true;
                mUid = -1;
                showHideBlurMask(true);
                break;
            // Only updates the flag; the cover is re-evaluated by the next event that checks it.
            case 112:
                mPlayingLocal = false;
                break;
            // Covers the video only while local is still playing; otherwise nothing is redrawn.
            case 113:
                mPlaying = false;
                if (mPlayingLocal) {
                    showHideBlurMask(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only toggles the mute icon and stores the flag; the stream itself is muted elsewhere or on
     * reconnect in onStatusChange.
     */
    public void setMuted(boolean muted) {
        this.mMuted = muted;
        if (mMuted) {
            playerIvMuted.setVisibility(VISIBLE);
        } else {
            playerIvMuted.setVisibility(GONE);
        }
    }

}
