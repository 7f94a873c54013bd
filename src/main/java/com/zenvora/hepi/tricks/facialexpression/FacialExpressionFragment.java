/*
 * Runs the facial-expression game screen inside one container, replacing its content per stage:
 * material loading, countdown, live game and game-over. getViewPoints computes the player area
 * plus four surrounding regions and stores playArea, which the later stages use to place their
 * views. Once assets are ready, the rule JSON files are parsed on an IO thread into per-uid
 * EmojiInfo lists; the result reaches listener on the main thread as level flags for the current
 * user, or as code 313 on failure. bindCallback hands those lists to the game view, and resetState
 * tears the game down and cancels any parsing still running.
 */
package com.zenvora.hepi.tricks.facialexpression;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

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
import com.zenvora.hepi.tricks.facialexpression.View.GameOverView;
import com.zenvora.hepi.tricks.facialexpression.View.MaterialLoadingView;
import com.zenvora.hepi.util.FileUtils;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.ScreenUtils2;
import com.zenvora.hepi.util.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表情玩法的界面
 */
public class FacialExpressionFragment extends TricksFragment {

    protected final String tag2 = FacialExpressionFragment.class.getSimpleName();
    /**
     * Set by FacialExpressionFragment_ViewBinding; every stage method clears it and adds exactly
     * one view.
     */
    public RelativeLayout mContainer;

    /**
     * 播放界面的坐标点
     */
    private PlayViewPoint playArea;

    /**
     * 每个用户的表情信息(key为uid)
     */
    private SparseArray<List<EmojiInfo>> emojisByUid;


    /**
     * Held so that resetState and the subscriber itself can cancel parsing once it finishes or
     * fails.
     */
    private Disposable loadSubscription;

    /**
     * 上报玩法事件
     */
    @Override
    protected void onPlayEvent(int extra1, int extra2, int extra3, int extra4,
                               int extra5, int keyCodeId, int optId, int moduleId) {
        // Uses the current playInfo's play id; moduleId is not part of the request.
        HttpManager.getInstance().reportGestureDance(playInfo.getPlayId(), extra1, extra2, extra3, extra4, extra5, keyCodeId, optId);
    }

    /**
     * 表情玩法的View
     */
    protected BaseTricks tricks;

