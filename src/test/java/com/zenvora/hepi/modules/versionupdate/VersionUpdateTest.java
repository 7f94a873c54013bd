/*
 * Offers versions through ProfileApi, starts the app, and follows the update screen it opens. The
 * steps are the notice dialog, the download into VersionUpdateActivity.downloadDir, the package
 * check, the unknown-sources permission round trip, and the install intent through the
 * FileProvider. For the first test, the package manager shadow gets package info for the
 * download's path and an installer activity that accepts package-archive content URIs. The @After
 * hook withdraws the offered versions after every test. The second test checks that an offer of
 * version 1 starts nothing, and that a forced update whose file fails the check keeps its screen
 * and loses the file.
 */
package com.zenvora.hepi.modules.versionupdate;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zenvora.hepi.AppRun;
import com.zenvora.hepi.R;
import com.zenvora.hepi.net.ApiCallback2;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.server.ProfileApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27: a newer version on offer at the app's start: the notice, the download, the check, the install. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    /**
     * The application's package manager; its shadow is primed in the first test.
     */
    private final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();

    @After
    public void withdraw() {
        // Without this, a version offered here would still be on offer when the next test's
        // start-up check runs.
        ProfileApi.withdrawVersions(AppRun.server());
    }

    /** Starts the app, and opens the update screen it asks for. */
    private static Activity start() {
        AppRun.login("Vic");
        AppRun.launch();
        // Waits for any queued start; the storage permission is granted before the screen is
        // handed over and its download is clicked.
        AppRun.await("the update screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return AppRun.next();
    }

    private static View notice(Activity update, int id) {
        // Waits for the dialog fragment tagged update, so it can be called repeatedly while the
        // notice is shown.
        AppRun.await("the notice", () -> ((FragmentActivity) update).getSupportFragmentManager().findFragmentByTag("update") != null);
        return ((DialogFragment) ((FragmentActivity) update).getSupportFragmentManager().findFragmentByTag("update"))
                .getDialog().findViewById(id);
    }

    /** The next screen started with that action (another check at the start may open the update screen again). */
    private static Intent started(Activity activity, String action) {
        // Each poll pops queued intents with other actions until one with the wanted action is at
        // the head or the queue is empty, and the await retries until one is found.
        AppRun.await(action, () -> {
            Intent next;
            while ((next = shadowOf(activity).peekNextStartedActivity()) != null && !action.equals(next.getAction())) {
                shadowOf(activity).getNextStartedActivity();
            }
            return next != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void downloadsChecksAndInstallsThroughTheFileProvider() throws Exception {
        // Any bytes do here, because this file passes the check through the archive info
        // registered for its path below.
        byte[] apk = "the new app".getBytes();
        // The 0 marks the offer as not forced, so the close icon shows; the second test offers
        // with 1 and the close is gone.
        ProfileApi.offerVersion(AppRun.server(), 2, "Version 2", "Faster games", 0, apk);
        File file = new File(VersionUpdateActivity.downloadDir, "2.apk");
        // Removes a leftover from an earlier run so the byte comparison reads this download.
        file.delete();
        Activity update = start();
        assertEquals("Faster games", ((TextView) notice(update, R.id.update_tv_desc)).getText().toString());
        assertEquals(View.VISIBLE, notice(update, R.id.update_iv_close).getVisibility());

        // the device's package parser knows the file as this app, signed as the installed one; an installer is there
        Signature[] signatures = {new Signature("0a1b2c3d")};
        // The installed package and the archive share one signature array, so comparing their
        // signatures finds a match.
        shadowOf(pm).getInternalMutablePackageInfo("com.zenvora.hepi").signatures = signatures;
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.zenvora.hepi";
        archive.signatures = signatures;
        shadowOf(pm).setPackageArchiveInfo(file.getAbsolutePath(), archive);
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        shadowOf(pm).addActivityIfNotPresent(installer);
        IntentFilter apks = new IntentFilter(Intent.ACTION_VIEW);
        apks.addDataScheme("content");
        apks.addDataType("application/vnd.android.package-archive");
        // Lets ACTION_VIEW of a content URI with the package-archive type resolve to the
        // installer.
        shadowOf(pm).addIntentFilterForActivity(installer, apks);
        notice(update, R.id.update_tv_start).performClick();

        // downloaded with progress; installs from this app are to be allowed first
        Intent allow = started(update, Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        // By the time the permission request starts, the whole file is on disk and the progress
        // dialog reads 100%.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals("100%", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_progress)).getText().toString());
        // Installs are allowed before the result comes back, so the screen goes on to the install
        // once RESULT_OK arrives.
        shadowOf(pm).setCanRequestPackageInstalls(true);
        shadowOf(update).receiveResult(allow, Activity.RESULT_OK, null);

        Intent install = started(update, Intent.ACTION_VIEW);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The URI points at the update path under the app's FileProvider authority, and the file
        // is named after the version: 2.apk.
        assertEquals("content://com.zenvora.hepi.fileProvider/update/2.apk", install.getData().toString());
        // The installer can read the content URI only with this grant flag.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor shared = update.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            // The provider reports the file's size: "the new app" is 11 bytes.
            assertEquals(apk.length, shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void onlyAHigherVersionIsOfferedAndAFileFailingTheCheckIsDropped() throws Exception {
        ProfileApi.offerVersion(AppRun.server(), 1, "Version 1", "", 0, new byte[1]);
        AppRun.login("Val");
        AppRun.launch();
        AtomicBoolean answered = new AtomicBoolean(); // a later answer of the same server
        // Calls checkVersion directly; its answer is taken as the point by which the start-up
        // check has also been answered.
        HttpManager.getInstance().checkVersion(new ApiCallback2() {
            @Override
            public void onSuccess(String url, JSONObject response) {
                answered.set(true);
            }
        }, "com.zenvora.hepi", 0);
        AppRun.await("the versions", answered::get);
        // Version 1 opened no update screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // a forced update has no close, and keeps its screen when the file fails the check
        ProfileApi.offerVersion(AppRun.server(), 3, "Version 3", "", 1, "not the app".getBytes());
        File file = new File(VersionUpdateActivity.downloadDir, "3.apk");
        file.delete();
        Activity update = start();
        assertEquals(View.GONE, notice(update, R.id.update_iv_close).getVisibility());
        notice(update, R.id.update_tv_start).performClick();
        AppRun.await("the failure", () -> "更新失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed file is deleted, and the forced screen stays open.
        assertFalse(file.exists());
        assertFalse(update.isFinishing());
    }
}
