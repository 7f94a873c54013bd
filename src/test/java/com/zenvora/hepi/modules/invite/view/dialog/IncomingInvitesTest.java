/*
 * Robolectric tests of invites that arrive over the socket while the main screen is up. Room
 * invites and team invites show as alert dialogs, and call-ons show as the "call_on"
 * InviteBottomDialog. The tests use MatchApi and raw pushes on StandInServer. The static server
 * and account are set by mainScreen at the start of each test, after the local game status is
 * cleared. The first test follows accepted invites into a room and into a waiting team. The second
 * checks the alert queue, the ignore box, and call-ons that expire or have ended.
 */
package com.zenvora.hepi.modules.invite.view.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenvora.hepi.AppRun;
import com.zenvora.hepi.R;
import com.zenvora.hepi.modules.gameroom.GameStatusManager;
import com.zenvora.hepi.server.ImApi;
import com.zenvora.hepi.server.MatchApi;
import com.zenvora.hepi.server.StandInServer;
import com.zenvora.hepi.server.Store;
import com.zenvora.hepi.widget.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29: invites that arrive over the socket: to a room, to a waiting team (call-on), and the alert queue. */
@RunWith(RobolectricTestRunner.class)
public class IncomingInvitesTest {

    private static StandInServer server;
    private static Store.Account me;

    private static FragmentActivity mainScreen(String nickname) {
        GameStatusManager.getInstance().setLocalStatus(-1); // none left from an earlier test
        server = AppRun.server();
        me = AppRun.login(nickname);
        // Permissions are granted up front, so the flows that enter a room need no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        FragmentActivity main = (FragmentActivity) AppRun.launch();
        AppRun.await("the socket login", () -> server.isOnline(me.uid));
        return main;
    }

    private static Store.Account player(String nickname) {
        Store.Account player = server.store().createAccount("i" + System.nanoTime(), Store.md5("secret1"));
        player.nickname = nickname;
        return player;
    }

