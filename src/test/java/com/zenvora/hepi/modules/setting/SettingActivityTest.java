/*
 * Walks from Main through Mine to the settings screen and checks where its rows lead: four
 * web-page rows, the account row, and the hidden server switch. The clicked helper reads each
 * started intent from the application shadow, so most rows are checked without running their
 * screens. The account page is actually started, so its id and masked phone can be read. The
 * server switch restarts the app and calls System.exit, which the test catches with a
 * SecurityManager it sets for that step and removes afterwards.
 */
package com.zenvora.hepi.modules.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenvora.hepi.AppRun;
import com.zenvora.hepi.R;
import com.zenvora.hepi.modules.h5.View.H5Activity;
import com.zenvora.hepi.modules.main.MainActivity;
import com.zenvora.hepi.modules.setting.view.activity.AccountActivity;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.server.Store;
import com.zenvora.hepi.util.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24: settings, from Mine: the web pages, the account page, the server switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Returns the newest queued started-activity intent, or null if the click started nothing.
     */
    private static Intent clicked(Activity activity, int id) throws InterruptedException {
        Thread.sleep(1100); // the rows share one debounced listener
        activity.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pagesAccountAndServerSwitch() throws Exception {
        Store.Account me = AppRun.login("Sam");
        Activity main = AppRun.launch();
        main.findViewById(R.id.main_btn_mine).performClick();
        Activity mine = AppRun.next();
        mine.findViewById(R.id.mine_iv_setting).performClick();
        Activity settings = AppRun.next();

        int[] rows = {R.id.setting_rl_help, R.id.setting_rl_rule, R.id.setting_rl_privacy, R.id.setting_rl_about};
        // pages[i] is the H5 page number for rows[i], so both arrays must keep the same order;
        // help is 3, for example. The URL only has to start with that page's address, since more
        // query text may follow.
        int[] pages = {3, 2, 1, 4};
        for (int i = 0; i < rows.length; i++) {
            Intent page = clicked(settings, rows[i]);
            assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getBundleExtra("extra").getString("mH5Url").startsWith(HttpManager.getH5Url(pages[i])));
        }

        Activity account = AppRun.start(clicked(settings, R.id.setting_rl_account));
        assertTrue(account instanceof AccountActivity);
        assertEquals(String.valueOf(me.uid), ((TextView) account.findViewById(R.id.account_tv_id)).getText().toString());
        // The phone is masked as its first three characters, four asterisks, then everything from
        // index 7; 13912345678 becomes 139****5678.
        assertEquals(me.phone.substring(0, 3) + "****" + me.phone.substring(7),
                ((TextView) account.findViewById(R.id.account_tv_phone)).getText().toString());

        // three taps on the title show the server switch; a choice is stored and the app restarts
        View server = settings.findViewById(R.id.setting_rl_server);
        // The server row stays hidden until the title has been tapped three times, and those taps
        // also turn on isInitDebug.
        assertEquals(View.GONE, server.getVisibility());
        for (int i = 0; i < 3; i++) {
            settings.findViewById(R.id.white_tv_title).performClick();
        }
        assertEquals(View.VISIBLE, server.getVisibility());
        assertTrue(UserSession.getInstance().isInitDebug());
        clicked(settings, R.id.setting_rl_server);
        Dialog choices = ShadowDialog.getLatestDialog();
        assertTrue(choices.isShowing());
        List<Integer> exits = new CopyOnWriteArrayList<>();
        // checkPermission allows everything, so the only refusal is of exit, and each status is
        // recorded before it is refused.
        System.setSecurityManager(new SecurityManager() { // the switch ends the process: the test's JVM stays
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Choosing http stores the server type right away, then the restart follows.
            choices.findViewById(R.id.cb_http).performClick();
            assertEquals("http", UserSession.getInstance().getServerType());
            AppRun.await("the restart", () -> !exits.isEmpty());
        } catch (SecurityException refused) {
            // the refused exit goes on as a crash: the process would have ended at the first exit
        } finally {
            // Cleared in finally so that refusing exits ends with this step, even when an
            // assertion fails.
            System.setSecurityManager(null);
        }
        // The restart queues MainActivity before it exits.
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        // The first exit recorded uses status 0.
        assertEquals(0, (int) exits.get(0));
    }
}
