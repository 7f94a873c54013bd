/*
 * Restores a stored login at launch and checks that it reaches the socket and registers the JPush
 * ID with the server. It then changes the account's game status on the server and posts the login
 * bus event so the main screen checks that status again. A room yields the "reconnect" dialog, and
 * a team yields "reconnect_team" followed by a RandomMatchingActivity start with type 4. A free
 * account yields no dialog, and each step waits on the fragment manager, so the checks depend on
 * the dialog tags staying as written.
 */
package com.zenvora.hepi.modules.main;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenvora.hepi.AppRun;
import com.zenvora.hepi.R;
import com.zenvora.hepi.bus.BusEvent;
import com.zenvora.hepi.bus.RxBusUtils;
import com.zenvora.hepi.server.StandInServer;
import com.zenvora.hepi.server.Store;
import com.zenvora.hepi.thirdparty.nettyclient.netty.NettyClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J05: a stored session restored at the start (and after a login), with the game-status check. */
@RunWith(RobolectricTestRunner.class)
public class SessionRestoreTest {

    @Test
    public void theRestoredSessionStartsImAndPushAndReopensTheRoomOrTheTeam() {
        NettyClient.getInstance().close(); // none left from an earlier test
        StandInServer server = AppRun.server();
        Store.Account me = AppRun.login("Returning");
        MainActivity main = (MainActivity) AppRun.launch();
        AppRun.await("the socket login", () -> server.isOnline(me.uid));
        AppRun.await("the push registration", () -> server.store().pushId(me.uid) != null);
        // The ID stored on the server must be the device's own JPush registration ID, not just any
        // value.
        assertEquals(JPushInterface.getRegistrationID(main), server.store().pushId(me.uid));
        assertNull("free: nothing to reopen", main.getSupportFragmentManager().findFragmentByTag("reconnect"));

        // A room with no team; the post below makes the main screen look at the status again.
        server.store().setGameStatus(me.uid, "room-7", null);
        RxBusUtils.post2(new BusEvent(11, true)); // what a login tells the main screen
        AppRun.await("the room's reconnect dialog", () -> main.getSupportFragmentManager().findFragmentByTag("reconnect") != null);
        DialogFragment room = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("reconnect");
        assertEquals(main.getString(R.string.reconnect_content),
                ((TextView) room.getDialog().findViewById(R.id.content_text)).getText().toString());

        // The room is emptied and a team set, so the team dialog, with its own tag and text, is
        // expected rather than the room's.
        server.store().setGameStatus(me.uid, "", "team-3");
        RxBusUtils.post2(new BusEvent(11, true));
        AppRun.await("the team's reconnect dialog", () -> main.getSupportFragmentManager().findFragmentByTag("reconnect_team") != null);
        DialogFragment team = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("reconnect_team");
        assertEquals(main.getString(R.string.reconnect_team_content),
                ((TextView) team.getDialog().findViewById(R.id.content_text)).getText().toString());
        // Checked as one polled condition because getNextStartedActivity consumes each intent; the
        // match start must carry type 4 to pass.
        AppRun.await("the team match", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().endsWith("RandomMatchingActivity")
                    && next.getIntExtra("type", 0) == 4;
        });
    }
}
