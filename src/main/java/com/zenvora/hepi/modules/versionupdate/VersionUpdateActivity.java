/*
 * Runs an in-app update. The static checkUpdate asks the server for the newest version and, when
 * its code is above the built one, opens this activity with the version code and update info as
 * extras. initData creates a main-looper Handler and shows a notice dialog; confirming requests
 * storage permission, downloads the APK into downloadDir, and reports start, progress, completion
 * or failure to the handler as messages. On completion the file's package name and signatures are
 * compared with the installed app before the system installer starts, with a detour through the
 * unknown-sources settings page when installs are not yet allowed. onRelease clears the handler so
 * later callbacks are dropped.
 */
package com.zenvora.hepi.modules.versionupdate;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.widget.ContentLoadingProgressBar;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import com.zenvora.hepi.BuildConfig;
import com.zenvora.hepi.R;
import com.zenvora.hepi.app.AppContext;
import com.zenvora.hepi.net.ApiCallback2;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.bean.VersionUpdateBean;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.util.FileUtils;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ToastUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 版本更新
 */

public class VersionUpdateActivity extends BaseActivity {

    private final static String TAG = VersionUpdateActivity.class.getSimpleName();
    /**
     * Set to -1 when the launch intent lacks "versionCode"; it names the final APK file.
     */
    private int newVersionCode;
    private VersionUpdateDialog updateDialog;
    private VersionUpdateBean.DataBean updateInfo;
    private Handler handler;
    /**
     * Shared by checkUpdate and downloadApk; finished files inside are named <versionCode>.apk,
     * and temp.apk is used while a download is in progress.
     */
    public static final String downloadDir = new File(FileUtils.getStorageRootPath(),"youxi").getAbsolutePath();
    private ContentLoadingProgressBar progressBar;
    private TextView progressText;
    private AlertDialog alertDialog;
    /**
     * Identifies the return from the unknown-sources settings page in onActivityResult.
     */
    private static final int CHECK_UPDATE_REQUEST_CODE = 10086;

    @Override
    public void initView() {

    }

