/*
 * Opens the help web page from settings and calls the page's JavaScript bridge directly to supply
 * share info, as the page's script would. It then opens the share dialog three times and taps
 * copy, WeChat and QQ in turn. Each tap must end in its expected toast. After all three rounds the
 * clipboard must hold the shared link with the user's uid and the copy channel appended.
 */
package com.zenvora.hepi.modules.share.view.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.zenvora.hepi.AppRun;
import com.zenvora.hepi.R;
import com.zenvora.hepi.modules.h5.H5JsBridge;
import com.zenvora.hepi.modules.h5.View.H5Activity;
import com.zenvora.hepi.modules.setting.view.activity.SettingActivity;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J26: a page's share button, the share info from the stand-in, then copy, WeChat and QQ. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Test
    public void thePageShareButtonCopiesTheServersLinkAndTellsWhenWeChatOrQqIsMissing() throws Exception {
        Store.Account me = AppRun.login("Sharer");
        AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class))
                .findViewById(R.id.setting_rl_help).performClick();
        H5Activity h5 = (H5Activity) AppRun.next();
        // Fetches the object registered on the WebView under the name H5JsBridge, so its methods
        // can be called without running any script.
        H5JsBridge page = (H5JsBridge) shadowOf((WebView) h5.findViewById(R.id.web_view)).getJavascriptInterface("H5JsBridge");
        String help = HttpManager.getH5Url(3);
        page.showShare("Help", help, "How to play", ""); // as the page's script does once loaded
        View shareButton = h5.findViewById(R.id.white_iv_right);
        // The share button appears only after showShare has supplied the info.
        AppRun.await("the share button", () -> shareButton.getVisibility() == View.VISIBLE);

        ClipboardManager clipboard = (ClipboardManager) h5.getSystemService(Context.CLIPBOARD_SERVICE);
        int[] rows = {R.id.share_rl_copy, R.id.share_rl_wechat, R.id.share_rl_qq};
        String[] toasts = {h5.getString(R.string.share_copy_success), h5.getString(R.string.share_uninstall_wechat),
                "onError: no QQ client to share to (app YOUR_QQ_APP_ID)"};
        for (int i = 0; i < rows.length; i++) {
            // Clearing toasts first makes the null check below wait for this round's toast instead
            // of finding the previous one.
            ShadowToast.reset();
            shareButton.performClick();
            // The dialog is added asynchronously under the fragment tag share.
            AppRun.await("the share dialog", () -> h5.getSupportFragmentManager().findFragmentByTag("share") != null);
            ShareDialog dialog = (ShareDialog) h5.getSupportFragmentManager().findFragmentByTag("share");
            dialog.requireView().findViewById(rows[i]).performClick();
            AppRun.await(toasts[i], () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            Thread.sleep(1100); // past the share button's click debounce (wall-clock time)
        }
        // Only the copy row writes the clipboard, so it still holds that link; for uid 42 it would
        // end in ?from=42&channel=copy.
        assertEquals(help + "?from=" + me.uid + "&channel=copy", clipboard.getText().toString());
    }
}
