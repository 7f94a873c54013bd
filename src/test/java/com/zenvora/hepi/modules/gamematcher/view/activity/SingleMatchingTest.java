/*
 * Drives one solo practice round from the main screen. It picks a filter, presses start and waits
 * for the materials and the count down, runs the count down on the looper, then waits in real time
 * for the round to end. Last, it reads the newest solo result posted to the server. Because
 * ShadowMediaPlayer is set to ASSERT, any player call that its state does not allow fails the
 * test. The result is tied back to the logged-in account through its token.
 */
package com.zenvora.hepi.modules.gamematcher.view.activity;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.hepi.AppRun;
import com.zenvora.hepi.R;
import com.zenvora.hepi.server.MatchApi;
import com.zenvora.hepi.server.StandInServer;
import com.zenvora.hepi.server.Store;
import com.zenvora.hepi.tricks.facialexpression.EmojiExpressionView;
import com.zenvora.hepi.util.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J09: solo practice from the main screen: a filter, the play info and its materials, the count down, the round, the result. */
@RunWith(RobolectricTestRunner.class)
public class SingleMatchingTest {

    @Test
    public void aPracticeRoundLoadsCountsDownPlaysTheTrackAndReportsItsResult() throws Exception {
        StandInServer server = AppRun.server();
        Store.Account me = AppRun.login("Practiser");
        UserSession.getInstance().setBeautyBean(null); // no filter picked yet
        // the player refuses a call its state does not allow, which would end the app; the track here fails to open
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        AppRun.launch().findViewById(R.id.main_btn_practice).performClick();
        SingleMatchingActivity practice = (SingleMatchingActivity) AppRun.next();

        practice.findViewById(R.id.match_tv_filter).performClick();
        AppRun.await("the filter panel", () -> practice.getSupportFragmentManager().findFragmentByTag("Beauty") != null);
        View filters = ((DialogFragment) practice.getSupportFragmentManager().findFragmentByTag("Beauty"))
                .getDialog().findViewById(R.id.rv_beauty_control);
        // Reuses RandomMatchingTest.row to lay out the panel's list so that row 0 can be clicked.
        RandomMatchingTest.row((RecyclerView) filters, 0).performClick();
        assertFalse(UserSession.getInstance().getBeautyBean().getmSelectFilter().isEmpty());

        Thread.sleep(1100); // past the screen's click debounce (wall-clock time)
        TextView start = practice.findViewById(R.id.match_tv_start);
        View countDown = practice.findViewById(R.id.match_dv);
        assertEquals(View.GONE, countDown.getVisibility()); // no count down before Start
        start.performClick();
        // Right after the tap, the start button shows the loading text while the materials are
        // fetched.
        assertEquals(practice.getString(R.string.activity_match_single_start_loading), start.getText().toString());
        // The button hides and the count down shows only once loading is done.
        AppRun.await("the materials and the count down", () -> start.getVisibility() == View.GONE
                && countDown.getVisibility() == View.VISIBLE);
        // Four seconds of looper time run the count down, after which the game view is in the
        // container.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        View game = ((android.view.ViewGroup) practice.findViewById(R.id.tricks_fl_container)).getChildAt(0);
        assertTrue(game instanceof EmojiExpressionView);
        // The round's length is measured in wall-clock time; looper idling does not shorten it, so
        // more than 2000 ms must pass.
        long began = System.currentTimeMillis();
        AppRun.await("the round's end", () -> practice.getString(R.string.activity_match_single_start_again)
                .equals(start.getText().toString()));
        assertTrue("the round runs the track's length", System.currentTimeMillis() - began > 2000);
        AppRun.await("the result", () -> !MatchApi.soloResults(server).isEmpty());
        // Takes the last entry of soloResults, the result posted most recently.
        Map<String, String> result = MatchApi.soloResults(server).get(MatchApi.soloResults(server).size() - 1);
        // The result's token resolves back to the practising account in the Store.
        assertEquals(me.uid, server.store().byToken(result.get("token")).uid);
        assertEquals("0", result.get("comboTiming")); // no face seen here: no beat was hit
    }
}
