/*
 * Downloads the resource files, plus the rule files for the current session user, that a play
 * needs into TricksPaths.dynamicPath, and reports progress to the server and to a LoadingCallback.
 * loadAssets computes totals, then calls downloadAsset once per file. A cached file of the
 * expected length counts as finished at once, and any other file is fetched by HttpManager through
 * downloadListener. The listener tallies files in finishedCount and bytes in downloadedBytes, and
 * passes percentages to the onProgress hook on the UI thread. Every report path nulls
 * loadCallback, so at most one outcome reaches the caller.
 */
package com.zenvora.hepi.tricks.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.bean.socket.PlayInfoBean;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.hepi.tricks.Base.LoadingCallback;
import com.zenvora.hepi.tricks.Base.TricksPaths;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** 玩法资源下载
 */

public class ResourceLoadView extends RelativeLayout {
    private static final String TAG = ResourceLoadView.class.getSimpleName();

    /**
     * getActivity casts this to Activity; it is set to null on detach, which stops progress
     * reaching the UI.
     */
    protected Context context;
    protected PlayInfoBean playInfo;
    /**
     * Each report site checks this for null before using it and then clears it, so once it is null
     * no further success or error is delivered.
     */
    private LoadingCallback loadCallback;
    /**
     * Raised both for cached files and for finished downloads; success fires when it equals
     * totalCount.
     */
    private AtomicInteger finishedCount = new AtomicInteger();
    private int totalCount;
    /**
     * Divisor for the percentage computed in onProgress.
     */
    private long totalSize;
    private long downloadedBytes;
    // 累计下载字节时使用的锁
    private Object lock = new Object();
    // 上次进度上报时间（毫秒）
    private long lastUpdateTime = -1L;

    public ResourceLoadView(Context context, AttributeSet attrs, PlayInfoBean playInfo, LoadingCallback loadCallback) {
        super(context, attrs);
        this.context = context;
        this.playInfo = playInfo;
        this.loadCallback = loadCallback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.log(TAG, " onAttachedToWindow = ");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.log(TAG, " onDetachedFromWindow = ");
        // After this, getActivity returns null and every callback check fails, so downloads still
        // running finish without reporting to the caller.
        context = null;
        loadCallback = null;
    }

