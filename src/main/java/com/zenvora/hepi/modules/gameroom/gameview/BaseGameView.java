/*
 * Default game view that a room activity drives through a fixed lifecycle. attach stores the
 * activity, container and play info, and casts the activity to GameRoomListener. addGameView
 * places a back button in the container. release reports the play's end to the server, then posts
 * a delayed restart message. The main-thread handler is shared state: attach creates it only when
 * absent, release posts message 1000 so listener.onRestart runs 200 ms later, and removeGameView
 * clears its queue and nulls it. Start, pause, resume, stop and the key-point update only log or
 * do nothing here, so subclasses override them to run a game.
 */
package com.zenvora.hepi.modules.gameroom.gameview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.BodyKeyPointBean;
import com.zenvora.hepi.bean.PlayViewPoint;
import com.zenvora.hepi.bean.socket.PlayInfoBean;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.modules.gameroom.GameRoomListener;
import com.zenvora.hepi.modules.gameroom.GameStatusManager;
import com.zenvora.hepi.util.ImageLoader;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ScreenUtils;

import java.util.List;

public class BaseGameView implements GameViewCallback {
    /**
     * Created lazily in attach and dropped in removeGameView; a later attach after removal builds
     * a fresh one.
     */
    protected Handler handler;
    private ImageView backButton;

    /**
     * Uses the runtime simple class name, so log lines from a subclass carry the subclass's name.
     */
    protected final String tag = getClass().getSimpleName();
    protected Activity activity;
    protected PlayInfoBean playInfo;
    protected GameRoomListener listener;
    protected RelativeLayout container;

    public void attach(Activity activity, RelativeLayout container, PlayInfoBean infoBean) {
        this.activity = activity;
        this.container = container;
        this.playInfo = infoBean;
        // The cast throws ClassCastException unless the activity implements GameRoomListener, so
        // only such activities can host a game view.
        this.listener = (GameRoomListener) activity;
        // An existing handler is reused, so messages already queued on it survive a repeated
        // attach.
        if (null == handler) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Message 1000 is the delayed restart posted by release.
                    if (msg.what == 1000) {
                        if (null != listener) {
                            listener.onRestart();
                        }
                    }
                }
            };
        }
    }

    /**
     * Needs attach to have run first, because addBackButton uses activity and container; overrides
     * should call super so the back button is still added.
     */
    public void addGameView() {
        LogUtils.log(tag, "addGameView");
        addBackButton();
    }

    public void start() {
        LogUtils.log(tag, "startGame");
    }

    public void pause() {
        LogUtils.log(tag, "pauseGame");
    }

    public void resume() {
        LogUtils.log(tag, "resumeGame");
    }

    public void updateBodyKeyPoints(boolean[] board, BodyKeyPointBean[] points, int score, int totalScore) {

    }

    public void release() {
        LogUtils.log(tag, "releaseGame");
        // The current status picks the server call: 10 or 9 reports the play as completed, and any
        // other value reports an exit. Both calls pass null as their second argument.
        int status = GameStatusManager.getInstance().getCurStatus();
        if (status == 10
                || status == 9) {
            // Requires attach to have run, since playInfo is read here.
            HttpManager.getInstance().completeGame(playInfo.getPlayId(), null);
        } else {
            HttpManager.getInstance().exitPlay(playInfo.getPlayId(), null);
        }
        if (handler != null) {
            // Posting instead of calling onRestart directly delays the restart by 200 ms, and lets
            // removeGameView cancel it if removal happens within that time.
            handler.sendEmptyMessageDelayed(1000, 200);
        }
    }

    public void removeGameView() {
        LogUtils.log(tag, "removeGameView");
        removeBackButton();
        if (null != handler) {
            // A null token drops every pending message, including the restart posted by release.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void stop(String errMsg) {
        LogUtils.log(tag, "stopGame");
    }

    public void detachTrickView(){

    }

    public List<PlayViewPoint> getPlayViewPoints(){
        throw null;
    }

    /**
     * 添加返回按钮
     */
    private void addBackButton() {
        // The button is built once per instance and reused on later calls; removeBackButton only
        // detaches it from its parent.
        if (null == backButton) {
            backButton = new ImageView(activity);
            ImageLoader.load(activity, R.drawable.bg_room_back_selector, backButton);
            // A 35 dp square pinned to the container's top-left corner, with 9 dp left padding and
            // 5 dp top padding.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ScreenUtils.dpToPxWithContext(activity, 35),
                    ScreenUtils.dpToPxWithContext(activity, 35)
            );
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            backButton.setPadding(ScreenUtils.dpToPxWithContext(activity, 9), ScreenUtils.dpToPxWithContext(activity, 5), 0, 0);
            backButton.setLayoutParams(layoutParams);

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read at click time, so whichever listener is set then receives
                    // onDismiss2.
                    GameRoomListener listener1 = listener;
                    if (null != listener1) {
                        listener1.onDismiss2();
                    }
                }
            });
        }
        container.addView(backButton);
    }

    /**
     * 移除返回按钮
     */
    private void removeBackButton() {
        // Removal goes through whatever parent holds the button, so a button that was never added
        // or is already removed is left alone.
        ImageView local = backButton;
        if (null != local && local.getParent() != null) {
            ((ViewManager) local.getParent()).removeView(local);
        }
    }
}
