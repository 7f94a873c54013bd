package com.zenvora.hepi.tricks.Base;

/**
 * Single hook that runWhenReady invokes; TricksFragment binds its trick callbacks there.
 */
public interface ReadyCallback {
    void onReady();
}
