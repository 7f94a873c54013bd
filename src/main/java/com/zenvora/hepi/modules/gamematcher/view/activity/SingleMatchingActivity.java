/*
 * Runs a single-player expression game over a live camera preview, with beauty and filter
 * settings. Tapping start sets a loading state and asks the presenter for play info.
 * updatePlayInfo downloads the assets and parses each rule file's emoji timeline into mEmojiMap on
 * an IO thread, then loads static material, runs a countdown and mounts an EmojiExpressionView
 * whose score callback resets the screen for another round. Face attribute events from the camera
 * render pass through mHandler into three comma-joined buffers until ten samples are taken.
 * onRelease tears down the player, the render, the dialog, the subscription and the handler, and
 * resets the report state.
 */
package com.zenvora.hepi.modules.gamematcher.view.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.BeautyBean;
import com.zenvora.hepi.bean.BodyKeyPointBean;
import com.zenvora.hepi.bean.EmojiInfo;
import com.zenvora.hepi.bean.socket.PlayInfoBean;
import com.zenvora.hepi.core.GameSocketManager;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.modules.gamematcher.view.dialog.BeautyDialog;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.presenter.match.SingleMatchingPresenter;
import com.zenvora.hepi.nativeapi.body_move_detect.YXFace106Point;
import com.zenvora.hepi.thirdparty.sensetime.BaseCameraRender;
import com.zenvora.hepi.thirdparty.sensetime.SensetimeCameraRender;
import com.zenvora.hepi.tricks.Base.BaseTricks;
import com.zenvora.hepi.tricks.Base.LoadingCallback;
import com.zenvora.hepi.tricks.Base.ReadyCallback;
import com.zenvora.hepi.tricks.Base.TricksCallback;
import com.zenvora.hepi.tricks.Base.TricksPaths;
import com.zenvora.hepi.tricks.common.CountDownView;
import com.zenvora.hepi.tricks.facialexpression.EmojiExpressionView;
import com.zenvora.hepi.tricks.facialexpression.View.FrameAnimationDrawable;
import com.zenvora.hepi.tricks.facialexpression.View.MaterialLoadingView;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.FileUtils;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ScreenUtils2;
import com.zenvora.hepi.util.ToastUtils;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.hepi.player.VideoPlayer;
import com.zenvora.hepi.agora.VideoCaptureFrame;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单人表情游戏页面
 */
public class SingleMatchingActivity extends BaseActivity {

    private static final String TAG = SingleMatchingActivity.class.getSimpleName();

    /**
     * Set to this in initView before initTitleBar and initAnimations read it; the click handler
     * also uses it for toast text.
     */
    private Context mContext;
    public RelativeLayout mRlTitle;

    /**
     * Stays null until the countdown finishes and startEmojiGame runs, so the frame callback and
     * onRelease check for null first.
     */
    private BaseTricks mGame;

    public ImageView mIvBack;
    public TextView mTvTitle;
    public TextView mTvStart;

    /**
     * Holds the rule-parsing subscription; it is disposed and nulled when parsing finishes, fails
     * or the activity is released.
     */
    private Disposable mDisposable;

    public TextView mBeauty;
    public TextView mFilter;

    /**
     * 摄像头渲染视图容器
     */
    public FrameLayout mCameraContainer;
    public FrameLayout mContainer;

    /**
     * 美颜滤镜
     */
    private BeautyDialog mBeautyDialog;
    /**
     * Reloaded from UserSession on each onResume while a camera render exists and saved back in
     * onPause; the beauty callbacks edit it in place only when it is non-null.
     */
    private BeautyBean mBeautyBean;
    private SensetimeCameraRender mCameraRender;

    /**
     * Built once on first use and reused for every new BeautyDialog instance.
     */
    private BeautyDialog.BeautyCallback mBeautyListener;
    /**
     * Bound to the looper of the thread that calls initMessageHandler; it only handles what 1001,
     * which onStickerEvent posts.
     */
    private Handler mHandler;

    /**
     * Set by updatePlayInfo; its game id filters material callbacks and its record id goes into
     * the solo result report.
     */
    private PlayInfoBean mPlayInfo;

