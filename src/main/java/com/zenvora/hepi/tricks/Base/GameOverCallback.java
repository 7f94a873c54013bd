package com.zenvora.hepi.tricks.Base;

/**
 * Game-over outcomes; TricksFragment maps them to finish, playback and pause.
 */
public interface GameOverCallback {
    void onFinish();
    void onPrepare();
    void onDismiss();
}
