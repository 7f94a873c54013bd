/*
 * Runs a facial-expression rhythm round in which the current user's emoji cues are shown ahead of
 * their beat times and scored when the detector flags a cue's expression while the run time is
 * inside that cue's timing window. The constructor inflates and binds the layout, starts decoding
 * the good and perfect SVGA effects, and precomputes for every cue its start time and six window
 * boundaries around its beat time. After that, onTimer and onFlags post numbered messages to
 * messageHandler, and the overridden phase methods add cue views, judge hits and misses, play
 * effects and report scores through the TricksCallback. maxValue works as a status gate: ticks,
 * flags and judging are ignored unless it is 103.
 */
package com.zenvora.hepi.tricks.facialexpression;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.zenvora.hepi.R;
import com.zenvora.hepi.agora.AgoraEngineManager;
import com.zenvora.hepi.app.AppContext;
import com.zenvora.hepi.bean.EmojiInfo;
import com.zenvora.hepi.bean.PlayViewPoint;
import com.zenvora.hepi.bean.socket.PlayInfoBean;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.hepi.tricks.Base.BaseTricks;
import com.zenvora.hepi.tricks.Base.TricksCallback;
import com.zenvora.hepi.tricks.Base.TricksPaths;
import com.zenvora.hepi.tricks.facialexpression.View.EmojiView;
import com.zenvora.hepi.tricks.facialexpression.View.MatchFrameLayout;

import java.io.File;
import java.util.List;

public class EmojiExpressionView extends BaseTricks {

    private static final String TAG = EmojiExpressionView.class.getSimpleName();

    /**
     * Pool of cue views, built with a size of 20 and the game id; onPhaseStart takes views from it
     * by cue index and onPhaseUpdate removes a scored view by the same list position, so the
     * position in emojiList is the key for both. reset sets it to null.
     */
    private EmojiViewPool expressionManager;

    private SparseArray<List<EmojiInfo>> emojiMap;
    /**
     * Cues of the current user, taken from emojiMap by uid2; null when the map has no entry, in
     * which case no timing is computed and onTimer and onPhaseUpdate return at once.
     */
    private List<EmojiInfo> emojiList;

    public RelativeLayout rlExpression;
    public RelativeLayout mContainer;
    public ImageView mArrow;
    public MatchFrameLayout mMatchFrameLayout;
    public RelativeLayout mRootView;
    public SVGAImageView mGoodSvga;
    public SVGAImageView mPerfectSvga;

    /**
     * Index of the last cue whose start time has passed; starting at -1 makes the first onTimer
     * check look at cue 0.
     */
    private int currentEmojiIndex = -1;
    /**
     * Latest detector flags, indexed by a cue's emojiExpressionBs[0]; onPhaseUpdate does nothing
     * while this is null.
     */
    private boolean[] hitFlags;

    /**
     * Replaced by screen width divided by the first cue's duration in initDetectionParam; the
     * literal remains only when there are no cues.
     */
    private double pixelsPerMs = 0.339;

    /**
     * Set once the timer has been realigned to the audio's elapsed time, so the realignment
     * happens at most once.
     */
    private boolean audioStarted = false;

    /**
     * True from the moment onPhaseUpdate starts the matching effect until its onFinished callback
     * hides the match frame; clearSvgaRunning reads them to stop an effect still playing.
     */
    private boolean goodRunning = false, perfectRunning = false;

    private ObjectAnimator arrowAnimator;

    public EmojiExpressionView(Context context, PlayInfoBean playInfo, SparseArray<List<EmojiInfo>> emojiMap, TricksCallback callback) {
        this(context, null, playInfo, emojiMap, callback);
    }

    public EmojiExpressionView(Context context, AttributeSet attrs, PlayInfoBean playInfo, SparseArray<List<EmojiInfo>> emojiMap, TricksCallback callback) {
        super(context, attrs);
        this.context = context;
        this.callback = callback;
        this.playInfo = playInfo;
        this.emojiMap = emojiMap;
        initView();
    }

