/*
 * Runs a Unity mini-game inside container. addGameView picks the Unity object name from the game
 * id and puts a UnityGameGuideView over the container. About 200 ms later it attaches the shared
 * UnityPlayer from UnityPlayerManager and asks the Unity object "Main" to load that game. Unity
 * callbacks arrive through one UnityPlayerManager.UnityPlayerListener and are forwarded to the
 * base-class listener under different method names. Two flags, one for the guide countdown ending
 * and one for Unity init being done, are shared under the object's lock and together gate
 * listener.onGameOver. start, stop, release and updateBodyKeyPoints send commands and detection
 * data back into Unity with UnitySendMessage.
 */
package com.zenvora.hepi.modules.gameroom.unitygame;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceView;
import android.view.ViewManager;

import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;
import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.BodyKeyPointBean;
import com.zenvora.hepi.bean.CameraParams;
import com.zenvora.hepi.bean.PlayViewPoint;
import com.zenvora.hepi.modules.gameroom.gameview.BaseGameView;
import com.zenvora.hepi.thirdparty.unity.UnityPlayerManager;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.ScreenUtils2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts the shared UnityPlayer in container, shows UnityGameGuideView over it while the game
 * loads, and relays Unity callbacks to listener.
 */
public class UnityGameController extends BaseGameView {

    private static final String TAG = "a";

    /**
     * Taken from UnityPlayerManager in removeBackButton and null until then, so start, stop,
     * release and updateBodyKeyPoints send nothing to Unity before the delayed setup has run.
     */
    private UnityPlayer unityPlayer;

    /**
     * Target object name for UnitySendMessage in start, stop and updateBodyKeyPoints; addGameView
     * sets it only for game ids 3 and 4, otherwise it keeps its previous value.
     */
    private String gameName;

    /**
     * Both flags are read and written only inside synchronized (UnityGameController.this) blocks,
     * because the guide countdown and Unity's init callback may report on different threads.
     */
    private boolean unityLoaded = false;
    private boolean guideFinished = false;

    private UnityGameGuideView guideView;

    private UnityPlayerManager.UnityPlayerListener unityListener;

    /**
     * One map reused for every detection frame; it is cleared rather than reallocated on each
     * call.
     */
    private Map<String, Object> params;

    /**
     * Builds the loading guide, fills its icon and intro from playInfo when present, and attaches
     * it to container before the Unity view is added.
     */
    private void addBackButton() {
        guideView = new UnityGameGuideView(activity);
        if (playInfo != null) {
            guideView.updateUI(playInfo.getGame().getIcon(), playInfo.getGame().getIntroduce());
        }
        guideView.setListener(new UnityGameGuideView.GuideFinishListener() {
            @Override
            public void onFinish() {
                // Sets its own flag and reads the other in one locked step, so whichever of this
                // and onGameInitDone2 runs second sees both true and calls onGameOver; the first
                // one to run does nothing.
                boolean ready;
                synchronized (UnityGameController.this) {
                    guideFinished = true;
                    ready = unityLoaded;
                }
                if (ready && listener != null) {
                    listener.onGameOver();
                }
            }
        });
        container.addView(guideView);
    }

