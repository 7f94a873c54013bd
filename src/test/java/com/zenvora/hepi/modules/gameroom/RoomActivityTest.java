/*
 * Robolectric tests that drive the game room screen end to end against an in-process server
 * object, whose RoomApi, ImApi and MatchApi calls act for the other players and report the
 * server-side state that the assertions check. The static helpers here are shared with the
 * reconnect and round tests through static imports. Each test must call start first, because it
 * sets the static server and me that player, locked and the other tests read. Waits go through
 * AppRun.await on a condition, with wall-clock sleeps only where a click debounce needs them.
 */
package com.zenvora.hepi.modules.gameroom;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.hepi.AppRun;
import com.zenvora.hepi.R;
import com.google.gson.Gson;
import com.zenvora.hepi.modules.gameroom.presenter.RoomPresenter;
import com.zenvora.hepi.server.ImApi;
import com.zenvora.hepi.server.MatchApi;
import com.zenvora.hepi.server.RoomApi;
import com.zenvora.hepi.server.StandInServer;
import com.zenvora.hepi.server.Store;
import com.zenvora.hepi.tricks.common.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10: the game room: made from the main screen (invite, lock, a player's profile, leave); joined rooms' seats and exits. */
@RunWith(RobolectricTestRunner.class)
public class RoomActivityTest {

    /**
     * Set only by start and read from every test class in this package, so a value from an earlier
     * test stays until start runs again.
     */
    static StandInServer server;
    static Store.Account me;

    /** A fresh account, logged in, on the stand-in; with the app's user logged in, and grants, first. */
    static void start(String nickname) {
        // The first test expects -1 again once its room ends, so a status left over here would
        // break that check.
        GameStatusManager.getInstance().setLocalStatus(-1); // none left from an earlier test
        server = AppRun.server();
        me = AppRun.login(nickname);
        // Granted up front so the room's permission checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    static Store.Account player(String nickname, boolean friend) {
        // The nanoTime suffix keeps account names unique across several calls in one test; the
        // password goes in already hashed with Store.md5.
        Store.Account player = server.store().createAccount("r" + System.nanoTime(), Store.md5("secret1"));
        player.nickname = nickname;
        // Gives the player a server session straight away, with no app login.
        server.store().openSession(player);
        if (friend) {
            // Follows are made in both directions; with only Pal made a friend, the first test's
            // invite list holds exactly one item.
            ImApi.follow(server, me.uid, player.uid, true);
            ImApi.follow(server, player.uid, me.uid, true);
        }
        return player;
    }

    static PlayerView seat(RoomActivity room, long uid) {
        // getUserPosition gives -1 for a uid that is not seated, so callers use this only for
        // players who hold a seat.
        return room.roomView.getPlayerViews().get(room.roomView.getUserPosition(uid));
    }

    static PlayerView emptySeat(RoomActivity room) {
        // Scans the container's direct children rather than roomView's list, and returns the first
        // PlayerView with uid -1 in child order.
        for (int i = 0; i < room.mActivityContainer.getChildCount(); i++) {
            View view = room.mActivityContainer.getChildAt(i);
            if (view instanceof PlayerView && ((PlayerView) view).getUid() == -1) {
                return (PlayerView) view;
            }
        }
        throw new AssertionError("no empty seat");
    }

    static void toast(String text) {
        // Only the latest toast is compared, so a later toast hides an earlier one with the
        // awaited text.
        AppRun.await(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The dialog under the tag once it is up (not the one passed, shown earlier). */
    static DialogFragment shown(FragmentManager fragments, String tag, DialogFragment earlier) {
        // Comparing with earlier tells a second dialog under the same tag apart from the first,
        // and a non-null getDialog means it has been created.
        AppRun.await(tag, () -> fragments.findFragmentByTag(tag) != null && fragments.findFragmentByTag(tag) != earlier
                && ((DialogFragment) fragments.findFragmentByTag(tag)).getDialog() != null);
        return (DialogFragment) fragments.findFragmentByTag(tag);
    }

    /** A player's profile, opened from the seat, once it shows the player. */
    static DialogFragment profile(RoomActivity room, Store.Account player, DialogFragment earlier) throws InterruptedException {
        Thread.sleep(1100); // past the seat's click debounce (wall-clock time)
        seat(room, player.uid).performClick();
        DialogFragment profile = shown(room.getSupportFragmentManager(), "userProfile", earlier);
        // The profile fills in after a load, so callers only touch its buttons once the nickname
        // shows.
        AppRun.await("the profile", () -> player.nickname.equals(text(profile, R.id.tv_nickname)));
        return profile;
    }

    /** The room the app opens next, once it has asked for one. */
    static RoomActivity opened() {
        // peek leaves the intent queued for AppRun.next to take.
        AppRun.await("the room", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return (RoomActivity) AppRun.next();
    }

    static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    private static Object locked(String roomId) {
        // Callers compare with Boolean.TRUE or Boolean.FALSE through equals, so a missing lock
        // value counts as neither state.
        return ((Map<?, ?>) RoomApi.room(server, roomId).get("room")).get("lock");
    }

    @Test
    public void anOwnersRoomInvitesLocksTakesJoinsActsOnAPlayerAndEndsWhenLeft() throws Exception {
        start("Owner");
        Store.Account pal = player("Pal", true);
        Store.Account guest = player("Guest", false);
        AppRun.launch().findViewById(R.id.main_btn_create_room).performClick();
        toast(RuntimeEnvironment.getApplication().getString(R.string.room_create_success));
        RoomActivity room = opened();
        // Element 0 of the game status is the user's room id; later checks treat an empty string
        // as "in no room".
        String roomId = server.store().gameStatus(me.uid)[0];
        // A new room starts with only the owner's seat view.
        assertEquals(1, room.roomView.getPlayerViews().size());

        // the invite list opens at once: Pal, picked and invited, shows on the empty seat
        DialogFragment invite = shown(room.getSupportFragmentManager(), "Invite", null);
        RecyclerView list = AppRun.list(invite.getDialog().findViewById(R.id.match_invite_rv));
        AppRun.await("the friends", () -> list.getAdapter().getItemCount() == 1);
        // Laying the list out gives it a view holder for position 0, which the click on the next
        // line needs.
        AppRun.layout(list, 1080, 1600);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        invite.getDialog().findViewById(R.id.tv_invite).performClick();
        toast(room.getString(R.string.activity_match_room_invite_success));
        assertEquals(1, emptySeat(room).mPlayerInviteIconContainer.getChildCount());
        // joinRoom returns null when it succeeds and an error string otherwise (see the locked
        // case below); Pal, invited, takes position 1.
        assertNull(RoomApi.joinRoom(server, pal, roomId, me.uid));
        AppRun.await("Pal's seat", () -> room.roomView.getUserPosition(pal.uid) == 1);

        // locked, the room takes no one; open again, Guest joins
        room.mRoomLock.performClick();
        AppRun.await("locked", () -> Boolean.TRUE.equals(locked(roomId)));
        assertEquals("3204 The room is locked", RoomApi.joinRoom(server, guest, roomId, me.uid));
        Thread.sleep(1100); // past the click debounce; meanwhile the lock's reply reaches the room
        AppRun.await("the lock's reply", () -> true);
        room.mRoomLock.performClick();
        AppRun.await("open", () -> Boolean.FALSE.equals(locked(roomId)));
        assertNull(RoomApi.joinRoom(server, guest, roomId, me.uid));
        AppRun.await("Guest's seat", () -> room.roomView.getUserPosition(guest.uid) == 2);
        toast("Guest joined the room");

        // Guest's profile: follow, a message, mute
        DialogFragment profile = profile(room, guest, null);
        // The owner sees the kick option; the second test checks it is gone for someone who only
        // joined.
        assertEquals(View.VISIBLE, profile.getDialog().findViewById(R.id.tv_kick).getVisibility());
        profile.getDialog().findViewById(R.id.tv_follow).performClick();
        AppRun.await("followed", () -> room.getString(R.string.fragment_user_followed).equals(text(profile, R.id.tv_follow)));
        assertEquals(1, server.store().relation(me.uid, guest.uid));
        // Past the debounce before the next click on the same profile.
        Thread.sleep(1100);
        profile.getDialog().findViewById(R.id.tv_msg).performClick();
        // getNextStartedActivity takes the chat intent off the queue, so it cannot be mistaken for
        // one checked later.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(chat.getComponent().getClassName().endsWith(".ChatActivity"));
        assertEquals(guest.uid, chat.getLongExtra("chatID", 0));
        profile.getDialog().findViewById(R.id.tv_mute).performClick();
        // Mute changes only the local seat, so it is checked on the view with no server call.
        assertEquals(View.VISIBLE, seat(room, guest.uid).findViewById(R.id.player_iv_muted).getVisibility());

        // a report, kept by the server, closes the profile; then the owner removes Guest
        DialogFragment reporting = profile(room, guest, profile);
        reporting.getDialog().findViewById(R.id.tv_report).performClick();
        DialogFragment report = shown(reporting.getChildFragmentManager(), "report", null);
        assertEquals("Report Guest", ((TextView) report.getDialog().findViewById(R.id.tv_title)).getText().toString());
        report.getDialog().findViewById(R.id.tv_ad).performClick();
        toast(room.getString(R.string.report_success));
        // The report is found by the reported uid, the reporter and the type string that the tv_ad
        // choice stores, "3".
        AppRun.await("the report", () -> RoomApi.reports(server).stream().anyMatch(r -> r.get("associateId")
                .equals(String.valueOf(guest.uid)) && r.get("type").equals("3") && r.get("reporter").equals(String.valueOf(me.uid))));
        profile(room, guest, reporting).getDialog().findViewById(R.id.tv_kick).performClick();
        toast("Guest was removed from the room");
        AppRun.await("Guest's seat empty", () -> room.roomView.getUserPosition(guest.uid) == -1);
        // The kick also clears Guest's room on the server.
        assertEquals("", server.store().gameStatus(guest.uid)[0]);

        room.findViewById(R.id.room_iv_msg).performClick();
        // The message button starts its activity from the room itself, so the room's own shadow
        // holds the intent.
        assertTrue(shadowOf(room).getNextStartedActivity().getComponent().getClassName().endsWith(".ImMessageActivity"));

        // back: the owner's exit dialog; leaving ends the room
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(room.getString(R.string.str_dialog_exit_room_owner),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(room.isFinishing());
        // Once the room is closed, the server drops it, clears Pal's room and returns the local
        // status to -1.
        AppRun.close(room);
        AppRun.await("the room's end", () -> RoomApi.room(server, roomId) == null);
        assertEquals("", server.store().gameStatus(pal.uid)[0]);
        assertEquals(-1, GameStatusManager.getInstance().getCurStatus());
    }

    /** The notice a room shows as it ends, confirmed: the room finishes. */
    static void confirmNotice(RoomActivity room, String content) {
        // Every room that ends from the server side shows this notice under the tag "notify".
        DialogFragment notice = shown(room.getSupportFragmentManager(), "notify", null);
        assertEquals(content, text(notice, R.id.content_text));
        notice.getDialog().findViewById(R.id.confirm_button).performClick();
        AppRun.await("the room closed", room::isFinishing);
        AppRun.close(room);
    }

    @Test
    public void joinedRoomsSeatInOrderGiveNoOwnerRightsAndEndOnDismissKickOrLeave() throws Exception {
        start("Joiner");
        Store.Account host = player("Host", false);
        Store.Account pal = player("Pal", false);
        // Host creates the room and Pal joins it on the server before the app starts, so seats go
        // Host 0, Pal 1 and the app's user 2.
        String roomId = (String) RoomApi.createRoom(server, host).get("roomId");
        assertNull(RoomApi.joinRoom(server, pal, roomId, host.uid));
        AppRun.launch();
        // The app must be online on the server before it joins the room.
        AppRun.await("the socket login", () -> server.isOnline(me.uid));
        RoomPresenter.joinRoom(host.uid, roomId); // as a room invite's join does
        RoomActivity room = opened();
        assertEquals(0, room.roomView.getUserPosition(host.uid));
        assertEquals(2, room.roomView.getUserPosition(me.uid));
        // A joiner gets no lock button and, below, no kick option.
        assertEquals(View.GONE, room.mRoomLock.getVisibility());
        DialogFragment profile = profile(room, pal, null);
        assertEquals(View.GONE, profile.getDialog().findViewById(R.id.tv_kick).getVisibility());
        profile.dismiss();
        // The server refuses a kick from anyone but the owner and returns its error text.
        assertEquals("3205 Only the room's owner can do that", RoomApi.kick(server, pal, me.uid, roomId));
        assertNull(RoomApi.exitRoom(server, pal.uid, roomId));
        AppRun.await("Pal's seat gone", () -> room.roomView.getUserPosition(pal.uid) == -1);
        assertNull(RoomApi.exitRoom(server, host.uid, roomId)); // the owner leaves: the room ends
        confirmNotice(room, "The room's owner has closed the room");

        // A second room that the app's user is kicked from as soon as it opens; the notice then
        // uses the system kick text.
        String second = (String) RoomApi.createRoom(server, host).get("roomId");
        RoomPresenter.joinRoom(host.uid, second);
        RoomActivity kicked = opened();
        assertNull(RoomApi.kick(server, host, me.uid, second));
        confirmNotice(kicked, kicked.getString(R.string.kick_off_by_system));

        // a matched room (type 1): follow from a seat; leaving goes back to random matching
        MatchApi.startMatch(server, me, null);
        MatchApi.startMatch(server, pal, null);
        String matched = server.store().gameStatus(me.uid)[0];
        // The matched room is opened directly from its server JSON, with the finished kicked
        // activity as context.
        RoomActivity.startRoomActivity(kicked, 1, new Gson().toJson(RoomApi.room(server, matched)), -1);
        RoomActivity room3 = opened();
        seat(room3, pal.uid).mPlayerFollow.performClick();
        AppRun.await("followed", () -> server.store().relation(me.uid, pal.uid) == 1);
        // The follow button on a seat hides once the follow has gone through.
        AppRun.await("the follow button gone", () -> seat(room3, pal.uid).mPlayerFollow.getVisibility() == View.GONE);
        room3.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(room3.getString(R.string.str_dialog_exit_room),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // Leaving a matched room starts RandomMatchingActivity instead of going back to the main
        // screen, with the type extra checked next.
        Intent matching = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(matching.getComponent().getClassName().endsWith(".RandomMatchingActivity"));
        assertEquals(5, matching.getIntExtra("type", 0));
        AppRun.close(room3);
        AppRun.await("left on the server", () -> "".equals(server.store().gameStatus(me.uid)[0]));
        // Only Pal stays in the matched room once the app's user has left it.
        assertEquals(1, ((java.util.List<?>) RoomApi.room(server, matched).get("users")).size());
    }
}
