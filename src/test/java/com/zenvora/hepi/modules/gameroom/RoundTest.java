package com.zenvora.hepi.modules.gameroom;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.hepi.AppRun;
import com.zenvora.hepi.server.RoomApi;
import com.zenvora.hepi.server.RoundApi;
import com.zenvora.hepi.server.Store;
import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.VoteUserBean;
import com.zenvora.hepi.modules.gameroom.dialog.VoteUserDialog;
import com.zenvora.hepi.tricks.facialexpression.View.GameOverView;
import com.zenvora.hepi.tricks.happyfarm.HappyFarmFragment;
import com.zenvora.hepi.tricks.happyfarm.view.FarmGameOverView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.zenvora.hepi.modules.gameroom.RoomActivityTest.me;
import static com.zenvora.hepi.modules.gameroom.RoomActivityTest.opened;
import static com.zenvora.hepi.modules.gameroom.RoomActivityTest.player;
import static com.zenvora.hepi.modules.gameroom.RoomActivityTest.server;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: a round of the expression game (and of the farm game) in a room: vote, materials, start, scores, game over, back in the room. */
@RunWith(RobolectricTestRunner.class)
public class RoundTest {

    private static int status() {
        return GameStatusManager.getInstance().getCurStatus();
    }

    /** Whether the view or one inside it is of that type. */
    static boolean shows(View view, Class<?> type) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), type)) {
                return true;
            }
        }
        return type.isInstance(view);
    }

    private Store.Account host;
    private String roomId;

    /** The app's user in Host's room, which the app reopens at its start, the socket logged in. */
    private RoomActivity inHostsRoom(String name) {
        RoomActivityTest.start(name);
        host = player("Host", false);
        roomId = (String) RoomApi.createRoom(server, host).get("roomId");
        assertNull(RoomApi.joinRoom(server, me, roomId, host.uid));
        AppRun.launch();
        RoomActivity room = opened();
        AppRun.await("the socket login", () -> server.isOnline(me.uid));
        return room;
    }

    /** Host votes for the game the app launched; the play id once its play info has reached the room. */
    private String voted(RoomActivity room) {
        AppRun.await("the ballot", () -> RoundApi.ballot(server, roomId) != null);
        assertNull(RoundApi.vote(server, host, RoundApi.ballot(server, roomId), true));
        AppRun.await("the play info", () -> room.playInfo != null && status() >= 6);
        return room.playInfo.getPlayId();
    }

    @Test
    public void aRoundOfTheExpressionGameRunsFromTheVoteToTheGameOverAndBackToTheRoom() throws Exception {
        RoomActivity room = inHostsRoom("Gamer");

        ((RoomBottomView) room.mBottomContainer.getChildAt(0)).mGameContainer.getChildAt(0).performClick(); // the expression game's icon
        String playId = voted(room);
        AppRun.await("the materials loaded", () -> status() == 7);
        RoundApi.act(server, playId, host.uid, "initAsset");
        AppRun.await("the start", () -> status() == 8);
        RoundApi.score(server, playId, host.uid, 40);
        RoundApi.act(server, playId, host.uid, "gameOver");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the count down before the round
        AppRun.await("the round's end on its timer, the app's gameOver, 1006 and the panel", () -> shows(room.getWindow().getDecorView(), GameOverView.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21)); // the game over panel's count down
        AppRun.await("back in the room", () -> status() == 4);
        room.finish();
        AppRun.close(room);
    }

    @Test
    public void aRoundOfTheFarmGameReportsItsHitsAndShowsTheRanks() throws Exception {
        RoomActivity room = inHostsRoom("Farmer");
        RoomBottomView bottom = (RoomBottomView) room.mBottomContainer.getChildAt(0);

        // the app's user proposes, Host refuses: two seated need two votes
        bottom.mGameContainer.getChildAt(0).performClick();
        AppRun.await("the ballot", () -> RoundApi.ballot(server, roomId) != null);
        assertNull(RoundApi.vote(server, host, RoundApi.ballot(server, roomId), false));
        AppRun.await("the refusal", () -> "Not enough votes: 2 needed".equals(bottom.mVoteCountTime.getText().toString()));

        // Host proposes the farm game at once, named as the room's game list names it; the refusal's
        // 3 s pass and Host's vote stays; the app's user agrees
        RoundApi.launch(server, host, roomId, 2);
        AppRun.await("Host's vote", () -> room.getSupportFragmentManager().findFragmentByTag("voteDialog") instanceof VoteUserDialog
                && "Host wants to play Happy farm".equals(((VoteUserDialog) room.getSupportFragmentManager().findFragmentByTag("voteDialog")).mVoteTitle.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(room.getSupportFragmentManager().findFragmentByTag("voteDialog").isAdded());
        ((VoteUserDialog) room.getSupportFragmentManager().findFragmentByTag("voteDialog")).mVoteAgreeFrame.performClick();
        AppRun.await("the play info", () -> room.playInfo != null && status() >= 6);
        String playId = room.playInfo.getPlayId();
        AppRun.await("the materials loaded", () -> status() == 7);
        RoundApi.act(server, playId, host.uid, "initAsset");
        AppRun.await("the start", () -> status() == 8);
        HappyFarmFragment farm = null;
        for (androidx.fragment.app.Fragment fragment : room.getSupportFragmentManager().getFragments()) {
            farm = fragment instanceof HappyFarmFragment ? (HappyFarmFragment) fragment : farm;
        }
        boolean[] flags = new boolean[357];
        java.util.Arrays.fill(flags, true); // every side turned to, through the guide, the count down and the round
        for (int i = 0; i < 1000 && status() == 8; i++) { // the round's clock runs in real time
            farm.onFlags(flags);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        AppRun.await("the round's end and the app's gameOver", () -> status() == 9);
        long mine = RoundApi.score(server, playId, me.uid);
        assertTrue(mine > 0); // reportFarmResult's hits
        RoundApi.score(server, playId, host.uid, mine + 1);
        RoundApi.act(server, playId, host.uid, "gameOver");
        AppRun.await("1006 and the panel", () -> shows(room.getWindow().getDecorView(), FarmGameOverView.class));
        FarmGameOverView over = (FarmGameOverView) farm.mGameOverFrame.getChildAt(0);
        assertEquals(String.valueOf(mine), over.overTvScore.getText().toString());
        assertEquals(R.drawable.ic_farm_rank_2, shadowOf(over.overIvRank.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21)); // the panel's count down
        AppRun.await("back in the room", () -> status() == 4);

        // the vote dialog opened again, with more seated, after the app's user agreed: no second agree
        VoteUserBean agreed = new VoteUserBean();
        agreed.setUid((int) me.uid);
        VoteUserDialog again = VoteUserDialog.newInstance(false, "", "Happy farm", 4, new java.util.ArrayList<>(java.util.List.of(agreed)));
        again.showIn(room.getSupportFragmentManager(), "again");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.mVoteAgreeFrame.isClickable());
        room.finish();
        AppRun.close(room);
    }

    @Test
    public void aRoundOfAnEngineGameRunsThroughThePlayerToTheServersGameOverAndBackToTheRoom() {
        RoomActivity room = inHostsRoom("Engine");

        ((RoomBottomView) room.mBottomContainer.getChildAt(0)).mGameContainer.getChildAt(2).performClick(); // "more"
        RecyclerView games = AppRun.list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        AppRun.layout(games, 600, 900);
        games.getChildAt(2).performClick(); // game 3
        String playId = voted(room);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the guide, then the player loads the game
        AppRun.await("the game loaded", () -> status() == 7);
        RoundApi.act(server, playId, host.uid, "initAsset");
        AppRun.await("the player's round over and the app's gameOver", () -> status() == 9);
        RoundApi.act(server, playId, host.uid, "gameOver");
        AppRun.await("the server's game over, the player's exit, back in the room", () -> status() == 4);
        room.finish();
        AppRun.close(room);
    }
}