    /**
     * 请求权限
     */
    private void requestStoragePermission() {
        // On denial, the FAIL message shows a toast and finishes the activity unless the update is
        // forced.
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    downloadApk();
                } else {
                    if (handler!=null)
                    {
                        handler.sendEmptyMessage(USB_STATE_FAIL);
                    }
                }
            }
        });
    }

    /**
     * 下载更新的apk
     */
    private void downloadApk() {
        // For example, newVersionCode 25 gives 25.apk. If that file is already present from an
        // earlier download, nothing is fetched and COMPLETE goes straight to installApk; this is
        // also the path taken after returning from the settings page.
        final File apkFile = new File(downloadDir, newVersionCode + ".apk");
        if (apkFile.exists()) {
            LogUtils.log(TAG, "downloadFile exists = ");
            if (handler != null) {
                Message msg = handler.obtainMessage(USB_STATE_COMPLETE);
                msg.obj = apkFile.getAbsolutePath();
                handler.sendMessage(msg);
            }
        } else {
            // Data is written to temp.apk and renamed to the versioned name only on success, so a
            // partial download never passes the exists check above.
            File downloadFile = new File(downloadDir, "temp.apk");
            LogUtils.log(TAG, "downloadFile111 = " + downloadFile.getAbsolutePath());
            LogUtils.log(TAG, "downUrl = " + updateInfo.getUri());
            try {

                // The parent is downloadDir; mkdirs creates it if missing, and createNewFile
                // returns false without error if temp.apk already exists.
                downloadFile.getParentFile().mkdirs();
                downloadFile.createNewFile();

            } catch (Exception e) {
                if (handler != null) {
                    handler.sendEmptyMessage(USB_STATE_FAIL);
                }
                // Marks the failure so the early return below skips the download.
                downloadFile = null;
            }
            if (downloadFile == null) {
                return;
            }
            final File finalDownloadFile = downloadFile;
            HttpManager.getInstance().download(updateInfo.getUri(), finalDownloadFile, new HttpManager.DownloadListener() {
                @Override
                public void onStart() {
                    LogUtils.log(TAG, "onDownloadStart");
                    if (handler != null) {
                        // The handler answers 1003 by showing the progress dialog.
                        handler.sendEmptyMessage(1003);
                    }
                }

                @Override
                public void onProgress(int currentLength, int percent) {
                    LogUtils.log(TAG, "onDownloadProgress  percent = " + percent);
                    if (handler != null) {
                        Message msg = handler.obtainMessage(USB_STATE_PROGRESS);
                        // The percent travels in arg1 and is applied to the bar and text on the
                        // main thread.
                        msg.arg1 = percent;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onSuccess(File f) {
                    LogUtils.log(TAG, "onDownloadSuccess  f = " + f.getAbsolutePath());
                    // COMPLETE carries the versioned path; installApk returns quietly if no file
                    // exists there.
                    f.renameTo(apkFile);
                    if (handler != null) {
                        Message msg = handler.obtainMessage(USB_STATE_COMPLETE);
                        msg.obj = apkFile.getAbsolutePath();
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(String errorinfo) {
                    LogUtils.log(TAG, "onDownloadFail");
                    if (handler != null) {
                        handler.sendEmptyMessage(USB_STATE_FAIL);
                    }
                }

            });

        }
    }

    /**
     * 打开允许安装未知来源应用的设置页
     */
    private void openUnknownSourceSettings() {
        Uri packageUri = Uri.parse("package:" + getPackageName());
        // Opens this package's settings page; its result comes back to onActivityResult under
        // CHECK_UPDATE_REQUEST_CODE. It is reached only from installApk's API 26+ branch, where
        // this action exists.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
        startActivityForResult(intent, CHECK_UPDATE_REQUEST_CODE);
    }

    /**
     * Message codes for the handler in initData; the download-start message uses 1003 as a fourth
     * code.
     */
    private static final int USB_STATE_PROGRESS = 1000;
    private static final int USB_STATE_COMPLETE = 1001;
    private static final int USB_STATE_FAIL = 1002;

    public static void checkUpdate() {
        // An APK named after the running version is not newer than the app, so it is deleted; for
        // example, running version 25 removes 25.apk.
        final File downloadFile = new File(downloadDir, BuildConfig.VERSION_CODE + ".apk");
        if (downloadFile.exists()) {
            downloadFile.delete();
        }
        HttpManager.getInstance().checkVersion(new ApiCallback2() {
            @Override
            public void onSuccess(String url, JSONObject response) {
                VersionUpdateBean versionUpdateBean = JsonUtils.fromJson(response.toString(), VersionUpdateBean.class);
                List<VersionUpdateBean.DataBean> apkInfoEntityList = versionUpdateBean.getData();
                // Only the first entry is considered, and a null or empty list means no update.
                if (apkInfoEntityList != null && apkInfoEntityList.size() > 0) {
                    VersionUpdateBean.DataBean dataBean = apkInfoEntityList.get(0);
                    // Integer.parseInt throws NumberFormatException on a non-numeric code; only a
                    // strictly higher code opens the update screen.
                    int newCode = Integer.parseInt(dataBean.getApk_versionCode());
                    LogUtils.log(TAG, "newCode =" + newCode + "BuildConfig.VERSION_CODE = " + BuildConfig.VERSION_CODE);
                    if (newCode > BuildConfig.VERSION_CODE) {
                        launchUpdate(newCode, dataBean);
                    }
                }
            }

            @Override
            public void onFailure(int responseCode, String errorMsg) {
                LogUtils.log(TAG, "responseCode = " + responseCode + " errorMsg = " + errorMsg);
            }
        }, "com.zenvora.hepi", 0);
    }

    @Override
    public void onRelease() {
        if (handler != null) {
            // Removing queued messages and nulling handler makes every callback that null-checks
            // handler drop its message after release.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (updateDialog != null) {
            updateDialog.onDestroyDialog();
            updateDialog = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public void showProgressDialog() {
        LogUtils.log(TAG, "showPorgressDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("正在更新");
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_version_update_progress,null);
        progressBar = (ContentLoadingProgressBar) view.findViewById(R.id.pb);
        progressText  = (TextView) view.findViewById(R.id.tv_progress);
        builder.setView(view);
        alertDialog = builder.create();
        // The progress dialog is not cancelable, so back and outside taps cannot close it;
        // installApk dismisses it.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log(TAG, "onActivityResult  requestCode = " + requestCode + " resultCode = " + resultCode);
        // Returning from settings with RESULT_OK reruns downloadApk, which finds the saved file
        // and loops back into installApk, where canRequestPackageInstalls is checked again.
        if (resultCode == RESULT_OK && requestCode == CHECK_UPDATE_REQUEST_CODE) {
            downloadApk();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed, so the key never closes this activity.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        // Bound to the main looper so message handling, which touches views and dialogs, runs on
        // the main thread whichever thread sends.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    case USB_STATE_COMPLETE:
                        String filePath = (String) msg.obj;
                        installApk(filePath);
                        break;
                    case USB_STATE_FAIL:
                        ToastUtils.show("更新失败");
                        // With getForceUpdate() == 1 the activity stays open after a failure;
                        // otherwise, including when updateInfo is null, it finishes.
                        if (updateInfo == null || updateInfo.getForceUpdate() != 1) {
                            finish();
                        }
                        break;
                    case USB_STATE_PROGRESS:
                        if (progressBar != null) {
                            progressBar.setProgress(msg.arg1);
                        }
                        // Skipped once the activity is finishing; the text is formatted from
                        // app_update_progress with the percent.
                        if (progressText!=null&& !isFinishing()) {
                            progressText.setText(getString(R.string.app_update_progress,msg.arg1));
                        }
                        break;
                    case 1003:
                        showProgressDialog();
                        break;

                }
            }
        };
        Intent intent = getIntent();
        if (intent != null) {
            newVersionCode = intent.getIntExtra("versionCode", -1);
            updateInfo = (VersionUpdateBean.DataBean) intent.getSerializableExtra("updateInfo");
            LogUtils.log(TAG, "checkAppVersion mNewVersionCode = " + newVersionCode + "\r\n" + updateInfo);
            // Both extras are required; if either is missing, the FAIL path runs, which finishes
            // the activity unless updateInfo is present and forced.
            if (newVersionCode != -1 && updateInfo != null) {
                showNoticeDialog(updateInfo);
            } else {
                if (handler != null) {
                    handler.sendEmptyMessage(USB_STATE_FAIL);
                }
            }
        } else {
            if (handler != null) {
                handler.sendEmptyMessage(USB_STATE_FAIL);
            }
        }
    }

    private static void launchUpdate(int newVersionCode, VersionUpdateBean.DataBean updateInfo) {
        // The update screen is started from whatever activity AppContext reports as current; if
        // there is none, nothing is shown for this check.
        Activity currentActivity = AppContext.getInstance().
                getCurrentActivity();
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, VersionUpdateActivity.class);
            intent.putExtra("versionCode", newVersionCode);
            intent.putExtra("updateInfo", updateInfo);
            currentActivity.startActivity(intent);
        }
    }

    private void installApk(String filePath) {
        LogUtils.log(TAG, "installAPK  filePath = " + filePath);
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        // Rejects an APK with another package name or other signing keys; the rejected file is
        // deleted, so the next attempt downloads again instead of reusing it.
        if (!isSignedLikeInstalledApp(file)) {
            LogUtils.log(TAG, "installAPK  package check failed");
            file.delete();
            if (handler != null) {
                handler.sendEmptyMessage(USB_STATE_FAIL);
            }
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {

            if (Build.VERSION.SDK_INT >= 24) { //判读版本是否在7.0以上
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkUri = FileProvider.getUriForFile(this, getPackageName()+".fileProvider", file);//在AndroidManifest中的android:authorities值
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

                if (Build.VERSION.SDK_INT >= 26) {
                    // From API 26 the app needs the user's permission to install packages; without
                    // it the settings page opens and installation resumes in onActivityResult.
                    boolean b = getPackageManager().canRequestPackageInstalls();
                    if (!b) {
                        openUnknownSourceSettings();
                        return;
                    }
                }
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The installer is started only if some activity resolves the intent; with none, the
            // method ends silently.
            List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(intent, 0);
            if (resolveInfoList.size() > 0) {
                startActivity(intent);
            }
        } catch (Throwable e) {
            LogUtils.log(TAG, "installAPK  e = " + e);
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when the archive parses, carries signatures, has this app's package name,
     * and its signature array equals the installed app's element by element in order; any
     * exception counts as false.
     */
    private boolean isSignedLikeInstalledApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || !getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (Exception e) {
            LogUtils.log(TAG, "checkPackage  e = " + e);
            return false;
        }
    }

    /**
     * 强制更新和非强制更新弹框
     *
     */
    public void showNoticeDialog(VersionUpdateBean.DataBean updateInfo) {
        LogUtils.log(TAG, "showNoticeDialog");
        // getForceUpdate() becomes the dialog's type: 0 shows its close button, and any other
        // value hides it.
        updateDialog = VersionUpdateDialog.newInstance(updateInfo.getApk_updateTitle(), updateInfo.getApk_updateDesc(),updateInfo.getForceUpdate());
        updateDialog.setListener(new VersionUpdateDialog.UpdateListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onConfirm() {
                requestStoragePermission();
            }
        });
        // Not cancelable, so back cannot dismiss the prompt without a choice.
        updateDialog.setCancelable(false);
        // The dialog is not shown when the activity is already finishing.
        if (!isFinishing()) {
            updateDialog.showIn(getSupportFragmentManager(), "update");
        }
    }

}
