/*
 * Process-wide bridge between the Unity runtime and the app: it lazily builds one shared
 * UnityPlayer and relays game events to a single registered listener. Each event method calls the
 * listener method of the same name with a 2 suffix and passes the arguments unchanged. With no
 * listener the event is dropped, and getPlayerInfo yields an empty string. Registering replaces
 * the previous listener, while unregistering clears it only for the same instance, so a late
 * unregister from an old screen cannot detach a newer one.
 */
package com.zenvora.hepi.thirdparty.unity;

import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.zenvora.hepi.app.AppContext;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.UserSession;

public class UnityPlayerManager {
    protected final String TAG = UnityPlayerManager.class.getSimpleName();
    /**
     * Created eagerly when the class loads; with the private constructor this is the only
     * instance, and getInstance returns it.
     */
    private static UnityPlayerManager mUnityPlayerManager = new UnityPlayerManager();
    private UnityPlayer mUnityPlayer;
    /**
     * The one event target; while it is null every event is discarded.
     */
    private UnityPlayerListener mUnityPlayerListener;

    private UnityPlayerManager() {
    }

    public static UnityPlayerManager getInstance() {
        return mUnityPlayerManager;
    }

    public String getPlayerInfo() {
        LogUtils.log(TAG, "getPlayerInfo");

        if(mUnityPlayerListener != null) {
            return mUnityPlayerListener.getPlayerInfo2();
        }

        return "";
    }

    /**
     * Creates the player on the first call only, using the context held by AppContext, and returns
     * that same object afterwards. On that first call, when the session server type is exactly
     * "rc" and debug has not been initialized, the Unity object "Main" is told to run
     * setDebugDisable. A null server type fails TextUtils.equals and skips this step.
     */
    public UnityPlayer getUnityPlayer() {
        if (mUnityPlayer == null) {
            mUnityPlayer = new UnityPlayer(AppContext.getInstance().getContext());

            if (TextUtils.equals(UserSession.getInstance().getServerType(), "rc")) {
                if(!UserSession.getInstance().isInitDebug()) {
                    UnityPlayer.UnitySendMessage("Main", "setDebugDisable", "");
                }
            }
        }
        return mUnityPlayer;
    }

    public void onGameConfig(String json) {
        LogUtils.log(TAG, "onGameConfig - json: " + json);

        if( mUnityPlayerListener != null) {
            mUnityPlayerListener.onGameConfig2(json);
        }

    }

    public void onGameError(int onGameError, String errorContent) {
        LogUtils.log(TAG, "onGameError...onGameError =  " + onGameError +" errorContent = "+errorContent);

        if (mUnityPlayerListener != null) {
            mUnityPlayerListener.onGameError2(onGameError, errorContent);
        }

    }

    public void onGameExit() {
        LogUtils.log(TAG, "onGameExit");

        if (mUnityPlayerListener != null) {
            mUnityPlayerListener.onGameExit2();
        }

    }

    public void onGameInitDone() {
        LogUtils.log(TAG, "onGameInitDone");

        if (mUnityPlayerListener != null) {
            mUnityPlayerListener.onGameInitDone2();
        }

    }

    public void onGameOver() {
        LogUtils.log(TAG, "local gameOver");

        if (mUnityPlayerListener != null) {
            mUnityPlayerListener.onGameOver2();
        }
    }

    public void onGameScoreReport(int score) {
        LogUtils.log(TAG, "onGameSocreReport score: " + score);

        if (mUnityPlayerListener != null) {
            mUnityPlayerListener.onGameScoreReport2(score);
        }

    }


    public void onGameTransitionReady() {
        LogUtils.log(TAG, "onGameTransitionReady ");

        if (mUnityPlayerListener != null) {
            mUnityPlayerListener.onGameTransitionReady2();
        }
    }

    public void onGameVideoEffect(String effect) {
        LogUtils.log(TAG, "onGameVideoEffect");

        if (mUnityPlayerListener != null) {
            mUnityPlayerListener.onGameVideoEffect2(effect);
        }

    }

    /**
     * The render hooks, like onRenderImage and onResourceProgress, forward without logging.
     */
    public void onPostRender() {
        if (mUnityPlayerListener != null) {
            mUnityPlayerListener.onPostRender2();
        }

    }

    public void onPreRender() {
        if (mUnityPlayerListener != null) {
            mUnityPlayerListener.onPreRender2();
        }

    }

    public void onRecStart() {
        LogUtils.log(TAG, "onRecStart");
        if (mUnityPlayerListener != null) {
            mUnityPlayerListener.onRecStart2();
        }
    }


    public void onRecStop() {
        LogUtils.log(TAG, "onRecStop");

        if (mUnityPlayerListener != null) {
            mUnityPlayerListener.onRecStop2();
        }

    }

    /**
     * The three integers are passed through as they arrive, with no checks.
     */
    public void onRenderImage(int a, int b, int c) {
        if (mUnityPlayerListener != null) {
            mUnityPlayerListener.onRenderImage2(a, b, c);
        }
    }

    public void onResourceProgress(int score) {

        if (mUnityPlayerListener != null) {
            mUnityPlayerListener.onResourceProgress2(score);
        }

    }

    /**
     * Overwrites any current listener; passing null also clears it.
     */
    public void registerListener(UnityPlayerListener listener) {
        LogUtils.log(TAG, "registerListener listener = " + listener);
        mUnityPlayerListener = listener;
    }

    public void unRegisterListener(UnityPlayerListener listener) {
        LogUtils.log(TAG, "unRegisterListener listener = " + listener);
        // Identity check: after registering A and then B, unRegisterListener(A) leaves B in place.
        if (mUnityPlayerListener == listener) {
            mUnityPlayerListener = null;
        }
    }

    /**
     * Callbacks the manager invokes, one for each manager method; getPlayerInfo2 is the only one
     * whose result is returned to the caller.
     */
    public interface UnityPlayerListener {
        void onGameExit2();

        void onResourceProgress2(int score);

        void onRenderImage2(int a, int b, int c);

        void onGameError2(int onGameError, String errorContent);

        void onGameVideoEffect2(String effect);

        void onGameScoreReport2(int score);

        void onGameConfig2(String json);

        void onRecStop2();

        void onPreRender2();

        void onGameInitDone2();

        String getPlayerInfo2();

        void onRecStart2();

        void onGameOver2();

        void onGameTransitionReady2();

        void onPostRender2();
    }
}
