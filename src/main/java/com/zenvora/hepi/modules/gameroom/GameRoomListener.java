/*
 * Callbacks that a game room reports through: game start, rounds, countdown, readiness, game over,
 * restart, player and room messages, per-player state and face results, score changes and offline
 * events, plus getGameId2, which implementers supply.
 */
package com.zenvora.hepi.modules.gameroom;

import android.util.SparseArray;

public interface GameRoomListener {
    void onGameStart();
    void onPlayerMessage(int statusCode, String msg);
    void onMessage(String msg);
    void onRoomMessage(String msg);
    void onPlayerState(int state, int playerId, int gameStatus);
    void onPlayerStatus(int faceSync);
    void onGameOver();
    void onRoundStatus(int roundStatus);
    void onScoreChanged(long matchScore, long playScore, int level, int roundNum);
    void onLocalOffline();
    void onGameOffline();
    void onFinish();
    void onDismiss2();
    void onRestart();
    void onNextRound();


    void onCountdown();

    void onReady();
    void onFaceStates(SparseArray<Boolean> states);
    String getGameId2();
}
