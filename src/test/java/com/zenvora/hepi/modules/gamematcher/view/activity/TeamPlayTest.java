/*
 * Covers both sides of team play in one test. First a friend, Pal, invites the user, who joins
 * Pal's team; Pal starts matching, cancels and leaves, and the member screen closes. Then the user
 * leads a team, invites Pal, who joins, tries to invite a second friend into the full team, taps
 * two share rows, starts matching and loses the member. MatchApi and ImApi calls act for the other
 * accounts on the server while the app reacts over its socket. friend seeds a mutual follow pair,
 * find walks the view tree depth-first, inviteRow finds a friend's invite button, and toast waits
 * for the latest toast's text.
 */
package com.zenvora.hepi.modules.gamematcher.view.activity;

import android.Manifest;
import androidx.fragment.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J08: team play: joining a friend's team from the invite alert, and leading one (invite, join, start, quit, share). */
@RunWith(RobolectricTestRunner.class)
public class TeamPlayTest {

    static Store.Account friend(StandInServer server, Store.Account me, String nickname) {
        // "t" plus nanoTime serves as a unique phone, and the password hash is the MD5 of secret1.
        Store.Account friend = server.store().createAccount("t" + System.nanoTime(), Store.md5("secret1"));
        friend.nickname = nickname;
        // A server session is opened for the friend so that the MatchApi calls below can act as
        // that account.
        server.store().openSession(friend);
        // The follows go both ways, so each friend and the user follow one another.
        ImApi.follow(server, me.uid, friend.uid, true);
        ImApi.follow(server, friend.uid, me.uid, true);
        return friend;
    }

    /** The invite dialog's row for the friend (the list laid out). */
    private static View inviteRow(DialogFragment dialog, String nickname) {
        // The RecyclerView may sit below match_invite_rv, so find searches down for it.
        RecyclerView list = find(dialog.getDialog().findViewById(R.id.match_invite_rv), RecyclerView.class);
        // row is called only for its layout side effect; the rows are then searched among the
        // laid-out children.
        RandomMatchingTest.row(list, 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (nickname.equals(((TextView) list.getChildAt(i).findViewById(R.id.invite_tv_name)).getText().toString())) {
                return list.getChildAt(i).findViewById(R.id.invite_tv_invite);
            }
        }
        throw new AssertionError("no row for " + nickname);
    }