    /** The text of the alert on screen, once one is up that isn't the last one seen. */
    private static String nextAlert(Dialog last) {
        // A null last accepts any showing dialog. Otherwise the test waits for a different dialog
        // than the one just dismissed.
        AppRun.await("an invite alert", () -> ShadowDialog.getLatestDialog() != last && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString();
    }

    private static Intent nextScreen() {
        // Peeking first waits without consuming anything. The get then removes the intent, so the
        // next call sees the following one.
        AppRun.await("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aRoomInviteJoinsTheRoomAndACallOnJoinsTheWaitingTeam() {
        FragmentActivity main = mainScreen("Invitee");
        Store.Account host = player("Host");
        MatchApi.startMatch(server, host, null);
        MatchApi.startMatch(server, player("Guest"), null);
        // Host and Guest are matched together, and element 0 of the host's game status is the room
        // id.
        String roomId = server.store().gameStatus(host.uid)[0];
        // inviteRoom returns null on success and an error text on refusal.
        assertNull(MatchApi.inviteRoom(server, host, roomId, List.of(me.uid)));
        assertEquals("Host invites you to a room", nextAlert(null));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        Intent room = nextScreen();
        assertTrue(room.getComponent().getClassName().endsWith(".RoomActivity"));
        assertEquals(-1, room.getIntExtra("roomType", 0));
        assertTrue(room.getStringExtra("roomInfo").contains("\"uid\":" + me.uid));
        // Closing the room would normally reset the status. This reset stands in for that so the
        // call-on below is accepted.
        GameStatusManager.getInstance().setLocalStatus(-1); // as the room leaves it when closed

        Store.Account caller = player("Caller");
        MatchApi.startMatch(server, caller, null);
        assertTrue(MatchApi.callOn(server, caller, me.uid));
        AppRun.await("the call-on", () -> main.getSupportFragmentManager().findFragmentByTag("call_on") != null);
        InviteBottomDialog callOn = (InviteBottomDialog) main.getSupportFragmentManager().findFragmentByTag("call_on");
        assertEquals("Caller calls you to play now",
                ((TextView) callOn.getDialog().findViewById(R.id.invite_tv_content)).getText().toString());
        callOn.getDialog().findViewById(R.id.invite_rl_join).performClick();
        // After joining, the local status becomes 3. The server then shows me in the caller's
        // team, at element 1 of the game status.
        AppRun.await("matching with the caller's team", () -> GameStatusManager.getInstance().getCurStatus() == 3);
        assertFalse(callOn.getDialog() != null && callOn.getDialog().isShowing());
        assertEquals(server.store().gameStatus(caller.uid)[1], server.store().gameStatus(me.uid)[1]);
        MatchApi.matchCancel(server, caller); // no waiting team left for later tests
    }

    @Test
    public void alertsQueueFourAtMostWithoutRepeatsAnIgnoredLeaderIsRefusedAndCallOnsEndOrExpire() {
        FragmentActivity main = mainScreen("Popular");
        Store.Account leader = player("Leader");
        String team = MatchApi.createTeam(server, leader);
        assertNull(MatchApi.inviteTeam(server, leader, team, me.uid));
        assertEquals("Leader invites you to play together", nextAlert(null));
        Dialog first = ShadowDialog.getLatestDialog();
        // while one is up: the same leader again, then five others, the first twice
        int acked = ImApi.received(server, me.uid, 0);
        // Besides the first invite, pushes come from the same leader, from 901 twice, and from 902
        // to 905. Only 901 to 904 are shown: the repeat from the leader, the second 901 and the
        // fifth, 905, are dropped.
        for (long uid : new long[]{leader.uid, 901, 901, 902, 903, 904, 905}) {
            server.push(me.uid, 4007, "{\"uid\":" + uid + ",\"teamId\":\"t" + uid + "\",\"content\":\"from " + uid + "\"}");
        }
        AppRun.await("the invites handed on", () -> ImApi.received(server, me.uid, 0) >= acked + 7);
        ((CheckBox) first.findViewById(R.id.cb_ignore)).setChecked(true);
        first.findViewById(R.id.cancel_button).performClick();
        Dialog last = first;
        for (String expected : new String[]{"from 901", "from 902", "from 903", "from 904"}) {
            assertEquals(expected, nextAlert(last));
            last = ShadowDialog.getLatestDialog();
            last.findViewById(R.id.cancel_button).performClick();
        }
        // Runs any pending main-thread work so a fifth alert would have shown by now.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the fifth waiting invite was dropped", ShadowDialog.getLatestDialog() != last && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("3106 Popular is not taking your invites", MatchApi.inviteTeam(server, leader, team, me.uid));

        // The call-on is for teamId "gone", whose call has ended. Joining it shows the ended
        // notice, then confirm opens random matching with the status back at -1.
        server.push(me.uid, 4009, "{\"teamId\":\"gone\",\"content\":\"Come now\"}");
        AppRun.await("the call-on", () -> main.getSupportFragmentManager().findFragmentByTag("call_on") != null);
        InviteBottomDialog expiring = (InviteBottomDialog) main.getSupportFragmentManager().findFragmentByTag("call_on");
        // Left untouched, the call-on closes itself after 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse("closed after 5 s", expiring.getDialog() != null && expiring.getDialog().isShowing());
        server.push(me.uid, 4009, "{\"teamId\":\"gone\",\"content\":\"Come again\"}");
        // The second call-on is a new fragment under the same tag, so the wait checks that it is
        // not the expired instance.
        AppRun.await("the second call-on", () -> main.getSupportFragmentManager().findFragmentByTag("call_on") != expiring
                && main.getSupportFragmentManager().findFragmentByTag("call_on") != null);
        ((InviteBottomDialog) main.getSupportFragmentManager().findFragmentByTag("call_on")).getDialog()
                .findViewById(R.id.invite_rl_join).performClick();
        AppRun.await("the ended call's notice", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        assertEquals("The call has ended", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(nextScreen().getComponent().getClassName().endsWith(".RandomMatchingActivity"));
        assertEquals(-1, GameStatusManager.getInstance().getCurStatus());
    }
}