    public void initView() {
        // Inflating with this as root attaches the layout to this view; ButterKnife.bind then uses
        // EmojiExpressionView_ViewBinding to fill the public view fields, which are null before
        // this line.
        ButterKnife.bind(LayoutInflater.from(context).inflate(R.layout.view_facial_expression, this), this);
        expressionManager = new EmojiViewPool(context, 20, playInfo.getGame().getGameId());

        emojiList = emojiMap.get((int) UserSession.getInstance().getUid2());
        initSvga();
        // Must follow the emojiList assignment, since every cue's timing is derived from that
        // list.
        initDetectionParam();
    }

    private void initSvga() {
        SVGAParser parser = new SVGAParser(context);
        // Each effect plays once; onFinished hides the match frame only when goodRunning shows
        // that a hit started it.
        mGoodSvga.setLoops(1);
        mGoodSvga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                LogUtils.log(TAG, "good - finished - run: " + goodRunning);
                if (goodRunning) {
                    if (mMatchFrameLayout != null) {
                        mMatchFrameLayout.hide();
                    }
                    goodRunning = false;
                }
            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {

            }
        });
        // Decoding is asynchronous: the drawable is attached only in onComplete, and on error only
        // a log line is written and no drawable is set.
        parser.decodeFromAssets("good.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoItem) {
                LogUtils.log(TAG, "good onComplete - " + mGoodSvga.getVisibility());
                SVGADrawable drawable = new SVGADrawable(svgaVideoItem);
                mGoodSvga.setImageDrawable(drawable);
            }

            @Override
            public void onError() {
                LogUtils.log(TAG, "good onError");
            }
        });

        mPerfectSvga.setLoops(1);
        mPerfectSvga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                LogUtils.log(TAG, "perfect finished - run: " + perfectRunning);
                if (perfectRunning) {
                    if (mMatchFrameLayout != null) {
                        mMatchFrameLayout.hide();
                    }
                    perfectRunning = false;
                }
            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {

            }
        });
        parser.decodeFromAssets("perfect.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity svgaVideoItem) {
                LogUtils.log(TAG, "perfect onComplete");
                SVGADrawable drawable = new SVGADrawable(svgaVideoItem);
                mPerfectSvga.setImageDrawable(drawable);
            }

            @Override
            public void onError() {
                LogUtils.log(TAG, "perfect onError");
            }
        });
    }

    private void initDetectionParam() {
        if (emojiList != null && emojiList.size() > 0) {
            // All cues use the first cue's duration for the rate; for example width 1080 and
            // duration 3000 ms give 1080 / 3000 = 0.36 px per ms.
            pixelsPerMs = ScreenUtils.getScreenWidth() / (double) emojiList.get(0).duration;
            LogUtils.log(TAG, "initDetectionParam - px/ms: " + pixelsPerMs + ", emojisize: " + emojiList.size());
            // Cue size is 16% of the screen width, e.g. 1080 * 0.16 = 172.8, truncated to 172; it
            // is set before the loop because computeStartTime reads it.
            EmojiView.emojiSize = (int) (ScreenUtils.getScreenWidth() * 0.16f);
            for (EmojiInfo emoji : emojiList) {
                emoji.emojiStartTime = computeStartTime(emoji);
                emoji.point = computeTimingWindows(emoji);
            }
        }
    }

    /**
     * Converts a pixel offset of half a cue plus 569/750 of the screen width into milliseconds at
     * screen width per duration, and subtracts it from the beat time. Example: width 750 and
     * emojiSize 120 give an offset of 60 + 569 = 629 px; with duration 3000 that is round(629 *
     * 3000 / 750) = 2516 ms, so a beat at 10000 starts at 7484.
     */
    private long computeStartTime(EmojiInfo info) {
        int screenWidth = ScreenUtils.getScreenWidth();
        // emojiSize / 2 is integer division, so an odd size drops the half pixel.
        double offset = (EmojiView.emojiSize / 2) + screenWidth * 569 / 750.0;
        long enlapsed = Math.round(offset * info.duration / screenWidth);
        return info.emojiBeatTime - enlapsed;
    }

    /**
     * Builds six boundaries that narrow from good to perfect and widen back; with good 400, great
     * 200, perfect 100 and a beat at 10000 they are 9800, 9900, 9950, 10050, 10100, 10200. They
     * keep this order only when good ≥ great ≥ perfect. Without a threshold bean all six stay 0
     * and the delete times are left unchanged.
     */
    private long[] computeTimingWindows(EmojiInfo info) {
        long[] point = new long[6];
        if (playInfo != null && info != null) {
            PlayInfoBean.GameBean.ParamsBean.JudgeBean.TimingThresholdBean timingThresholdBean = playInfo.getGame().getParams().getJudge().getTiming_threshold();
            if (timingThresholdBean != null) {
                // Thresholds are cast to int and halved with integer division, so an odd threshold
                // rounds each half down.
                int goodThreshold = (int) timingThresholdBean.getGood();
                int greatThreshold = (int) timingThresholdBean.getGreat();
                int perfectThreshold = (int) timingThresholdBean.getPerfect();
                long time = info.emojiBeatTime;
                point[0] = time - goodThreshold / 2;            //good最小
                point[1] = time - greatThreshold / 2;           //great最小
                point[2] = time - perfectThreshold / 2;         //perfect最小
                point[3] = time + perfectThreshold / 2;         //perfect最大
                point[4] = time + greatThreshold / 2;           //great最大
                point[5] = time + goodThreshold / 2;            //good最大
                // The delete window is the whole good range, the span in which onPhaseUpdate can
                // score this cue.
                info.deleteStartTime = time - goodThreshold / 2;
                info.deleteEndTime = time + goodThreshold / 2;
            }
        }

        return point;
    }

    @Override
    public void onViewPoint(PlayViewPoint point) {
        // A null point leaves the current layout untouched.
        if (null == point) {
            return;
        }
        // The view sits at the point's left and top margins.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) point.getWidth(), (int) point.getHeight());
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.leftMargin = point.getLeft();
        lp.topMargin = point.getTop();
        this.setLayoutParams(lp);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.log(TAG, "onDetachedFromWindow");
        // reset can run twice, here and from onPhaseEnd; its null checks make the second pass skip
        // what was already released.
        reset();
    }

    @Override
    public void reset() {
        super.reset();
        if (expressionManager != null) {
            expressionManager.destroy();
            expressionManager = null;
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer = null;
        }
        clearSvgaRunning();
        stopArrowAnimation();
        if (emojiMap != null) {
            emojiMap.clear();
            emojiMap = null;
        }

        AgoraEngineManager.getInstance().pauseAudioMixing();
    }

    private void clearSvgaRunning() {
        // Only effects flagged as started by a hit are stopped; the running flags themselves are
        // not reset here.
        if (goodRunning) {
            mGoodSvga.stopAnimation(true);
        }
        if (perfectRunning) {
            mPerfectSvga.stopAnimation(true);
        }
    }

    private void startArrowAnimation() {
        mArrow.setVisibility(VISIBLE);
        // Slides the arrow 50 px left and back over 600 ms, restarting indefinitely until
        // stopArrowAnimation cancels it.
        arrowAnimator = ObjectAnimator.ofFloat(mArrow, "translationX", 0, -50, 0);
        arrowAnimator.setDuration(600);
        arrowAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        arrowAnimator.setRepeatMode(ObjectAnimator.RESTART);
        arrowAnimator.start();
    }

    private void stopArrowAnimation() {
        if (arrowAnimator != null) {
            arrowAnimator.cancel();
            arrowAnimator = null;
        }
        // Hides the arrow even when no animation was started.
        mArrow.setVisibility(GONE);
    }

    @Override
    protected void onTimer(long runTime) {
        if (maxValue != 103) {
            return;
        }
        if (null == emojiList) {
            return;
        }

        // 检测游戏是否结束
        if (runTime >= playInfo.getAsset().getResources().get(0).getDuration()) {
            // The round ends once the run time reaches the first asset resource's duration:
            // setting maxValue to 100 stops later ticks, pending messages are dropped and 1004 is
            // posted.
            maxValue = 100;
            if (messageHandler != null) {
                messageHandler.removeCallbacksAndMessages(null);
                messageHandler.sendEmptyMessage(1004);
            }
            LogUtils.log(TAG, "stopGame time: " + runTime + ", duration: " + playInfo.getAsset().getResources().get(0).getDuration());
            return;
        }

        // Only the next cue is checked, so several start times passing in one tick are revealed
        // one per tick, each posting 1002.
        if (currentEmojiIndex + 1 < emojiList.size() && runTime >= emojiList.get(currentEmojiIndex + 1).emojiStartTime) {
            currentEmojiIndex++;
            if (messageHandler != null) {
                messageHandler.sendEmptyMessage(1002);
            }
        }

        // on the first beat, align the timer with the audio position once
        if (!emojiList.isEmpty() && emojiList.get(0) != null && runTime == emojiList.get(0).emojiBeatTime && !audioStarted && context != null) {
            long elapsed = 0;
            if (callback != null) {
                elapsed = callback.getElapsedTime();
            }
            // A non-positive elapsed time leaves both the timer and audioStarted unchanged.
            if (elapsed > 0) {
                timer.setRunTime(elapsed);
                audioStarted = true;
                LogUtils.log(TAG, "time: " + runTime + ", audiotime: "+ elapsed);
            }
        }
    }

    @Override
    public void onFlags(boolean[] flags) {
        if (maxValue != 103) {
            return;
        }
        // A null or empty array is still stored; only a non-empty one posts 1001.
        hitFlags = flags;
        if (hitFlags != null && hitFlags.length > 0) {
            if (messageHandler != null) {
                messageHandler.sendEmptyMessage(1001);
            }
        }
    }

    @Override
    public void onPhaseStart() {
        LogUtils.log(TAG, "eventHandlerEmojiStart");
        // Shows the cue at currentEmojiIndex, so onTimer must already have advanced the index to
        // at least 0.
        EmojiView faceView = expressionManager.obtain(currentEmojiIndex, emojiList.get(currentEmojiIndex));
        if (mContainer != null) {
            mContainer.addView(faceView);
        }
    }

    @Override
    public void onPhasePause() {
        // Starts the arrow, hands the first resource's file under the dynamic path to
        // onVideoEffect when it exists and the user is logged in, then sets maxValue to 103 so
        // ticks and flags are handled.
        LogUtils.log(TAG, "eventHandlerStartGame");
        startArrowAnimation();
        PlayInfoBean.AssetBean.ResourcesBean bean = playInfo.getAsset().getResources().get(0);
        if (bean != null) {
            File file = new File(TricksPaths.dynamicPath, bean.getName());
            LogUtils.log(TAG, "MESSAGE_START_GAME  filepath: " + file.getAbsolutePath() + ", name: " + bean.getName());
            if (file.exists() && AppContext.getInstance().isLoggedIn()) {
                if (callback != null) {
                    callback.onVideoEffect(file.getAbsolutePath());
                }
            }
        }
        maxValue = 103;
    }

    @Override
    public void initTimer() {
        LogUtils.log(TAG, "startGame");
        // Base timer setup runs before 1003 is posted.
        super.initTimer();
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(1003);
        }
    }

    @Override
    public void onPhaseEnd() {
        LogUtils.log(TAG, "eventHandlerGameOver");
        if (callback != null) {
            // Totals are reported first; reset then releases the views and pauses audio.
            callback.onScoreReport(hitCount, streakCount, missCount, pointCount, roundCount);
        }
        reset();
    }

    @Override
    public void onPhaseResume() {
        // Any value other than 103 stops onTimer, onFlags and onPhaseUpdate from acting; the cue
        // views are removed as well.
        maxValue = 104;
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
    }

    @Override
    public void onPhaseStop() {
        if (timer != null) {
            LogUtils.log(TAG, " mCurStatus = STATUS_PLAYING  = " + maxValue);
            // Restores the handled state only when a timer exists.
            maxValue = 103;
        }
    }

    @Override
    public void onPhaseUpdate() {
        if (emojiList == null || hitFlags == null || maxValue != 103) {
            return;
        }
        if (timer == null || playInfo == null) {
            return;
        }

        long time = timer.getRunTime();
        for (int pos = 0; pos < emojiList.size(); pos++) {
            EmojiInfo emojiInfo = emojiList.get(pos);
            // Stops at the first cue whose expression index lies outside the flag array, so an
            // empty array judges nothing.
            if (emojiInfo.emojiExpressionBs[0] >= hitFlags.length) {
                break;
            }
            if (time >= emojiInfo.deleteStartTime && time <= emojiInfo.deleteEndTime) {
                //Emoji广播命中
                if (!emojiInfo.hasDetection) {
                    if (!hitFlags[emojiInfo.emojiExpressionBs[0]]) {
                        // With the expected expression not flagged, later cues are not examined on
                        // this pass.
                        return;
                    }
                    PlayInfoBean.GameBean.ParamsBean.JudgeBean judgeBean = playInfo.getGame().getParams().getJudge();
                    long[] point = emojiInfo.point;
                    double score = 0;
                    int res = 0;
                    // Bands are open on the right, so a run time equal to point[5], the delete
                    // end, matches none: the score stays 0, the cue stays unjudged and becomes a
                    // miss on a later pass.
                    if ((time >= point[0] && time < point[1]) || (time >= point[4] && time < point[5])) {
                        score = judgeBean.getScore().getGood();
                        LogUtils.log(TAG, "good - name: " + emojiInfo.emojiName + ", time: "+ time);
                        res = R.drawable.ic_batter_good;
                    } else if ((time >= point[1] && time < point[2]) || (time >= point[3] && time < point[4])) {
                        score = judgeBean.getScore().getGreat();
                        LogUtils.log(TAG, "great - name: " + emojiInfo.emojiName + ", time: "+ time);
                        res = R.drawable.ic_batter_great;
                    } else if (time >= point[2] && time < point[3]) {
                        score = judgeBean.getScore().getPerfect();
                        LogUtils.log(TAG, "perfect - name: " + emojiInfo.emojiName + ", time: "+ time);
                        res = R.drawable.ic_batter_perfect;
                    }
                    if (score > 0) {
                        emojiInfo.hasDetection = true;
                        roundCount += score;
                        // tickCount is the current streak and pointCount the best streak so far; a
                        // miss resets only tickCount.
                        tickCount++;
                        if (tickCount > pointCount) {
                            pointCount = tickCount;
                        }
                        // combo bonus: 2 points per previous hit in the streak, capped at 8
                        int extra = tickCount >= 5 ? 8 : (tickCount - 1) * 2;

                        // Stops any effect still playing from an earlier hit before this hit may
                        // start its own.
                        clearSvgaRunning();

                        roundCount += extra;
                        mMatchFrameLayout.showBatterAndScore(res, (int) score + extra);
                        // Great hits change neither streakCount nor hitCount and start no effect;
                        // good adds to streakCount and perfect to hitCount.
                        if (res == R.drawable.ic_batter_good) {
                            streakCount++;
                            goodRunning = true;
                            mGoodSvga.startAnimation();
                            LogUtils.log(TAG, "good - pos: " + pos + ", pcount: " + hitCount + ", gcount: " + streakCount + ", mcount: " + missCount);
                        } else if (res == R.drawable.ic_batter_perfect) {
                            hitCount++;
                            perfectRunning = true;
                            mPerfectSvga.startAnimation();
                            LogUtils.log(TAG, "perfect - pos: " + pos + ", pcount: " + hitCount + ", gcount: " + streakCount + ", mcount: " + missCount);
                        }

                        if (callback != null) {
                            callback.onPlayEvent((int) score + extra, roundCount, tickCount, pointCount, hitCount, missCount, streakCount, -1);
                        }
                        // Removes the scored cue's view from the pool by its list position.
                        expressionManager.removeView(pos);
                    }
                    return;
                }
            } else if (time > emojiInfo.deleteEndTime){
                if (!emojiInfo.hasDetection) {
                    // A miss resets the streak, so the next hit's bonus starts again from 0.
                    tickCount = 0;
                    missCount++;
                    emojiInfo.hasDetection = true;
                    if (callback != null) {
                        callback.onPlayEvent(0, roundCount, tickCount, pointCount, hitCount, missCount, streakCount, -1);
                    }
                    LogUtils.log(TAG, "miss - pos: " + pos + ", pcount: " + hitCount + ", gcount: " + streakCount + ", mcount: " + missCount);
                }
            } else {
                // This cue's window has not opened, so later cues are not examined.
                return;
            }
        }
    }

}
