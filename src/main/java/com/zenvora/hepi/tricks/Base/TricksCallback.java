package com.zenvora.hepi.tricks.Base;

/**
 * Events a trick reports upward; TricksFragment relays all but string events to its TricksListener
 * and answers elapsed time from it.
 */
public interface TricksCallback {
    void onPlayEvent(int what, int i, int i1, int i2, int i3, int i4, int i5, int i6);

    void onScoreReport(int score, int i, int i1, int tickCount, int i3);

    void onVideoEffect(String s);

    void onStringEvent(int what, String[] params);

    void onErrorReport(int errorCode, String errorDesc);

    long getElapsedTime();
}
