/*
 * Drives the app's launcher start under Robolectric through AppRun and checks where each start
 * lands. With no stored login it moves on to RegistActivity. With a login it fills the main screen
 * from the server, comes online on the socket and opens one screen per entry button. A token the
 * server refuses leads through a SweetAlertDialog back to login, and with no network the cached
 * uid is kept while the account stays offline.
 */
package com.zenvora.hepi.modules.main;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.hepi.AppRun;
import com.zenvora.hepi.R;
import com.zenvora.hepi.modules.login.view.activity.RegistActivity;
import com.zenvora.hepi.server.StandInServer;
import com.zenvora.hepi.server.Store;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.hepi.widget.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01: the app's start, from the manifest's launcher, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startOpensLoginWithoutSessionAndTheMainScreenWithOne() throws InterruptedException {
        // The server is set up before any login, so the first launch has no session and must hand
        // over to RegistActivity.
        AppRun.server();
        assertTrue(AppRun.launch() instanceof MainActivity);
        assertTrue(AppRun.next() instanceof RegistActivity);

        StandInServer server = AppRun.server();
        Store.Account me = AppRun.login("Starter");
        Activity main = AppRun.launch();
        RecyclerView rank = main.findViewById(R.id.main_rv_rank);
        // The activity list is read only after both waits, so its single item has had time to
        // arrive along with the two rank items.
        AppRun.await("the rank strip", () -> rank.getAdapter().getItemCount() == 2);
        AppRun.await("the socket login", () -> server.isOnline(me.uid));
        RecyclerView activities = main.findViewById(R.id.main_rv_activity);
        assertEquals(1, activities.getAdapter().getItemCount());

        // entries and screens are parallel arrays: the button at index i must start the screen at
        // the same index, so both must change together.
        int[] entries = {R.id.main_btn_random_match, R.id.main_btn_practice, R.id.main_btn_mine,
                R.id.main_btn_message, R.id.main_btn_contacts, R.id.main_btn_create_room};
        String[] screens = {"RandomMatchingActivity", "SingleMatchingActivity", "MineActivity",
                "ImMessageActivity", "ContactsActivity", "RoomActivity"};
        for (int i = 0; i < entries.length; i++) {
            Thread.sleep(1100); // past the entries' click debounce (wall-clock time)
            main.findViewById(entries[i]).performClick();
            // getNextStartedActivity below removes the intent it returns, so each pass waits for a
            // fresh start rather than seeing the previous button's one.
            AppRun.await(screens[i], () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            // The regex strips everything up to the last dot, e.g. "a.b.RoomActivity" becomes
            // "RoomActivity", so only the simple class name is compared.
            assertEquals(screens[i], shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                    .getComponent().getClassName().replaceAll(".*\\.", ""));
        }
    }

    @Test
    public void aTokenTheServerRefusesLeadsToLogin() {
        AppRun.login("Elsewhere");
        // Closing the login's own token on the server makes the stored session one the server
        // refuses at the next start.
        AppRun.server().store().closeSession(UserSession.getInstance().getToken2());
        AppRun.launch();
        AppRun.await("the notice", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        // Confirming the notice is what must clear the stored token before RegistActivity opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(android.text.TextUtils.isEmpty(UserSession.getInstance().getToken2()));
        assertTrue(AppRun.next() instanceof RegistActivity);
    }

    @Test
    public void offlineStartKeepsTheCachedUser() {
        Store.Account me = AppRun.login("Offline");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the launch has to work from the
        // stored user alone.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppRun.launch();
        AppRun.await("the start", () -> true);
        // The uid survives and the account is not online, so the offline start neither logged out
        // nor reached the socket.
        assertEquals(me.uid, UserSession.getInstance().getUid2());
        assertFalse(AppRun.server().isOnline(me.uid));
    }
}