    private VideoPlayer mVideoPlayer;

    public CountDownView mCountDownView;

    /**
     * Keyed by the uid of each rule item, created lazily during parsing; getExpressionFlags reads
     * the entry for the current user.
     */
    private SparseArray<List<EmojiInfo>> mEmojiMap;

    /**
     * One-shot three-frame animation on mBottomFrameView whose end starts the SVGA animation on
     * mMiddleFrameView.
     */
    private FrameAnimationDrawable mFrameAnimator;

    public FrameLayout mAnimatorFrame;
    public TextView mGameScore;
    public ImageView mBottomFrameView;
    public SVGAImageView mMiddleFrameView;

    private SingleMatchingPresenter mMatchManager;

    /**
     * True from the end of the bottom frame animation until the SVGA animation finishes;
     * stopMiddleFrameAnimation acts only while it is true.
     */
    private boolean mBottomAnimationEnded = false;

    /**
     * Counts only well-formed sticker events; reaching 10 triggers finishFaceReport.
     */
    private int mMessageCount;
    /**
     * Each of the three buffers receives one value plus a trailing comma per accepted event, so
     * their entries line up by index.
     */
    private StringBuffer mGenderBuffer;
    private StringBuffer mFaceDataBuffer;
    private StringBuffer mTimestampBuffer;
    /**
     * Makes finishFaceReport run at most once until onRelease clears it, so the trailing comma is
     * never trimmed twice.
     */
    private boolean mStatsReported = false;

