package com.zenvora.hepi.tricks.Base;

import android.util.SparseArray;

/**
 * Host-side receiver for a trick fragment's loading, scoring, error and game-over events.
 * createFragment attaches it, and the fragment's onDestroy drops it.
 */
public interface TricksListener {
    void onGameFinished();
    void onPlayBack();
    void onPlayPause();

    long getElapsedTime();

    void onFlagsChanged(SparseArray<Boolean> flags);

    void onLoadProgress(int progress);

    void onVideoEffect(String effect);

    void onErrorReport(int code, String desc);

    void onScoreUpdate();

    void onRecordResult(long uid, long physicsTrick, int asset, int score);

    void onMaterialStart();
}
