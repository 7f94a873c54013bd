/*
 * Stand-in for the game engine's player (com.unity3d.player.UnityPlayer from the Unity Android
 * export): a view that holds the engine's GL surface in its private field mGlView, which the app
 * reads by reflection. No engine runs here; UnitySendMessage delivers nothing yet.
 */
package com.unity3d.player;

import android.content.Context;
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
    }
}
