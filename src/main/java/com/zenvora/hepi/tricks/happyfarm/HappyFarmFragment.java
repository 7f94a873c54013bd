/*
 * Runs a farm mini-game screen through a series of stages that the base fragment calls in turn.
 * Assets load into a top banner, then a guide hint shows for three seconds, then a countdown runs,
 * then the play view starts, and finally a game-over view appears. When materials are ready, the
 * current user's emoji timing from the rule JSON is stored in mEmojiInfoMap, turned into
 * expression flags for the listener, and later handed to FarmGameView. String events either load
 * four direction icons or pick one of them as the target, which pulses while the others shrink.
 * Incoming flags reach the game view only after bindCallback has created it, and play results are
 * reported over HTTP.
 */
package com.zenvora.hepi.tricks.happyfarm;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;
import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.EmojiInfo;
import com.zenvora.hepi.bean.PlayViewPoint;
import com.zenvora.hepi.bean.socket.GameOverInfo;
import com.zenvora.hepi.bean.socket.PlayInfoBean;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.tricks.Base.BaseTricks;
import com.zenvora.hepi.tricks.Base.GameOverCallback;
import com.zenvora.hepi.tricks.Base.LoadingCallback;
import com.zenvora.hepi.tricks.Base.ReadyCallback;
import com.zenvora.hepi.tricks.Base.TricksCallback;
import com.zenvora.hepi.tricks.Base.TricksFragment;
import com.zenvora.hepi.tricks.Base.TricksPaths;
import com.zenvora.hepi.tricks.common.CountDownView;
import com.zenvora.hepi.tricks.common.ResourceLoadView;
import com.zenvora.hepi.tricks.happyfarm.view.FarmGameOverView;
import com.zenvora.hepi.tricks.happyfarm.view.FarmLoadingView;
import com.zenvora.hepi.util.ImageLoader;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.ScreenUtils2;
import com.zenvora.hepi.util.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HappyFarmFragment extends TricksFragment {

    private static final String TAG = HappyFarmFragment.class.getSimpleName();

    /**
     * Filled by HappyFarmFragment_ViewBinding when createView calls ButterKnife.bind, and set back
     * to null on unbind, so these fields must stay non-private.
     */
    public RelativeLayout mRootView;

    public RelativeLayout mLoadingViewFrame;
    public ImageView mFarmBg;
    public RelativeLayout mCountViewFrame;
    public RelativeLayout mGameOverFrame;

    public RelativeLayout mLeftLayout;
    public RelativeLayout mTopLayout;
    public RelativeLayout mRightLayout;
    public RelativeLayout mBottomLayout;

    public ImageView mIconLeft;
    public ImageView mIconTop;
    public ImageView mIconRight;
    public ImageView mIconBottom;
    public FrameLayout mGuideFrame;
    public TextView mGuideHint;

    /**
     * Created in bindCallback and reset and dropped in resetState; onFlags does nothing while this
     * is null.
     */
    private BaseTricks mTricks;
    /**
     * Keyed by the current user's uid2 cast to int, with the rule JSON timing list as the value;
     * created lazily with capacity 6.
     */
    private SparseArray<List<EmojiInfo>> mEmojiInfoMap;
    /**
     * Holds the delayed countdown start; resetState clears its pending messages so the countdown
     * cannot appear after a reset.
     */
    private Handler mHandler;
    /**
     * Kept so bindCallback can hide the loading view once play starts.
     */
    private ResourceLoadView mLoadingView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_farm_game, container, false);
        // The bind must happen before any method touches the public view fields, and getViewPoints
        // and the stage methods all rely on them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public List<PlayViewPoint> getViewPoints() {
        List<PlayViewPoint> points = new ArrayList<>();
        int width = ScreenUtils.getRealWidth(context);
        // The usable height excludes the status bar, and also the navigation bar when one is
        // present.
        int height = ScreenUtils.getRealHeight(context) - ScreenUtils2.getStatusBarHeight(context);
        // The context must be an Activity, or this cast throws.
        if (ScreenUtils2.hasNavigationBar((Activity) context)) {
            height -= ScreenUtils2.getNavigationBarHeight(context);
        }
        int targetWidth = (int) (width / 2.7777777777777777);
        int targetHeight = (int) (targetWidth / 0.7142857142857143);
        final int loadingViewHeight = ScreenUtils.dpToPxWithContext(context, 100F);
        final int descHeightPx = ScreenUtils.dpToPxWithContext(context, 50F);
        // Centres the grid's row boundary at startY + loadingViewHeight within the space left
        // after the 100dp and 50dp strips.
        int startY = (height - loadingViewHeight - descHeightPx) / 2;

        // Four play areas laid out as a 2x2 grid, centred horizontally
        for (int i = 0; i < 4; i++) {
            PlayViewPoint point = new PlayViewPoint();
            if (i == 0) {
                point.setLeft(width / 2 - targetWidth);
                point.setTop(startY - targetHeight + loadingViewHeight);
            } else if (i == 1) {
                point.setLeft(width / 2 - targetWidth + targetWidth);
                point.setTop(startY - targetHeight + loadingViewHeight);
            } else if (i == 2) {
                point.setLeft(width / 2 - targetWidth);
                point.setTop(startY + loadingViewHeight);
            } else if (i == 3) {
                point.setLeft(width / 2);
                point.setTop(startY + loadingViewHeight);
            }
            point.setWidth(targetWidth);
            point.setHeight(targetHeight);
            points.add(point);
        }

        // The guide frame covers exactly the whole 2x2 grid.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(2 * targetWidth, 2 * targetHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mGuideFrame.setLayoutParams(params);

        // The background is 26dp larger in each direction, leaving a 13dp margin on every side
        // when centred.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(2 * targetWidth + ScreenUtils.dpToPx(26F), 2 * targetHeight + ScreenUtils.dpToPx(26F));
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        mFarmBg.setLayoutParams(params2);
        return points;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onMaterialReady() {
        LogUtils.log(TAG, "onMaterialReady");
        if (playInfo != null) {
            PlayInfoBean.AssetBean.RuleJsonBean ruleJsonBean = playInfo.getAsset().getRuleJson();
            if (ruleJsonBean != null) {
                if (mEmojiInfoMap == null) {
                    mEmojiInfoMap = new SparseArray<>(6);
                }
                mEmojiInfoMap.put((int) UserSession.getInstance().getUid2(), ruleJsonBean.getTiming());
                if (listener != null) {
                    listener.onFlagsChanged(getExpressionFlags());
                }
            }
        }
    }

    // Marks which of the expressions 1..5 appear first in any emoji timing entry
    private SparseArray getExpressionFlags() {
        // Returns null when no map exists yet. Otherwise keys 1 to 5 start as false, and only the
        // first element of each non-empty emojiExpressionBs is considered. Example: first values
        // 3, 3 and 7 set only key 3 to true, because 7 matches no key.
        SparseArray<Boolean> flags = null;
        if (mEmojiInfoMap != null) {
            List<EmojiInfo> emojiInfos = mEmojiInfoMap.get((int) UserSession.getInstance().getUid2());
            flags = new SparseArray<>();
            flags.put(1, false);
            flags.put(2, false);
            flags.put(3, false);
            flags.put(4, false);
            flags.put(5, false);
            for (EmojiInfo info : emojiInfos) {
                if (info.emojiExpressionBs != null && info.emojiExpressionBs.length > 0) {
                    int emoji = info.emojiExpressionBs[0];
                    // The keys are unique, so the scan stops at the first match; setting an
                    // already-true value is skipped.
                    for (int i = 0; i < flags.size(); i++) {
                        int key = flags.keyAt(i);
                        boolean value = flags.valueAt(i);
                        if (emoji == key) {
                            if (!value) {
                                flags.setValueAt(i, true);
                            }
                            break;
                        }
                    }
                }
            }
        }
        return flags;
    }

    @Override
    public void resetState() {
        super.resetState();
        LogUtils.log(TAG, "release");
        initialized = true;
        if (mTricks != null) {
            mTricks.reset();
            mTricks = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void loadMaterial(LoadingCallback callback) {
        if (!isAdded())
            return;
        LogUtils.log(TAG, "startLoadingMaterial");
        mLoadingView = new FarmLoadingView(context, playInfo, callback);
        mLoadingView.loadAssets();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mLoadingView.setLayoutParams(params);
        mLoadingViewFrame.removeAllViews();
        mLoadingViewFrame.addView(mLoadingView);
        mLoadingViewFrame.setVisibility(View.VISIBLE);

        // The banner frame spans the screen width, with a height of width / 3.75; for example,
        // 1080 gives 288.
        int screenWidth = ScreenUtils.getScreenWidth();
        int height = (int) (screenWidth / 3.75D);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mLoadingViewFrame.getLayoutParams();
        param.width = screenWidth;
        param.height = height;
        mLoadingViewFrame.setLayoutParams(param);
        LogUtils.log(TAG, "loadingview - width: " + screenWidth + ", height: " + height);
    }

    @Override
    public void runWhenReady(ReadyCallback callback) {
        if (!isAdded())
            return;
        LogUtils.log(TAG, "showCountDownView ");
        if (playInfo != null && playInfo.getAsset().getRuleJson() != null) {
            String keyword = playInfo.getAsset().getRuleJson().getTarget();
            if (!TextUtils.isEmpty(keyword)) {
                LogUtils.log(TAG, "show farm guide");
                mGuideFrame.setVisibility(View.VISIBLE);
                String str = String.format(getString(R.string.str_farm_guide_hint), keyword, keyword);
                SpannableString styledStr = new SpannableString(str);
                // The two spans colour the first and last keyword.length() characters of the
                // formatted hint. These cover the keyword only when the format string puts it at
                // both ends.
                styledStr.setSpan(new ForegroundColorSpan(Color.parseColor("#F4FF14")),
                        0,
                        keyword.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                styledStr.setSpan(new ForegroundColorSpan(Color.parseColor("#F4FF14")),
                        str.length() - keyword.length(),
                        str.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mGuideHint.setText(styledStr);
            }
        }

        // Show the guide for a moment before the count down starts
        mHandler = new Handler();
        // After 3000 ms the guide is hidden and a new CountDownView is started with the ready
        // callback.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.log(TAG, "startCountDown");
                mGuideFrame.setVisibility(View.GONE);
                CountDownView countView = new CountDownView(context);
                countView.setBackgroundResource(0);
                countView.startCountDown(false, callback);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                countView.setLayoutParams(params);
                mCountViewFrame.setVisibility(View.VISIBLE);
                // The frame is cleared first so only one countdown is ever shown.
                mCountViewFrame.removeAllViews();
                mCountViewFrame.addView(countView);
            }
        }, 3000);
    }

    @Override
    public void bindCallback(TricksCallback callback) {
        if (!isAdded())
            return;
        LogUtils.log(TAG, "showGameView ");
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        mLoadingViewFrame.removeAllViews();
        mLoadingViewFrame.setVisibility(View.INVISIBLE);
        mCountViewFrame.removeAllViews();
        mCountViewFrame.setVisibility(View.GONE);
        mTricks = new FarmGameView(context, playInfo, mEmojiInfoMap, callback);
        if (mTricks != null) {
            mTricks.initTimer();
        }
    }

    @Override
    public void loadGameOver(GameOverInfo gameOverInfo, GameOverCallback callback) {
        if (!isAdded())
            return;

        LogUtils.log(TAG, "showGameOverView");
        FarmGameOverView gameOver = new FarmGameOverView(context);
        gameOver.setData(gameOverInfo, callback);
        gameOver.show();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gameOver.setLayoutParams(params);
        mGameOverFrame.removeAllViews();
        mGameOverFrame.addView(gameOver);
        mGameOverFrame.setVisibility(View.VISIBLE);
        mLeftLayout.setVisibility(View.GONE);
        mTopLayout.setVisibility(View.GONE);
        mRightLayout.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void onFlags(boolean[] flags) {
        if (!isAdded()) {
            return;
        }

        if (mTricks != null) {
            mTricks.onFlags(flags);
        }
    }

    @Override
    public void onStringEvent(int type, String[] strs) {
        LogUtils.log(TAG, "setTricksMaterial");
        if (playInfo == null) {
            return;
        }
        // Either new icon names for left, top, right and bottom, or a command picking the target icon
        if (strs != null && strs.length > 0) {
            String left = strs[0];
            String top = strs[1];
            String right = strs[2];
            String bottom = strs[3];
            LogUtils.log(TAG, "command: " + type + ", left: " + left + ", top: " + top + ", right: " + right + ", bottom: " + bottom);

            int gameId = playInfo.getGame().getGameId();

            if (!TextUtils.isEmpty(left)) {
                mIconLeft.setVisibility(View.VISIBLE);
                loadMaterialView(gameId + File.separator + left + ".png", mIconLeft);
            } else {
                mIconLeft.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(top)) {
                mIconTop.setVisibility(View.VISIBLE);
                loadMaterialView(gameId + File.separator + top + ".png", mIconTop);
            } else {
                mIconTop.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(right)) {
                mIconRight.setVisibility(View.VISIBLE);
                loadMaterialView(gameId + File.separator + right + ".png", mIconRight);
            } else {
                mIconRight.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bottom)) {
                mIconBottom.setVisibility(View.VISIBLE);
                loadMaterialView(gameId + File.separator + bottom + ".png", mIconBottom);
            } else {
                mIconBottom.setVisibility(View.GONE);
            }

            // Icons hidden above are skipped inside startIconAnimation.
            startIconAnimation(mIconLeft);
            startIconAnimation(mIconTop);
            startIconAnimation(mIconRight);
            startIconAnimation(mIconBottom);

        } else if (type > 0) {
            switch (type) {
                case 350:
                    animateIcons(mIconBottom, mIconLeft, mIconTop, mIconRight);
                    break;
                case 352:
                    animateIcons(mIconTop, mIconLeft, mIconRight, mIconBottom);
                    break;
                case 354:
                    animateIcons(mIconLeft, mIconTop, mIconRight, mIconBottom);
                    break;
                case 356:
                    animateIcons(mIconRight, mIconLeft, mIconTop, mIconBottom);
                    break;
            }
        }

    }

    /**
     * The last three parameters are simply the non-target icons in any order, whatever their names
     * say.
     */
    private void animateIcons(ImageView targetIv, ImageView leftIv, ImageView topIv, ImageView rightIv) {
        stopTargetAnimation(targetIv);
        shrinkIcon(leftIv);
        shrinkIcon(topIv);
        shrinkIcon(rightIv);
    }

    /**
     * Glide is asked to size the image to a 71dp square.
     */
    private void loadMaterialView(String imgPath, ImageView imageView) {
        LogUtils.log(TAG, "loadMaterialView");
        File file = new File(TricksPaths.staticPath, imgPath);
        RequestOptions options = new RequestOptions().override(ScreenUtils.dpToPx(71F), ScreenUtils.dpToPx(71F));
        ImageLoader.loadWithOptions(context, file, options, imageView);
    }

    /**
     * GONE icons are skipped. Scale and alpha go from 0 to 1 over 200 ms, which also restores
     * icons that an earlier shrink left at zero.
     */
    private void startIconAnimation(ImageView tagetIv) {
        if (tagetIv.getVisibility() == View.GONE) {
            return;
        }

        ObjectAnimator growAObjAnimator = ObjectAnimator.ofPropertyValuesHolder(tagetIv, PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f), PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f));
        growAObjAnimator.setDuration(200);
        growAObjAnimator.start();
        LogUtils.log(TAG, "startAnimator");
    }

    /**
     * Every before() call is tied to the play() animator, so both later animators start when the
     * grow ends. The timeline is grow 0–100 ms, restore 100–200 ms, and the shrink-and-fade
     * 700–900 ms because of its 600 ms start delay.
     */
    private void stopTargetAnimation(ImageView tagetIv) {
        if (tagetIv.getVisibility() == View.GONE) {
            return;
        }
        ObjectAnimator growAObjAnimator, restoreAObjAnimator, shrinkAObjAnimator;
        growAObjAnimator = ObjectAnimator.ofPropertyValuesHolder(tagetIv, PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.5f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.5f));
        growAObjAnimator.setDuration(100);
        restoreAObjAnimator = ObjectAnimator.ofPropertyValuesHolder(tagetIv, PropertyValuesHolder.ofFloat("scaleX", 1.5f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.5f, 1.0f));
        restoreAObjAnimator.setDuration(100);
        shrinkAObjAnimator = ObjectAnimator.ofPropertyValuesHolder(tagetIv, PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f), PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f));
        shrinkAObjAnimator.setDuration(200);
        shrinkAObjAnimator.setStartDelay(600);

        AnimatorSet animation = new AnimatorSet();
        animation.play(growAObjAnimator).before(restoreAObjAnimator).before(shrinkAObjAnimator);
        animation.start();
        LogUtils.log(TAG, "stopTargetAnimator");
    }

    /**
     * The icon stays VISIBLE but ends at zero scale and alpha, so a later startIconAnimation can
     * bring it back.
     */
    private void shrinkIcon(ImageView iconIv) {
        if (iconIv.getVisibility() == View.GONE) {
            return;
        }
        ObjectAnimator shrinkAObjAnimator = ObjectAnimator.ofPropertyValuesHolder(iconIv, PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f), PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f));
        shrinkAObjAnimator.setDuration(200);
        shrinkAObjAnimator.start();
        LogUtils.log(TAG, "stopNotTargetAnimator");
    }

    @Override
    protected void onPlayEvent(int type, int currentRound, int totalRound, int targetNum, int iconNum, int hitRate, int touchNum, int duration) {
        HttpManager.getInstance().reportFarmResult(playInfo.getPlayId(), currentRound, targetNum, iconNum, hitRate, touchNum, duration);
    }
}
