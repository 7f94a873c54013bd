package com.zenvora.hepi.tricks.Base;

/**
 * Material-loading progress and completion, reported to TricksFragment by loadMaterial.
 */
public interface LoadingCallback {
    void onLoadingSuccess();

    void onLoadingProgress(int progress);
}