    /**
     * Sets up Unity: takes the shared player, registers the listener (created once, then reused),
     * makes the GL surface translucent and on top, moves the player into container, and asks
     * "Main" to load gameName.
     */
    private void removeBackButton() {
        LogUtils.log(TAG, "initUnity");
        unityPlayer = UnityPlayerManager.getInstance().getUnityPlayer();
        if (unityListener == null) {
            createUnityListener();
        }
        UnityPlayerManager.getInstance().registerListener(unityListener);

        try {
            // 通过反射取得 Unity 的 GL 视图，使其置顶且背景透明
            UnityPlayer surfaceView1 = (UnityPlayer) unityPlayer.getView();
            // Reads the private field "mGlView" reflectively; if it is absent or not a
            // SurfaceView, the catch below reports code 601 and returns, skipping the transparent
            // background and onGameOffline.
            Field mGlView = surfaceView1.getClass().getDeclaredField("mGlView");
            mGlView.setAccessible(true);
            SurfaceView glView1 = (SurfaceView) mGlView.get(surfaceView1);
            glView1.setZOrderOnTop(true);
            glView1.getHolder().setFormat(PixelFormat.TRANSLUCENT);

            if (container != null) {
                // The player is shared across controllers and may still sit in an earlier parent;
                // ViewGroup.addView throws IllegalStateException for a child that already has one.
                removeUnityView();
                container.addView(unityPlayer);
            }
            if (unityPlayer != null) {
                unityPlayer.resume();
                unityPlayer.windowFocusChanged(true);
                UnityPlayer.UnitySendMessage("Main", "loadGame", gameName);
            }
        } catch (Exception e) {
            LogUtils.log(TAG, "initUnity Exception = " + e.getLocalizedMessage());
            if (listener != null) {
                listener.onPlayerMessage(601, "initUnity" + e.getLocalizedMessage());
            }
            return;
        }

        // Reached only when the whole setup above succeeded.
        container.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));
        if (listener != null) {
            listener.onGameOffline();
        }
    }

    /**
     * Every callback reads listener at call time, so once removeGameView clears it, later Unity
     * callbacks are dropped. Names differ between the two sides; for example, onPreRender2
     * forwards to onGameStart and onGameOver2 forwards to onCountdown.
     */
    private void createUnityListener() {
        unityListener = new UnityPlayerManager.UnityPlayerListener() {
            @Override
            public void onPreRender2() {
                if (listener != null) {
                    listener.onGameStart();
                }
            }

            @Override
            public String getPlayerInfo2() {
                if (listener != null) {
                    return listener.getGameId2();
                } else {
                    // Unity receives an empty id when no listener is set.
                    return "";
                }
            }

            @Override
            public void onGameInitDone2() {
                // Mirror of the guide's onFinish: sets unityLoaded and fires onGameOver only if
                // the guide countdown has already ended.
                boolean ready;
                synchronized (UnityGameController.this) {
                    unityLoaded = true;
                    ready = guideFinished;
                }
                if (ready && listener != null) {
                    listener.onGameOver();
                }

            }

            @Override
            public void onRecStart2() {
                if (listener != null) {
                    listener.onLocalOffline();
                }
            }

            @Override
            public void onRecStop2() {
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onGameOver2() {
                if (listener != null) {
                    listener.onCountdown();
                }
            }

            @Override
            public void onPostRender2() {
                if (listener != null) {
                    listener.onNextRound();
                }
            }

            @Override
            public void onRenderImage2(int type, int status, int code) {
                if (listener != null) {
                    listener.onPlayerState(type, status, code);
                }
            }

            @Override
            public void onGameScoreReport2(int score) {
                if (listener != null) {
                    listener.onPlayerStatus(score);
                }
            }

            @Override
            public void onResourceProgress2(int progress) {
                if (listener != null) {
                    listener.onRoundStatus(progress);
                }
            }

            @Override
            public void onGameVideoEffect2(String effect) {
                if (listener != null) {
                    listener.onMessage(effect);
                }
            }

            @Override
            public void onGameExit2() {
                // Drops pending what-1000 messages on the base handler before reporting the exit.
                if (handler != null) {
                    handler.removeMessages(1000);
                }
                if (listener != null) {
                    listener.onRestart();
                }
            }

            @Override
            public void onGameTransitionReady2() {
                if (activity != null) {
                    // Removal of the guide is posted to the UI thread. listener.onReady below
                    // runs on the callback's own thread and can run before the guide is gone.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeGuideView();
                        }
                    });
                }
                if (listener != null) {
                    listener.onReady();
                }
            }

            @Override
            public void onGameError2(int type, String error) {
                if (listener != null) {
                    listener.onPlayerMessage(type, error);
                }
            }

            @Override
            public void onGameConfig2(String config) {
                if (listener != null) {
                    listener.onRoomMessage(config);
                }
            }
        };
    }

    /**
     * Used by onGameTransitionReady2 and removeGameView. Detaching the guide clears its listener,
     * so if it is removed before its countdown ends, guideFinished stays false.
     */
    private void removeGuideView() {
        if (guideView != null && guideView.getParent() != null) {
            ((ViewManager) guideView.getParent()).removeView(guideView);
        }
    }

    /**
     * Does nothing when the player is null or has no parent, so it can run both before addView in
     * setup and in removeGameView.
     */
    private void removeUnityView() {
        if (unityPlayer != null && unityPlayer.getParent() != null) {
            ((ViewManager) unityPlayer.getParent()).removeView(unityPlayer);
        }
    }

    /**
     * Returns four equal rectangles, two side by side above and two below a vertically centred
     * band of height width / 2.8125, inside the screen height minus the status bar and any
     * navigation bar.
     */
    @Override
    public List<PlayViewPoint> getPlayViewPoints() {
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getRealHeight(activity);
        int statusHeight = ScreenUtils2.getStatusBarHeight((Context) activity);
        int gameViewHeight = height - statusHeight;
        if (ScreenUtils2.hasNavigationBar(activity)) {
            int naviHeight = ScreenUtils2.getNavigationBarHeight((Context) activity);
            gameViewHeight -= naviHeight;
        }

        int gameH = (int) (width / 2.8125);
        int gameW = width / 2;
        // Example: width 1080, real height 2400, status bar 80, navigation bar 120 gives
        // gameViewHeight 2200, gameH 384, gameW 540, gameTop (2200 - 384) / 2 = 908.
        int gameTop = (gameViewHeight - gameH) / 2;

        List<PlayViewPoint> playViewPoints = new ArrayList<>();

        PlayViewPoint p1 = new PlayViewPoint();
        p1.setLeft(0);
        p1.setTop(0);
        p1.setWidth(gameW);
        p1.setHeight(gameTop);

        PlayViewPoint p2 = new PlayViewPoint();
        p2.setLeft(gameW);
        p2.setTop(0);
        p2.setWidth(gameW);
        p2.setHeight(gameTop);

        // Mirrors gameTop from the bottom; in the example, playTop = 2200 - 908 = 1292, so the
        // lower pair ends exactly at 2200.
        int playTop = gameViewHeight - gameTop;

        PlayViewPoint p3 = new PlayViewPoint();
        p3.setLeft(0);
        p3.setTop(playTop);
        p3.setWidth(gameW);
        p3.setHeight(gameTop);

        PlayViewPoint p4 = new PlayViewPoint();
        p4.setLeft(gameW);
        p4.setTop(playTop);
        p4.setWidth(gameW);
        p4.setHeight(gameTop);

        playViewPoints.add(p1);
        playViewPoints.add(p2);
        playViewPoints.add(p3);
        playViewPoints.add(p4);

        return playViewPoints;
    }

    @Override
    public void release() {
        super.release();
        if (unityPlayer != null) {
            // Sent to "Main", the same object that received loadGame, and only once a player was
            // obtained.
            UnityPlayer.UnitySendMessage("Main", "destroyGame", "");
        }
    }

    @Override
    public void removeGameView() {
        super.removeGameView();
        // Unregisters first so the manager stops calling in, then nulls listener so any callback
        // already in flight becomes a no-op, and only then detaches both views.
        UnityPlayerManager.getInstance().unRegisterListener(unityListener);
        listener = null;
        removeUnityView();
        removeGuideView();
    }

    @Override
    public void resume() {
        super.resume();
        if (unityPlayer != null) {
            // Reasserts window focus on the player, as the setup step does.
            unityPlayer.windowFocusChanged(true);
        }

    }

    @Override
    public void start() {
        super.start();
        if (unityPlayer != null) {
            UnityPlayer.UnitySendMessage(gameName, "startGame", "");
        }
    }

    @Override
    public void addGameView() {
        int gameId = playInfo.getGame().getGameId();
        // Only ids 3 and 4 map to a Unity object name.
        if (gameId == 3) {
            gameName = "BigEatChallenge";
        } else if (gameId == 4) {
            gameName = "FruitSlice";
        }

        addBackButton();
        // Unity setup and super.addGameView run 200 ms after the guide is attached, through the
        // base handler; with a null handler neither of them runs.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeBackButton();
                    UnityGameController.super.addGameView();
                }
            }, 200);
        }

    }

    @Override
    public void stop(String msg) {
        super.stop(msg);
        if (unityPlayer != null) {
            UnityPlayer.UnitySendMessage(gameName, "stopGame", msg);
        }
    }

    @Override
    public void updateBodyKeyPoints(boolean[] faces, BodyKeyPointBean[] bodys, int cameraWidth, int cameraHeight) {
        super.updateBodyKeyPoints(faces, bodys, cameraWidth, cameraHeight);
        if (params == null) {
            params = new HashMap<>();
        } else {
            // Clearing drops the previous frame's face and limb entries, so a frame that lacks one
            // of them doesn't resend the old data.
            params.clear();
        }
        if (faces != null && faces.length > 0) {
            params.put("face", faces);
        }

        if (bodys != null && bodys.length > 0) {
            params.put("limb", bodys);
        }

        // Camera size is added only when face or limb data is present, so frames with neither send
        // nothing. Example: empty faces and two bodys produce JSON with "limb" and "camera" keys
        // only.
        if (params != null && params.size() > 0) {
            params.put("camera", new CameraParams(cameraWidth, cameraHeight));
            if (unityPlayer != null) {
                UnityPlayer.UnitySendMessage(gameName, "setDetectionResult", JsonUtils.toJson(params));
            }
        }


    }

}