    /**
     * 统计1-5级信息
     */
    private SparseArray buildExpressionFlags() {

        // Worked example: if the current user's entries have first levels 2, 2 and 5, the result
        // is {1:false, 2:true, 3:false, 4:false, 5:true}; returns null when nothing was parsed or
        // the user has no list.
        SparseArray<Boolean> sparseArray;
        if(emojisByUid != null) {
            // The current user's uid is narrowed to int to match the keys written by
            // parseLocalJson.
            List<EmojiInfo> emojiInfos = emojisByUid.get((int)UserSession.getInstance().getUid2());
            if (emojiInfos == null) {
                return null;
            }
            sparseArray = new SparseArray<>();
            sparseArray.put(1, false);
            sparseArray.put(2, false);
            sparseArray.put(3, false);
            sparseArray.put(4, false);
            sparseArray.put(5, false);

            for(EmojiInfo info : emojiInfos) {
                int[] expressionBs = info.emojiExpressionBs;
                // Only the first value of emojiExpressionBs counts; a level outside 1 to 5 matches
                // no key and leaves every flag unchanged.
                if(expressionBs != null && expressionBs.length > 0) {
                    int level = expressionBs[0];
                    for(int i = 0; i < sparseArray.size(); i++) {
                        int key = sparseArray.keyAt(i);
                        boolean value = sparseArray.valueAt(i);

                        if(level == key) {
                            if(!value) {
                                sparseArray.setValueAt(i, true);
                            }
                            break;
                        }
                    }
                }
            }
            return sparseArray;
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtils.log(tag2, "onPause  ");

        if(tricks != null) {
            tricks.onPhaseResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

          LogUtils.log(tag2, "onResume  ");
        if(tricks != null) {
            tricks.onPhaseStop();
        }
    }

    /**
     * 加载页面
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_facial_expression, container, false);
        // Binding here fills mContainer, which every later stage method needs.
        ButterKnife.bind(this, rootView);

        LogUtils.log(tag2, "initView ");
        return rootView;
    }

    @Override
    public long getPlayTime() {
        // Reports 0 until bindCallback has created the game view and again after resetState drops
        // it.
        if(tricks != null) {
            return tricks.getElapsedTime();
        }
        return 0;
    }

    //*****************************************************************************************
    //****************************************资源加载******************************************
    //*****************************************************************************************

    /**
     * 初始化素材的显示的位置
     */
    @Override
    public List<PlayViewPoint> getViewPoints() {

        LogUtils.log(tag2, "getGamePlayPoints");

        List<PlayViewPoint> viewPoints = new ArrayList<>();
        // All measurements are in real screen pixels; context must be an Activity because of the
        // cast in the navigation bar check below.
        int screenWidth = ScreenUtils.getRealWidth(context);

        //全部的高度(顶部状态栏+中间的空白部分+视频播放+底部的空白部分+导航栏)
        int totalHeight = ScreenUtils.getRealHeight(context);
        int statusBarHeight = ScreenUtils2.getStatusBarHeight(context); // 1.状态栏的高度
        // Usable height excludes the status bar and, when present, the navigation bar.
        totalHeight = totalHeight - statusBarHeight;

        //2.导航栏高度
        if(ScreenUtils2.hasNavigationBar((Activity) context)) {
            int navigationBarHeight = ScreenUtils2.getNavigationBarHeight(context);
            totalHeight = totalHeight - navigationBarHeight;
        }

        //3.获取播放视频的高度(宽高比固定)
        int playerHeight = (int) Math.round(screenWidth / 1.7772511848341233);

        //4.获取上部分空余部分的高度
        int halfScreenWidth = screenWidth / 2;
        // Example: usable height 2130 and playerHeight 600 give playTopHeight 765, so the player
        // spans 765 to 1365 and the bottom regions start at 1365; odd leftovers are lost to
        // integer division, also for halfScreenWidth.
        int playTopHeight = (totalHeight - playerHeight) / 2;

        //5.上下空余部分各分为左右两块
        PlayViewPoint effects1 = new PlayViewPoint();
        // Top row: two half-width regions filling the space above the player.
        effects1.setLeft(0);
        effects1.setTop(0);
        effects1.setWidth(halfScreenWidth);
        effects1.setHeight(playTopHeight);
        viewPoints.add(effects1);

        //Effect2
        PlayViewPoint effects2 = new PlayViewPoint();
        effects2.setLeft(halfScreenWidth);
        effects2.setTop(0);
        effects2.setWidth(halfScreenWidth);
        effects2.setHeight(playTopHeight);
        viewPoints.add(effects2);

        int playEndHeight = playTopHeight + playerHeight;

        // Bottom row mirrors the top: same width and height, starting right below the player.
        PlayViewPoint effects3 = new PlayViewPoint();
        effects3.setLeft(0);
        effects3.setTop(playEndHeight);
        effects3.setWidth(halfScreenWidth);
        effects3.setHeight(playTopHeight);
        viewPoints.add(effects3);

        PlayViewPoint effects4 = new PlayViewPoint();
        effects4.setLeft(halfScreenWidth);
        effects4.setTop(playEndHeight);
        effects4.setWidth(halfScreenWidth);
        effects4.setHeight(playTopHeight);
        viewPoints.add(effects4);

        // Stored as a side effect; loadMaterial, runWhenReady and bindCallback position their
        // views with it, so this must run before them.
        playArea = new PlayViewPoint();
        playArea.setLeft(0);
        playArea.setTop(playTopHeight);
        playArea.setWidth(-1);
        playArea.setHeight(playerHeight);

        return viewPoints;
    }




    /**
     * 资源下载完成
     */
    @Override
    protected void onMaterialReady() {

        try {
            // Any exception here, for example a missing asset, is reported as 313; with no rules
            // nothing is parsed and no flags are sent.
            List<PlayInfoBean.AssetBean.RulesBean> mRules = playInfo.getAsset().getRules();
            if(mRules != null && mRules.size() > 0) {
                parseLocalJson(mRules);
            }
        } catch (Exception e) {

            LogUtils.log(tag2, "materailDownloadDone  e = " + e);

            if(listener != null) {
                listener.onLoadProgress(313);
            }
        }

    }


    //*****************************************************************************************
    //****************************************重置事件******************************************
    //*****************************************************************************************

    /**
     * 结束的时候回调
     */
    @Override
    public void resetState() {

        super.resetState();
        initialized = true;

        if(tricks != null) {
            // The game view is reset and dropped so getPlayTime and onFlags see no game.
            tricks.reset();
            tricks = null;
        }

        // 取消json的解析过程
        if(loadSubscription != null) {
            // Disposing stops the subscriber from reporting flags or 313 for a round that has
            // ended.
            loadSubscription.dispose();
            loadSubscription = null;
        }

        if(playArea != null) {
            // With playArea cleared, getViewPoints has to run again before the next round's views
            // are placed.
            playArea = null;
        }

    }

    //*****************************************************************************************
    //******************************添加素材内容*******************************8*****************
    //*****************************************************************************************



    /**
     * 加载素材背景
     */
    @Override
    public void loadMaterial(final LoadingCallback callback) {

        // Stage methods do nothing while the fragment is not attached, since mContainer and
        // context would be unusable.
        if(!isAdded()) {
            return;
        }

        LogUtils.log(tag2, "startLoadingMaterial ");

        mContainer.removeAllViews();

        // The loading view gets the callback and reports through it; it is placed over the player
        // area.
        MaterialLoadingView materialLoadingView = new MaterialLoadingView(context, playInfo, callback);
        materialLoadingView.loadAssets();
        materialLoadingView.layoutAt(playArea);
        mContainer.addView(materialLoadingView);

    }


    /**
     * 加载本地的json参数(如果解析出错,则直接终止游戏)
     */

    private void parseLocalJson(final List<PlayInfoBean.AssetBean.RulesBean> mRules) {
        // The subscriber treats the count reaching this size as all files parsed.
        final int originSize = mRules.size();
        LogUtils.log(tag2, "parserLocalJson originSize = " + originSize);

        // Counts files parsed without a JSON error; each success emits the new count, so with
        // three rules the emissions are 1, 2, 3.
        AtomicInteger currentIndex = new AtomicInteger(0);
        loadSubscription = Observable.fromIterable(mRules).flatMap((io.reactivex.functions.Function<PlayInfoBean.AssetBean.RulesBean, ObservableSource<Integer>>) ruleBean -> {
                // Each rule names a file under TricksPaths.dynamicPath; the read and parse run on
                // the IO scheduler set below.
                String rawLoc = TricksPaths.dynamicPath + File.separator + ruleBean.getRule().getName();
                String content = FileUtils.readFileToString(rawLoc);


                LogUtils.log(tag2, "parserLocalJson path: " + rawLoc);

                // Empty content, as well as a JSONException, falls through to emit -1.
                if(!TextUtils.isEmpty(content)) {
                    LogUtils.log(tag2, "parserLocalJson is not Empty: " + rawLoc);

                    try {
                        JSONObject info = new JSONObject(content);
                        JSONArray timing = info.optJSONArray("timing");


                        // A file without a non-empty timing array still counts as parsed but adds
                        // no entries.
                        if(timing != null && timing.length() > 0) {

                            List<EmojiInfo> emojiInfos = new com.google.gson.Gson().fromJson(timing.toString(), new EmojiInfoListToken().getType());
                            if(emojiInfos != null && emojiInfos.size() > 0) {
                                if(emojisByUid == null) {
                                    emojisByUid = new SparseArray<>(6);
                                }
                                // A second file with the same uid replaces the earlier list.
                                emojisByUid.put(ruleBean.getUid(), emojiInfos);
                            }

                        }

                        int count = currentIndex.incrementAndGet();
                        return Observable.just(count);
                    } catch (JSONException e) {
                        LogUtils.log(tag2, e.toString());
                    }
                }
                return Observable.just(-1);
        }).onErrorResumeNext((Throwable throwable) -> Observable.just(-1)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
              .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe((io.reactivex.functions.Consumer<Integer>) integer -> {

                      // Runs on the main thread; upstream exceptions were already turned into -1
                      // by onErrorResumeNext.
                      LogUtils.log(tag2, "parserLocalJson integer: " + integer);


                      // Example: with rules A, B, C where B is empty, the values are 1 then -1, so
                      // 313 is reported and the subscription disposed.
                      if(integer == -1) { //json解析出错
                          if(listener != null) {
                              listener.onLoadProgress(313);
                          }
                          LogUtils.log(tag2, "json 解析出错");
                          if(loadSubscription != null) {
                              loadSubscription.dispose();
                              loadSubscription = null;
                          }
                      } else if(integer == originSize) {
                          if(listener != null) {
                              listener.onFlagsChanged(buildExpressionFlags());
                          }

                          if(loadSubscription != null) {
                              loadSubscription.dispose();
                              loadSubscription = null;
                          }
                      }

              }, (io.reactivex.functions.Consumer<Throwable>) throwable -> {
                      // Same handling as a -1 value: report 313 and drop the subscription.
                      LogUtils.log(tag2, "json 解析出错");

                      if(listener != null) {
                          listener.onLoadProgress(313);
                      }

                      if(loadSubscription != null) {
                          loadSubscription.dispose();
                          loadSubscription = null;
                      }
              });


    }








    //*****************************************************************************************
    //****************************************准备游戏******************************************
    //*****************************************************************************************

    /**
     * 开始倒计时
     */
    @Override
    public void runWhenReady(final ReadyCallback callback) {

        if(!isAdded()) {
            return;
        }

        LogUtils.log(tag2, "startCountDown ");

        CountDownView countDownView = new CountDownView(context);
        // The countdown reports to callback; it is placed over the player area like the other
        // stages.
        countDownView.startCountDown(true, callback);
        countDownView.applyViewPoint(playArea);

        mContainer.removeAllViews();
        mContainer.addView(countDownView);
    }



    /**
     * 开始游戏
     */
    @Override
    public void bindCallback(TricksCallback callback) {

        if(!isAdded()){
            return;
        }

        LogUtils.log(tag2, "startGame ");
        // emojisByUid is passed as it is, which is null if no file yielded timing entries.
        tricks = new EmojiExpressionView(context, playInfo, emojisByUid, callback);
        tricks.onViewPoint(playArea);

        mContainer.removeAllViews();
        mContainer.addView(tricks);

        if(tricks != null) {
            // The timer starts only after the view is in the container.
            tricks.initTimer();
        }
    }

    //*****************************************************************************************
    //****************************************结束游戏******************************************
    //*****************************************************************************************

    @Override
    public void loadGameOver(GameOverInfo info, GameOverCallback callback) {
        if(!isAdded()){
            return;
        }

        mContainer.removeAllViews();

        // The game-over view is configured and laid out before being added, and replaces the game
        // view.
        GameOverView gameOverView = new GameOverView(context);
        gameOverView.setInfo(info, callback);
        gameOverView.show();
        gameOverView.updateLayout();

        mContainer.addView(gameOverView);
    }


    //*****************************************************************************************
    //****************************************用户控制******************************************
    //*****************************************************************************************

    /**
     * 如果点到表情,需要进行响应
     */
    @Override
    public void onFlags(boolean[] flags) {
        // Flags are dropped when the fragment is detached or no game view exists yet.
        if(isAdded()){
            if(tricks != null) {
                tricks.onFlags(flags);
            }
        }
    }
}