    /**
     * 多控件共享点击事件
     */
    DebouncedClickListener mClickListener = new DebouncedClickListener() {
        @Override
        public void onClicked(View view) {
            // Dispatches by view id; the back, start, beauty and filter views all share this one
            // debounced listener.
            switch (view.getId()) {
                case R.id.white_iv_back:
                    finish();
                    break;
                case R.id.match_tv_start:
                    // Checks the network before any state changes, so with no connection the
                    // button stays in its idle state.
                    if (!NetworkMonitor.getInstance().isConnected()) {
                        ToastUtils.show(mContext.getString(R.string.s_no_available_network));
                        return;
                    }
                    // Switches to the loading look before the request; the failure paths in this
                    // class undo it with setStartButtonLoading(false).
                    setStartButtonLoading(true);
                    if (mMatchManager != null) {
                        mMatchManager.loadPlayInfo();
                    }
                    break;
                case R.id.match_tv_beauty:
                    // Type 1 is passed for the beauty button and type 2 for the filter button to
                    // BeautyDialog.newInstance.
                    showBeautyDialog(1);
                    break;
                case R.id.match_tv_filter:
                    showBeautyDialog(2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Closes the face attribute sample: it trims the separators, turns off attribute detection on
     * the render, and marks the report done; it runs on the tenth event or on release.
     */
    private void finishFaceReport() {
        if (mStatsReported) {
            return;
        }
        LogUtils.log(TAG, "faceAttriReport");
        // 去掉末尾的分隔符
        if (mGenderBuffer != null && mGenderBuffer.length() > 0) {
            // Example: after samples "1,2," the gender buffer becomes "1,2"; the face and
            // timestamp buffers are trimmed the same way.
            mGenderBuffer.deleteCharAt(mGenderBuffer.length() - 1);
        }
        if (mFaceDataBuffer != null && mFaceDataBuffer.length() > 0) {
            mFaceDataBuffer.deleteCharAt(mFaceDataBuffer.length() - 1);
        }
        if (mTimestampBuffer != null && mTimestampBuffer.length() > 0) {
            mTimestampBuffer.deleteCharAt(mTimestampBuffer.length() - 1);
        }
        if (mCameraRender != null) {
            // Turns off the attribute detection that initData enabled.
            mCameraRender.setAttributeEnabled(false);
        }
        // Only the count is reset; the trimmed buffers stay as they are until onRelease nulls
        // them.
        mMessageCount = 0;
        mStatsReported = true;
    }

    /**
     * Builds expression trigger flags for keys 1 to 5 from the current user's emoji timeline. A
     * key becomes true when some entry's first expression equals it; entries with no expressions
     * are skipped, and first expressions outside 1 to 5 are ignored. Returns null when no timeline
     * has been parsed yet for the current user.
     */
    private SparseArray getExpressionFlags() {
        if (mEmojiMap != null) {
            // The current user's uid is cast to int to match the int keys that parseLocalRules
            // stores.
            List<EmojiInfo> emojiList = mEmojiMap.get((int) UserSession.getInstance().getUid2());
            if (emojiList == null) {
                return null;
            }
            SparseArray<Boolean> triggers = new SparseArray<>();
            triggers.put(1, false);
            triggers.put(2, false);
            triggers.put(3, false);
            triggers.put(4, false);
            triggers.put(5, false);
            for (EmojiInfo info : emojiList) {
                int[] expressions = info.emojiExpressionBs;
                if (expressions == null || expressions.length <= 0) {
                    continue;
                }
                int expression = expressions[0];
                // Linear scan over the five keys, stopping at the first match. Example: first
                // expressions 3, 7, 3 set key 3 to true once; 7 matches no key and changes
                // nothing.
                int size = triggers.size();
                for (int i = 0; i < size; i++) {
                    int key = triggers.keyAt(i);
                    boolean value = triggers.valueAt(i);
                    if (expression == key) {
                        if (!value) {
                            triggers.setValueAt(i, true);
                        }
                        break;
                    }
                }
            }
            return triggers;
        }
        return null;
    }

    /**
     * Wires the camera render's detection output to the game and the handler, and attaches the
     * shared listener to the action buttons.
     */
    private void setupCameraCallbacks() {
        mCameraRender.setListener(new BaseCameraRender.FrameListener() {
            @Override
            public void onTrackIdsChanged(long[] trackedIds) {

            }

            @Override
            public void onFrameDetected(int msg, boolean[] flags, BodyKeyPointBean[] datas, YXFace106Point face, int width, int height) {
                if (mGame != null) {
                    // Detection flags go to the running game; until startEmojiGame creates it they
                    // are dropped.
                    mGame.onFlags(flags);
                }
            }

            @Override
            public void onStickerEvent(String event) {
                if (mHandler != null) {
                    // Posts the raw event string to mHandler so parsing and buffer appends run on
                    // the handler's thread, one message at a time.
                    Message message = mHandler.obtainMessage(1001);
                    message.obj = event;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onBodyDetected(VideoCaptureFrame frame) {

            }
        });

        // The back button gets the same listener in initTitleBar.
        mTvStart.setOnClickListener(mClickListener);
        mBeauty.setOnClickListener(mClickListener);
        mFilter.setOnClickListener(mClickListener);
    }

    /**
     * Builds the pass animations: three drawables named ic_pass_0 to ic_pass_2, looked up by name
     * at 100 ms each (300 ms in all), followed by an SVGA clip decoded from assets.
     */
    private void initAnimations() {
        try {
            mFrameAnimator = new FrameAnimationDrawable(mBottomFrameView);
            for (int i = 0; i < 3; i++) {
                String resName = "ic_pass_" + i;
                int drawable = mContext.getResources().getIdentifier(resName, "drawable", mContext.getPackageName());
                Drawable drawable1 = ContextCompat.getDrawable(mContext, drawable);
                mFrameAnimator.addFrame(drawable1, 100);
            }
            // One-shot, so the end listener fires once per start and chains into the middle
            // animation.
            mFrameAnimator.setOneShot(true);
            mFrameAnimator.setEndListener(new FrameAnimationDrawable.OnFrameAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    LogUtils.log(TAG, "bottomAnimator - onEnd");
                    if (mMiddleFrameView != null) {
                        // The flag is set before the SVGA starts, so a release during playback
                        // will stop it.
                        mBottomAnimationEnded = true;
                        mMiddleFrameView.startAnimation();
                    }
                }
            });

            SVGAParser parser = new SVGAParser(this);
            mMiddleFrameView.setCallback(new SVGACallback() {
                @Override
                public void onFinished() {
                    // Cleared on finish so stopMiddleFrameAnimation leaves a finished animation
                    // alone.
                    mBottomAnimationEnded = false;
                }

                @Override
                public void onPause() {

                }

                @Override
                public void onRepeat() {
                }

                @Override
                public void onStep(int i, double v) {

                }
            });
            // Decoding is asynchronous; the drawable is set on mMiddleFrameView only when decoding
            // completes, and decode errors are ignored.
            parser.decodeFromAssets("pass.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoItem) {
                    SVGADrawable drawable = new SVGADrawable(svgaVideoItem);
                    mMiddleFrameView.setImageDrawable(drawable);
                }

                @Override
                public void onError() {

                }
            });
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError while loading frames keeps whatever was built so far, so the
            // frame animator may hold fewer than three frames.
            e.printStackTrace();
        }
    }

    private void initMessageHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Expects "timestamp,gender,faceData". Example: "500,female,0.8" appends "500,"
                // and "0.8," to the timestamp and face buffers and "2," to the gender buffer.
                if (msg.what == 1001) {
                    if (msg.obj == null || !(msg.obj instanceof String)) {
                        return;
                    }
                    String result = (String) msg.obj;
                    String[] all = result.split(",");
                    // split drops trailing empty strings, so "500,male," gives two parts and is
                    // rejected like any count other than three.
                    if (all == null || all.length != 3) {
                        return;
                    }
                    // The count rises only after validation, so malformed events do not count
                    // toward the ten-sample limit.
                    mMessageCount++;
                    if (mGenderBuffer == null) {
                        mGenderBuffer = new StringBuffer();
                    }
                    if (mFaceDataBuffer == null) {
                        mFaceDataBuffer = new StringBuffer();
                    }
                    if (mTimestampBuffer == null) {
                        mTimestampBuffer = new StringBuffer();
                    }
                    String timestamp = all[0];
                    String gender = all[1];
                    String faceData = all[2];
                    mTimestampBuffer.append(timestamp).append(",");
                    mFaceDataBuffer.append(faceData).append(",");
                    // 性别：1 男，2 女，0 未知
                    int genderValue = 0;
                    // Any gender text other than "male" or "female", including an empty one, is
                    // recorded as 0.
                    if (!TextUtils.isEmpty(gender)) {
                        if ("male".equals(gender)) {
                            genderValue = 1;
                        } else if ("female".equals(gender)) {
                            genderValue = 2;
                        }
                    }
                    mGenderBuffer.append(genderValue).append(",");
                    if (mMessageCount >= 10) {
                        finishFaceReport();
                    }
                }
            }
        };
    }

    private void initTitleBar() {
        // Pushes the title bar below the status bar, which initView has made transparent so
        // content draws under it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlTitle.getLayoutParams();
        params.topMargin = ScreenUtils2.getStatusBarHeight(mContext);
        mRlTitle.setLayoutParams(params);
        mTvTitle.setText(R.string.activity_match_single_title);
        mIvBack.setOnClickListener(mClickListener);
    }

    /**
     * 创建表情游戏视图
     */
    private void startEmojiGame() {
        // The game view receives the play info, the parsed timelines and mGameListener, which
        // receives its score and video events.
        mGame = new EmojiExpressionView(this, mPlayInfo, mEmojiMap, mGameListener);
        RelativeLayout rootView = mGame.findViewById(R.id.rootView);
        // Clears the root layout's background resource.
        rootView.setBackgroundResource(0);
    }

    /**
     * 加载游戏静态素材，完成后开始倒计时
     */
    private void loadStaticMaterial() {
        // The material callback is passed for the current game id; onRelease replaces it by
        // passing -1 and null.
        GameSocketManager.getInstance().loadMaterial(mPlayInfo.getGame().getGameId(), new GameSocketManager.MaterialCallback() {
            @Override
            public void onFailed(int code) {
                // Once finishHandled is set, callbacks arriving later do nothing.
                if (finishHandled) {
                    return;
                }
                LogUtils.log(TAG, "getStaticMaterial onFailed");
                // A material failure restores the idle start button so the user can try again.
                setStartButtonLoading(false);
            }

            @Override
            public void onComplete(int gameId) {
                // 只处理当前游戏的素材
                if (mPlayInfo != null && mPlayInfo.getGame().getGameId() != gameId) {
                    return;
                }
                if (finishHandled) {
                    return;
                }
                LogUtils.log(TAG, "getStaticMaterial onComplete");
                startCountDown();
            }
        });
        // Pushes the expression flags to the render after requesting material; no push happens
        // when the current user has no parsed timeline.
        if (getExpressionFlags() != null && getExpressionFlags().size() > 0 && mCameraRender != null) {
            mCameraRender.updateTriggerFlags(true, getExpressionFlags());
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        LogUtils.log(TAG, "startCountDown");
        // Hides the start button and shows the countdown in its place.
        mTvStart.setVisibility(View.GONE);
        mCountDownView.setVisibility(View.VISIBLE);

        mCountDownView.setBackgroundResource(0);

        mCountDownView.startCountDown(true, new ReadyCallback() {
            @Override
            public void onReady() {
                LogUtils.log(TAG, "onFinsh");
                // The countdown can end after finishing has begun, so the game is created only
                // while finishHandled is unset.
                if (finishHandled) {
                    return;
                }
                startEmojiGame();
                // The game view is created before beginGame, which needs mGame in order to mount
                // it and start its timer.
                beginGame();
            }
        });
    }

    /**
     * 倒计时结束后才开始的游戏
     */
    private void beginGame() {
        mCountDownView.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);
        if (mGame != null && mContainer != null) {
            // Clears the container first so that after a replay it holds only the new game view.
            mContainer.removeAllViews();
            mContainer.addView(mGame);
        }
        if (mGame != null) {
            LogUtils.log(TAG, "startGame");
            // initTimer is called only after the view is attached to the container.
            mGame.initTimer();
        }
    }

    private void stopMiddleFrameAnimation() {
        if (mBottomAnimationEnded) {
            // Stops the SVGA only while it was started by the bottom animation and has not
            // finished.
            mMiddleFrameView.stopAnimation(true);
        }
    }

    @Override
    public void initView() {
        // The layout must be set before ButterKnife binds views and before the helpers that touch
        // those views run.
        setContentView(R.layout.activity_match_single);
        ScreenUtils2.setTransparentStatusBar(this);
        ButterKnife.bind(this);
        mContext = this;
        initTitleBar();
        initAnimations();
    }

    @Override
    public void onRelease() {
        LogUtils.log(TAG, "release");
        // Closes the face report first; the buffers it trims are dropped further down.
        finishFaceReport();
        if (mVideoPlayer != null) {
            mVideoPlayer.reset(true);
            mVideoPlayer = null;
        }
        if (mCameraRender != null) {
            mCameraRender.release();
            mCameraRender = null;
        }
        if (mBeautyDialog != null) {
            mBeautyDialog.releaseResources();
            mBeautyDialog = null;
        }
        if (mGame != null) {
            // The game is reset but the reference is kept.
            mGame.reset();
        }
        if (mMatchManager != null) {
            mMatchManager.detach();
        }
        if (mFrameAnimator != null) {
            mFrameAnimator.recycleFrames();
            mFrameAnimator = null;
        }
        // Runs after the frame animator is recycled, which has no effect on the flag this check
        // reads.
        stopMiddleFrameAnimation();
        // 清除素材加载回调
        GameSocketManager.getInstance().loadMaterial(-1, null);
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        if (mHandler != null) {
            // Removes any pending 1001 messages so no buffer work runs after release.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mGenderBuffer != null) {
            mGenderBuffer = null;
        }
        if (mFaceDataBuffer != null) {
            mFaceDataBuffer = null;
        }
        if (mTimestampBuffer != null) {
            mTimestampBuffer = null;
        }
        mMessageCount = 0;
        // Clearing the flag lets a later session report again.
        mStatsReported = false;
    }

    @Override
    protected void onPause() {
        LogUtils.log(TAG, "onPause");
        if (mCameraRender != null) {
            mCameraRender.onPause();
        }
        // Saves the current beauty settings so the next onResume loads them back.
        UserSession.getInstance().setBeautyBean(mBeautyBean);
        if (mVideoPlayer != null && mVideoPlayer.isPlaying()) {
            mVideoPlayer.pause();
        }
        // super.onPause runs after the render and player are paused.
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log(TAG, "onResume");
        if (mCameraRender != null) {
            // The bean is reread on every resume, replacing the in-memory instance that the dialog
            // callbacks edit.
            mBeautyBean = UserSession.getInstance().getBeautyBean();
            mCameraRender.setBeautyBean(mBeautyBean);
            mCameraRender.onResume();
        }
        if (mVideoPlayer != null && mVideoPlayer.isPaused()) {
            mVideoPlayer.start();
        }
    }

    @Override
    public void initData() {
        mCameraRender = new SensetimeCameraRender(this);
        // Attribute detection starts enabled here; finishFaceReport turns it off once ten samples
        // arrive.
        mCameraRender.setAttributeEnabled(true);
        mCameraRender.setExpressionEnabled(true);
        mCameraRender.setJianFeiEnabled(true);
        // The render view is added to the camera container as the preview.
        mCameraContainer.addView(mCameraRender);
        mMatchManager = new SingleMatchingPresenter();
        mMatchManager.attach(this);
        // Starts in the idle state: the start text, white color and visible beauty button.
        setStartButtonLoading(false);
        // The handler is created before the camera callbacks are set, so sticker events always
        // find it.
        initMessageHandler();
        setupCameraCallbacks();
    }

    public void updatePlayInfo(PlayInfoBean data) {
        LogUtils.log(TAG, "updateData");
        if (data != null) {
            // The play info is stored before loading so the material and report steps can read it.
            mPlayInfo = data;
            MaterialLoadingView loadingView = new MaterialLoadingView(mContext, data, new LoadingCallback() {

                @Override
                public void onLoadingSuccess() {
                    // A successful download parses the rule files; parseLocalRules then chains
                    // into loadStaticMaterial.
                    if (finishHandled) {
                        return;
                    }
                    try {
                        List<PlayInfoBean.AssetBean.RulesBean> rules = data.getAsset().getRules();
                        if (rules != null && rules.size() > 0) {
                            parseLocalRules(rules);
                        }
                    } catch (Exception e) {
                        LogUtils.log(TAG, "materailDownloadDone  e = " + e);
                    }
                    LogUtils.log(TAG, "startLoadingMaterial  onLoadingSuccess");
                }

                @Override
                public void onLoadingProgress(int progress) {
                    if (finishHandled) {
                        return;
                    }
                    // Each progress callback restores the idle start button.
                    setStartButtonLoading(false);
                    LogUtils.log(TAG, "startLoadingMaterial  onLoadingFailed");
                }
            });
            loadingView.loadAssets();
        } else {
            // Null play info returns the button to its idle state.
            setStartButtonLoading(false);
        }
    }

    private void setStartButtonLoading(boolean loading) {
        // The score frame is hidden in both states, so a new round starts without the last score.
        mAnimatorFrame.setVisibility(View.GONE);
        mBeauty.setVisibility(loading ? View.GONE : View.VISIBLE);
        mTvStart.setText(loading ? R.string.activity_match_single_start_loading : R.string.activity_match_single_start_play);
        // While loading, the text is drawn in translucent white; otherwise in white.
        int resid = ContextCompat.getColor(this, loading ? R.color.transparent_30_white : R.color.white);
        mTvStart.setTextColor(resid);
    }

    private void showScore(int foodAmount) {
        // A zero or negative amount hides the score frame and skips the animations.
        if (foodAmount <= 0) {
            mAnimatorFrame.setVisibility(View.GONE);
            return;
        }
        mAnimatorFrame.setVisibility(View.VISIBLE);
        mGameScore.setText(String.valueOf(foodAmount));
        if (mFrameAnimator != null) {
            // Starting the bottom frames also starts the SVGA once they end.
            mFrameAnimator.start();
        }
    }

    private void showBeautyDialog(int type) {
        // A new dialog is made on every tap and stored in mBeautyDialog, which onRelease releases.
        mBeautyDialog = BeautyDialog.newInstance(type);
        if (mBeautyListener == null) {
            mBeautyListener = new BeautyDialog.BeautyCallback() {
                @Override
                public void onBeautyValueChanged(int current, int pos) {
                    LogUtils.log(TAG, "current = " + current + ", pos = " + pos);
                    if (mBeautyBean != null) {
                        // Stores pos under the key current in the bean and applies it to the
                        // render straight away.
                        mBeautyBean.getmBeautyInfo().put(current, pos);
                        mCameraRender.setBeautyValue(current, pos);
                    }
                }

                @Override
                public void onReset() {
                    if (mBeautyBean != null) {
                        // Example: with four entries, keys 0 to 3 are each set to 20 in the bean
                        // and on the render.
                        for (int i = 0; i < mBeautyBean.getmBeautyInfo().size(); i++) {
                            mBeautyBean.getmBeautyInfo().put(i, 20);
                            mCameraRender.setBeautyValue(i, 20.0);
                        }
                    }
                }

                @Override
                public void onEmojiRank(int rank) {

                }

                @Override
                public void onFilterSelected(String name, int position) {
                    // A non-empty name is applied as a sticker; an empty one removes all stickers
                    // and turns stickers off.
                    if (!TextUtils.isEmpty(name)) {
                        mCameraRender.changeSticker(true, name, 0);
                    } else {
                        mCameraRender.removeAllStickers();
                        mCameraRender.changeSticker(false, null, 0);
                    }
                    if (mBeautyBean != null) {
                        mBeautyBean.setSelectProp(name, position);
                    }
                }

                @Override
                public void onStickerSelected(String name, int position) {
                    // Applies the name as the render's filter style and records the selection in
                    // the bean.
                    mCameraRender.setFilterStyle(name);
                    if (mBeautyBean != null) {
                        mBeautyBean.setmSelectFilter(name, position);
                    }
                }

                @Override
                public void onDismiss() {

                }
            };
        }
        mBeautyDialog.setCallback(mBeautyListener);
        if (!mBeautyDialog.isAdded()) {
            mBeautyDialog.show(getSupportFragmentManager(), "Beauty");
        }
    }

    private TricksCallback mGameListener = new TricksCallback() {

        @Override
        public void onPlayEvent(int event, int angle, int beginAngle, int beginPosX, int beginPosY, int posX, int posY, int distance) {

        }

        @Override
        public void onStringEvent(int event, String[] params) {

        }

        @Override
        public void onScoreReport(int timestamp, int stickerId, int combo, int star, int comboTimingToAdd) {
            // Score reports after finishing has begun are ignored.
            if (finishHandled) {
                return;
            }
            // Shows the amount of comboTimingToAdd in the score frame and reports it as the solo
            // result under the current record id.
            showScore(comboTimingToAdd);
            if (mPlayInfo != null) {
                HttpManager.getInstance().reportSoloResult(null,
                        mPlayInfo.getRecordId(), timestamp, stickerId, combo, star, comboTimingToAdd);
            }
            LogUtils.log(TAG, "gameOver");

            // Puts the start button back with the replay text so the user can start another round.
            mTvStart.setVisibility(View.VISIBLE);
            mTvStart.setText(R.string.activity_match_single_start_again);
            mTvStart.setTextColor(ContextCompat.getColor(SingleMatchingActivity.this, R.color.white));

            mContainer.setVisibility(View.GONE);
            if (mVideoPlayer != null) {
                // Any effect video still playing is stopped and dropped when the round ends.
                mVideoPlayer.reset(true);
                mVideoPlayer = null;
            }
        }

        @Override
        public void onErrorReport(int type, String reasonMessage) {

        }

        @Override
        public void onVideoEffect(String path) {
            playVideo(path);
        }

        @Override
        public long getElapsedTime() {
            // Returns the player's current position, or 0 when no effect video is loaded.
            if(mVideoPlayer != null) {
                return mVideoPlayer.getCurrentPosition();
            }
            return 0;
        }

    };

    /**
     * Starts a new player each time, with a null surface; the previous mVideoPlayer is reset and
     * replaced by the new player.
     */
    public void playVideo(String path) {
        if (mVideoPlayer != null) {
            mVideoPlayer.reset(true);
        }
        mVideoPlayer = new VideoPlayer();
        mVideoPlayer.setContext(this);
        mVideoPlayer.setUri(Uri.parse(path));
        mVideoPlayer.setSurface((Surface) null);
        // Opens with false and then calls start right away.
        mVideoPlayer.openAsync(false);
        mVideoPlayer.start();
    }

    /**
     * 解析本地规则文件中的表情时间轴，全部解析完成后加载静态素材
     */
    private void parseLocalRules(List<PlayInfoBean.AssetBean.RulesBean> data) {
        // originSize is the number of rule files; loadStaticMaterial runs once that many files
        // have parsed successfully.
        int originSize = data.size();
        LogUtils.log(TAG, "parserLocalJson originSize = " + originSize);
        // Counts files that parsed, including valid JSON with no timing array, which still counts
        // but adds nothing to mEmojiMap.
        AtomicInteger count = new AtomicInteger(0);
        mDisposable = Observable.fromIterable(data).flatMap(new Function<PlayInfoBean.AssetBean.RulesBean, ObservableSource<Integer>>() {
            @Override
            public ObservableSource<Integer> apply(PlayInfoBean.AssetBean.RulesBean item) {
                // Each rule file is read from the dynamic assets path on the IO scheduler.
                String path = TricksPaths.dynamicPath + File.separator + item.getRule().getName();
                String content = FileUtils.readFileToString(path);
                LogUtils.log(TAG, "parserLocalJson path: " + path);
                if (!TextUtils.isEmpty(content)) {
                    LogUtils.log(TAG, "parserLocalJson is not Empty: " + path);
                    try {
                        JSONObject object = new JSONObject(content);
                        JSONArray timings = object.optJSONArray("timing");
                        if (timings != null && timings.length() > 0) {
                            Gson gson = new Gson();
                            List<EmojiInfo> timingArrayList = gson.fromJson(timings.toString(), new EmojiListType(SingleMatchingActivity.this).getType());
                            if (timingArrayList != null && timingArrayList.size() > 0) {
                                if (mEmojiMap == null) {
                                    // Capacity 6 is only an initial size; more uids still fit.
                                    mEmojiMap = new SparseArray<>(6);
                                }
                                mEmojiMap.put(item.getUid(), timingArrayList);
                            }
                        }
                        count.incrementAndGet();
                        // Emits the running count. Example: three files emit 1, 2 and 3, and the
                        // subscriber loads material on 3.
                        return Observable.just(count.get());
                    } catch (JSONException e) {
                        LogUtils.log(TAG, e.toString());
                    }
                }
                // Empty content or a JSON error emits -1, which the subscriber treats as failure.
                return Observable.just(-1);
            }
        }).onErrorResumeNext(new Function<Throwable, ObservableSource<Integer>>() {
            @Override
            public ObservableSource<Integer> apply(Throwable throwable) {
                // Any other exception, such as a Gson parse error or a missing rule, is turned
                // into a single -1, which ends the stream.
                return Observable.just(-1);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<Integer>) integer -> {
            LogUtils.log(TAG, "parserLocalJson integer: " + integer);
            // On -1 the button returns to idle and the subscription is disposed, so any remaining
            // files are skipped.
            if (integer == -1) {
                LogUtils.log(TAG, "json 解析出错");
                setStartButtonLoading(false);
                if (mDisposable != null) {
                    mDisposable.dispose();
                    mDisposable = null;
                }
                return;
            }
            if (integer == originSize) {
                loadStaticMaterial();
                // The subscription is disposed once loading starts.
                if (mDisposable != null) {
                    mDisposable.dispose();
                    mDisposable = null;
                }
            }
        }, (Consumer<Throwable>) throwable -> {
            // This path disposes the subscription but leaves the button as it is.
            LogUtils.log(TAG, "json 解析出错");
            if (mDisposable != null) {
                mDisposable.dispose();
                mDisposable = null;
            }
        });
    }
}
