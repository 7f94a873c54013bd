package com.zenvora.hepi.modules.gameroom;

import android.view.View;

import com.zenvora.hepi.AppRun;
import com.zenvora.hepi.R;
import com.zenvora.hepi.modules.gameroom.presenter.RoomPresenter;
import com.zenvora.hepi.server.ImApi;
import com.zenvora.hepi.server.RoomApi;
import com.zenvora.hepi.server.Store;
import com.zenvora.hepi.tricks.common.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zenvora.hepi.modules.gameroom.RoomActivityTest.me;
import static com.zenvora.hepi.modules.gameroom.RoomActivityTest.opened;
import static com.zenvora.hepi.modules.gameroom.RoomActivityTest.player;
import static com.zenvora.hepi.modules.gameroom.RoomActivityTest.seat;
import static com.zenvora.hepi.modules.gameroom.RoomActivityTest.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J13: the room reopened at the start, and the socket lost and back in a room and in a game. */
@RunWith(RobolectricTestRunner.class)
public class RoomReconnectTest {

    /** The user's seat shows the offline notice (a lost socket) or not. */
    private static boolean offline(PlayerView seat) {
        return seat.mPlayerBg.getVisibility() == View.VISIBLE && seat.mBlurState.getVisibility() == View.VISIBLE
                && seat.getContext().getString(R.string.str_room_offline).equals(seat.mBlurState.getText().toString());
    }

    @Test
    public void theRoomReopensAtTheStartAndComesBackWithItsSeatsAndTheGamesScoresAfterTheSocketIsLost() throws Exception {
        RoomActivityTest.start("Returning");
        Store.Account host = player("Host", false);
        String roomId = (String) RoomApi.createRoom(server, host).get("roomId");
        assertNull(RoomApi.joinRoom(server, me, roomId, host.uid));
        AppRun.launch(); // the game status has a room: the reconnect dialog, then the room
        RoomActivity room = opened();
        assertEquals(1, room.roomView.getUserPosition(me.uid));
        AppRun.await("the socket login", () -> server.isOnline(me.uid));

        ImApi.dropSocket(server, me.uid);
        AppRun.await("the local seat offline", () -> offline(seat(room, me.uid)));
        AppRun.await("the socket back", () -> server.isOnline(me.uid));
        AppRun.await("the local seat online", () -> seat(room, me.uid).mPlayerBg.getVisibility() == View.GONE);

        // in a game ([round] runs it on from its play info): a score made while away shows once back
        String playId = RoomApi.startPlay(server, roomId, 1);
        AppRun.await("the play info", () -> room.playInfo != null && playId.equals(room.playInfo.getPlayId()));
        RoomApi.playState(server, playId, 0);
        GameStatusManager.getInstance().setLocalStatus(8); // the game running, as its start (1004) leaves it
        ImApi.dropSocket(server, me.uid);
        AppRun.await("the local seat offline", () -> offline(seat(room, me.uid)));
        room.onPlayerStatus(150); // the game reports the local score
        AppRun.await("the socket back", () -> server.isOnline(me.uid));
        AppRun.await("the score restored", () -> "150".equals(seat(room, me.uid).mPlayerScore.getText().toString()));
        room.finish();
        AppRun.close(room);
    }

    @Test
    public void theCheckAtFourFailsOnlyForAPlayNotBackInTheRoomAndARoomEndedOrLeftWhileAwayClosesWithItsNotice() throws Exception {
        RoomActivityTest.start("Away");
        Store.Account host = player("Host", false);
        String roomId = (String) RoomApi.createRoom(server, host).get("roomId");
        String playId = RoomApi.startPlay(server, roomId, 1); // an earlier game, back in the room
        RoomApi.playState(server, playId, 2);
        AppRun.launch();
        AppRun.await("the socket login", () -> server.isOnline(me.uid));
        RoomPresenter.joinRoom(host.uid, roomId);
        RoomActivity room = opened();
        long checked = System.currentTimeMillis() + 6000; // the status is checked every 5 s
        AppRun.await("a status check", () -> System.currentTimeMillis() > checked);
        assertEquals(4, GameStatusManager.getInstance().getCurStatus());
        RoomApi.playState(server, playId, 0); // a game the room doesn't know of
        RoomActivityTest.toast(room.getString(R.string.game_init_error));
        assertEquals(5, GameStatusManager.getInstance().getCurStatus());

        ImApi.dropSocket(server, me.uid);
        AppRun.await("the local seat offline", () -> offline(seat(room, me.uid)));
        assertNull(RoomApi.exitRoom(server, host.uid, roomId));
        RoomActivityTest.confirmNotice(room, "The room has ended");

        String second = (String) RoomApi.createRoom(server, host).get("roomId");
        AppRun.await("the socket back", () -> server.isOnline(me.uid));
        RoomPresenter.joinRoom(host.uid, second);
        RoomActivity left = opened();
        ImApi.dropSocket(server, me.uid);
        AppRun.await("the local seat offline", () -> offline(seat(left, me.uid)));
        assertNull(RoomApi.kick(server, host, me.uid, second));
        RoomActivityTest.confirmNotice(left, "You were removed from the room");
    }
}