    private static <T> T find(View view, Class<T> type) {
        // Returns the first match in depth-first order, the view itself first, or null when none
        // is found.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test is part of the loop condition, so a plain View has no children to
        // scan and the loop ends at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void toast(String text) {
        AppRun.await(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFriendsInviteJoinsTheirTeamThenLeadingOneInvitesStartsAndLosesTheMember() throws Exception {
        GameStatusManager.getInstance().setLocalStatus(-1); // none left from an earlier test
        StandInServer server = AppRun.server();
        Store.Account me = AppRun.login("Teamer");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Store.Account pal = friend(server, me, "Pal");
        Store.Account other = friend(server, me, "Other");
        FragmentActivity main = (FragmentActivity) AppRun.launch();
        // The app must be logged in on the socket before the server can push it the invite.
        AppRun.await("the socket login", () -> server.isOnline(me.uid));

        // a friend's invite: the alert, join, the friend's team on the matching screen
        String palsTeam = MatchApi.createTeam(server, pal);
        // inviteTeam returns null here, so the invite went through.
        assertEquals(null, MatchApi.inviteTeam(server, pal, palsTeam, me.uid));
        AppRun.await("the invite alert", () -> main.getSupportFragmentManager().findFragmentByTag("invite") != null);
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("invite")).getDialog()
                .findViewById(R.id.confirm_button).performClick();
        AppRun.await("the team's screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        RandomMatchingActivity member = (RandomMatchingActivity) AppRun.next();
        // The member screen shows two players, Pal and the user.
        assertEquals(2, member.getMemberCount());
        TextView waiting = member.findViewById(R.id.match_tv_start);
        assertEquals(member.getString(R.string.activity_match_invite_waiting), waiting.getText().toString());
        // A member's start button only shows waiting and is not clickable; the leader starts for
        // the team.
        assertFalse(waiting.isClickable());
        MatchApi.startMatch(server, pal, palsTeam); // the leader starts for both
        AppRun.await("waiting", () -> GameStatusManager.getInstance().getCurStatus() == 3);
        // Back during waiting asks for confirmation with a SweetAlertDialog.
        member.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick(); // stays
        MatchApi.matchCancel(server, pal); // the leader leaves: matching ends, then the team
        // The toast names the leader who cancelled, formatted with "Pal".
        toast(member.getString(R.string.activity_match_player_cancel, "Pal"));
        MatchApi.exitTeam(server, pal.uid);
        toast(member.getString(R.string.activity_match_leader_leave));
        // After the leader leaves, the member screen closes and the status is 1.
        assertTrue(member.isFinishing());
        assertEquals(1, GameStatusManager.getInstance().getCurStatus());

        // leading a team: invite a free friend, who joins; the team is full; share; start; the member quits
        main.findViewById(R.id.main_btn_random_match).performClick();
        RandomMatchingActivity match = (RandomMatchingActivity) AppRun.next();
        // Tapping the second player's slot opens the dialog tagged "Invite"; the wait lasts until
        // its list holds both friends.
        match.findViewById(R.id.match_iv_player_2_bg).performClick();
        AppRun.await("the invite list", () -> match.getSupportFragmentManager().findFragmentByTag("Invite") != null
                && find(((DialogFragment) match.getSupportFragmentManager().findFragmentByTag("Invite")).getDialog()
                .findViewById(R.id.match_invite_rv), RecyclerView.class).getAdapter().getItemCount() == 2);
        DialogFragment invite = (DialogFragment) match.getSupportFragmentManager().findFragmentByTag("Invite");
        inviteRow(invite, "Pal").performClick();
        toast(match.getString(R.string.activity_match_invite_success));
        // The team id is read as index 1 of the user's game status in the Store.
        String team = server.store().gameStatus(me.uid)[1];
        // joinTeam returns null, and the second player's avatar appears.
        assertEquals(null, MatchApi.joinTeam(server, pal, team));
        AppRun.await("the member's avatar", () -> match.findViewById(R.id.match_iv_player_2).getVisibility() == View.VISIBLE);
        // Inviting a second friend once Pal has joined is refused with the team full toast.
        inviteRow(invite, "Other").performClick();
        toast(match.getString(R.string.activity_match_team_full));
        // The first share row gives the not-installed toast.
        invite.getDialog().findViewById(R.id.rl_invite_wechat).performClick();
        toast(match.getString(R.string.share_uninstall_wechat));
        // The real-time sleep is needed before the second share row, or the debounce would drop
        // its tap.
        Thread.sleep(1100); // past the dialog's click debounce (wall-clock time)
        invite.getDialog().findViewById(R.id.rl_invite_qq).performClick();
        // Checked with a contains on String.valueOf, so a missing toast reads as "null" and the
        // wait keeps polling.
        AppRun.await("the QQ share", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("QQ"));

        RandomMatchingTest.startPastTheFaceCheck(match);
        AppRun.await("waiting", () -> GameStatusManager.getInstance().getCurStatus() == 3);
        MatchApi.exitTeam(server, pal.uid);
        // When the member exits during waiting, the slot hides, matching is cancelled back to
        // status 1, and the count drops to 1.
        AppRun.await("the member gone", () -> match.findViewById(R.id.match_iv_player_2).getVisibility() == View.GONE);
        AppRun.await("matching cancelled", () -> GameStatusManager.getInstance().getCurStatus() == 1);
        assertEquals(1, match.getMemberCount());
        match.finish(); // the found-match router looks for an open matching screen
    }
}
