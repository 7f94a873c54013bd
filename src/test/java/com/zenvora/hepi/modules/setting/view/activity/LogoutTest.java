/*
 * Logs in, starts the app, and waits until the socket reports the user online. It then confirms
 * logout from the settings screen and checks each place the session lived: the server no longer
 * resolves the old token, UserSession's token is empty, and the saved preferences no longer
 * contain it. It also checks that the socket goes offline and that the registration screen is
 * started next.
 */
package com.zenvora.hepi.modules.setting.view.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.zenvora.hepi.AppRun;
import com.zenvora.hepi.R;
import com.zenvora.hepi.modules.login.view.activity.RegistActivity;
import com.zenvora.hepi.server.StandInServer;
import com.zenvora.hepi.server.Store;
import com.zenvora.hepi.thirdparty.nettyclient.netty.NettyClient;
import com.zenvora.hepi.util.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J06: logging out from the settings. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutEndsTheSessionAndOpensTheLoginFlow() {
        NettyClient.getInstance().close(); // none left from an earlier test
        StandInServer server = AppRun.server();
        Store.Account me = AppRun.login("Leaving");
        // The token is kept before logout, because the later checks look for this old value after
        // the session has dropped it.
        String token = UserSession.getInstance().getToken2();
        AppRun.launch();
        AppRun.await("the socket login", () -> server.isOnline(me.uid));
        SettingActivity settings = (SettingActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.findViewById(R.id.setting_rl_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // The settings screen finishing marks the end of the logout flow, so the checks run only
        // after it.
        AppRun.await("the logout", settings::isFinishing);
        assertNull(server.store().byToken(token));
        assertTrue(TextUtils.isEmpty(UserSession.getInstance().getToken2()));
        // Reads the stored user_info straight from the preferences file, so a token left only on
        // disk would still be found.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("com_zenvora_hepi_prefs", 0)
                .getString("user_info", "").contains(token));
        AppRun.await("the socket closed", () -> !server.isOnline(me.uid));
        assertTrue(AppRun.next() instanceof RegistActivity);
    }
}