    private Activity getActivity() {
        Activity activity = (Activity) context;
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    /**
     * Totals are summed before any download starts, because a cached file completes synchronously
     * and compares finishedCount with totalCount. Counting during the loop could fire success
     * early. Rules count only when their uid matches the session uid, and both loops must use the
     * same filter. If nothing matches, success is reported at once.
     */
    public void loadAssets() {
        // Without play info nothing is counted or downloaded, and no callback is made.
        if (playInfo == null) {
            return;
        }
        resetState();

        File path = new File(TricksPaths.dynamicPath);
        LogUtils.log(TAG , "handleLoadingInfo " + path.getAbsolutePath());
        if (!path.exists()) {
            path.mkdirs();
        }
        // playInfo.getAsset() is dereferenced without a check and must be non-null; either list
        // may be null and is then skipped.
        List<PlayInfoBean.AssetBean.ResourcesBean> resources = playInfo.getAsset().getResources();
        List<PlayInfoBean.AssetBean.RulesBean> rules = playInfo.getAsset().getRules();
        if (resources != null) {
            totalCount += resources.size();
            for (int i = 0; i < resources.size(); i++) {
                PlayInfoBean.AssetBean.ResourcesBean asset = resources.get(i);
                // Sizes add into a long: resources of 1500 and 500 bytes plus one matching rule of
                // 2000 give totalSize 4000 and totalCount 3.
                totalSize += asset.getSize();
            }
        }
        if (rules != null) {
            for (int i = 0; i < rules.size(); i++) {
                PlayInfoBean.AssetBean.RulesBean rulesBean = rules.get(i);
                if (rulesBean.getUid() == UserSession.getInstance().getUid2()) {
                    ++totalCount;
                    totalSize += rulesBean.getRule().getSize();
                }
            }
        }
        if (totalCount == 0 && loadCallback != null) {
            HttpManager.getInstance().reportProgress(playInfo.getPlayId(), 100);
            loadCallback.onLoadingSuccess();
            loadCallback = null;
        }

        if (resources != null) {
            for (int i = 0; i < resources.size(); i++) {
                PlayInfoBean.AssetBean.ResourcesBean asset = resources.get(i);
                // Downloads start one after another without waiting, and completions arrive in
                // whatever order HttpManager delivers them.
                downloadAsset(asset.getUrl(), asset.getName(), asset.getSize());
            }
        }
        if (rules != null) {
            for (int i = 0; i < rules.size(); i++) {
                PlayInfoBean.AssetBean.RulesBean rulesBean = rules.get(i);
                if (rulesBean.getUid() == UserSession.getInstance().getUid2()) {
                    downloadAsset(rulesBean.getRule().getUrl(), rulesBean.getRule().getName(), rulesBean.getRule().getSize());
                }
            }
        }
    }

    public void resetState() {
    }

    public void onProgress(int progress) {
    }

    /**
     * fileSize is the expected byte length used to accept a cached copy.
     */
    private void downloadAsset(String url, String name, int fileSize) {
        File baseDir = new File(TricksPaths.dynamicPath);
        File downloadFile = new File(baseDir, name);
        // A name that resolves outside the directory, such as one with '..', ends loading with
        // code 317 before any file is created.
        if (!isInsideDir(baseDir, downloadFile)) {
            LogUtils.log(TAG , "downloadIml invalid name " + name);
            if (loadCallback != null) {
                loadCallback.onLoadingProgress(317);
                loadCallback = null;
            }
            return;
        }

        if (downloadFile.exists()) {
            // Only a non-empty file of exactly fileSize bytes is reused; a zero-length or
            // mismatched file is deleted and downloaded again.
            if (downloadFile.length() != 0 && downloadFile.length() == fileSize) {
                finishedCount.incrementAndGet();
                if (downloadListener != null) {
                    // Passing fileSize as the progress value adds the whole file to
                    // downloadedBytes so the percentage includes cached files; onProgress never
                    // reads the -1.
                    downloadListener.onProgress(fileSize, -1);
                }
                if (finishedCount.get() == totalCount && loadCallback != null) {
                    // 所有资源都已在本地，直接上报100%
                    HttpManager.getInstance().reportProgress(playInfo.getPlayId(), 100);
                    loadCallback.onLoadingSuccess();
                    loadCallback = null;
                }
                LogUtils.log(TAG , "downloadIml isExists " + downloadFile.getAbsolutePath());
                return;
            } else {
                LogUtils.log(TAG , "downloadIml isExists " + downloadFile.getAbsolutePath() + " downloadFile.length()  = " + downloadFile.length() + " fileSize" + fileSize);
                downloadFile.delete();
            }
        }

        try {
            downloadFile.createNewFile();
        } catch (Exception e) {
            LogUtils.log(TAG , "createNewFile e " + e);
            downloadFile = null;
            // If the file cannot be created, loading ends with code 317 and no download starts.
            if (loadCallback != null) {
                loadCallback.onLoadingProgress(317);
                loadCallback = null;
            }
        }
        if (downloadFile != null) {
            LogUtils.log(TAG , "downloadIml  " + downloadFile.getAbsolutePath());
            HttpManager.getInstance().download(url, downloadFile, downloadListener);
        }
    }

    /**
     * Compares canonical paths, which resolve '..' and symbolic links. Requiring the base plus a
     * separator stops a sibling with a shared prefix from passing: with base /d/dyn, /d/dynamic/x
     * fails because it does not start with /d/dyn/. The directory itself also fails, and an
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private HttpManager.DownloadListener downloadListener = new HttpManager.DownloadListener() {
        @Override
        public void onStart() {
            LogUtils.log(TAG, "onDownloadStart");
        }

        @Override
        public void onSuccess(File response) {
            // The atomic increment keeps completions reported from several threads from losing a
            // count, and it happens before the check so the last completion sees finishedCount
            // equal to totalCount.
            finishedCount.incrementAndGet();
            LogUtils.log(TAG, "onDownloadSuccess - name: " + response.getName() + ", number: "
                    + finishedCount.get() + ", loadNum: " + totalCount);
            if (finishedCount.get() == totalCount && loadCallback != null) {
                HttpManager.getInstance().reportProgress(playInfo.getPlayId(), 100);
                loadCallback.onLoadingSuccess();
                loadCallback = null;
            }
        }

        @Override
        public void onFailure(String msg) {
            LogUtils.log(TAG, "onDownloadFail");
            if (loadCallback != null) {
                if (!TextUtils.isEmpty(msg)) {
                    // A non-empty message is also reported to the server with 314.
                    // Either way the callback is cleared, so one failure ends loading.
                    HttpManager.getInstance().reportPlayError(314, playInfo.getPlayId(), msg);
                }
                loadCallback.onLoadingProgress(314);
                loadCallback = null;
            }
        }

        @Override
        public void onProgress(int progress, int max) {
            // Holding the lock makes the addition and the percentage one step, so concurrent
            // callbacks cannot interleave updates to downloadedBytes.
            synchronized (lock) {
                downloadedBytes += progress;
                // For example, 1000 of 4000 bytes gives 25. If totalSize is 0, a positive sum
                // gives Infinity, which casts to Integer.MAX_VALUE and is clamped to 100, and 0/0
                // gives NaN, which casts to 0.
                int realProgress = (int) ((double) downloadedBytes / (double) totalSize * 100);
                if (realProgress > 100) {
                    realProgress = 100;
                }
                if (realProgress < 0) {
                    realProgress = 0;
                }
                // With no live activity the bytes are still counted, but nothing is reported or
                // shown.
                Activity activity = getActivity();
                if (activity != null) {
                    final int finalProgress = realProgress;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            long now = System.currentTimeMillis();
                            // Server reports are throttled to one per second, and because
                            // lastUpdateTime starts at -1 the first call always reports; the
                            // onProgress hook still runs on every callback.
                            if (now - lastUpdateTime >= 1000L) {
                                HttpManager.getInstance().reportProgress(playInfo.getPlayId(), finalProgress);
                                lastUpdateTime = now;
                            }
                            ResourceLoadView.this.onProgress(finalProgress);
                        }
                    });
                }
            }
        }
    };

}
