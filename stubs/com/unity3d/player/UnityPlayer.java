/*
 * Stand-in for the game engine's player (com.unity3d.player.UnityPlayer from the Unity Android
 * export): a view that holds the engine's GL surface in its private field mGlView, which the app
 * reads by reflection. No engine runs here and it plays nothing: UnitySendMessage answers the app's
 * messages with the callbacks a loaded game makes on the app's UnityPlayerManager (which the engine
 * calls by name), on the main thread: loadGame -> onResourceProgress(100), onGameInitDone; startGame ->
 * onGameTransitionReady, onRecStart, onGameScoreReport(0), onRecStop, onGameOver (a round with nothing
 * in it ends at once); stopGame (the server's game over) -> onGameTransitionReady, onGameExit (its result
 * panel closed). setDetectionResult and destroyGame change nothing to be told.
 */
package com.unity3d.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    private SurfaceView mGlView;

    public UnityPlayer(Context context) {
        super(context);
        mGlView = new SurfaceView(context);
        addView(mGlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getView() {
        return this;
    }

    public void resume() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /** Sends methodName(message) to the engine object named gameObject. */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        if ("loadGame".equals(methodName)) {
            answer("onResourceProgress", 100);
            answer("onGameInitDone");
        } else if ("startGame".equals(methodName)) {
            answer("onGameTransitionReady");
            answer("onRecStart");
            answer("onGameScoreReport", 0);
            answer("onRecStop");
            answer("onGameOver");
        } else if ("stopGame".equals(methodName)) {
            answer("onGameTransitionReady");
            answer("onGameExit");
        }
    }

    /** Calls the app's UnityPlayerManager.getInstance().callback(args) on the main thread, as the engine calls Java. */
    private static void answer(String callback, Object... args) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Class<?> manager = Class.forName("com.zenvora.hepi.thirdparty.unity.UnityPlayerManager");
                Object instance = manager.getMethod("getInstance").invoke(null);
                for (java.lang.reflect.Method method : manager.getMethods()) {
                    if (method.getName().equals(callback) && method.getParameterCount() == args.length) {
                        method.invoke(instance, args);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
