/*
 * Drives the expression and farm games through whole rounds and checks what they report. Each test
 * builds a game from the shared PLAY rules and a beat list, starts it with its timer stopped, and
 * sets the clock by hand before each flag array. Every step then idles the main looper, so work
 * the game posts has run before the next step. The callback logs every play and score report in
 * one shared list, so the expected lists fix both the numbers and their order.
 */
package com.zenvora.hepi.tricks.Base;

import android.os.Looper;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.zenvora.hepi.bean.EmojiInfo;
import com.zenvora.hepi.bean.socket.PlayInfoBean;
import com.zenvora.hepi.tricks.facialexpression.EmojiExpressionView;
import com.zenvora.hepi.tricks.happyfarm.FarmGameView;
import com.zenvora.hepi.util.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rules of the two built-in games: the phase order, judge windows, combo points, the score at time up. */
@RunWith(RobolectricTestRunner.class)
public class TricksRulesTest {

    /**
     * Holds the judge windows and the points per grade, and one resource of 100000 ms, which is
     * the time timeUp passes to onTimer.
     */
    private static final PlayInfoBean PLAY = new Gson().fromJson("{game:{gameId:1,params:{judge:{timing_threshold:"
            + "{good:600,great:300,perfect:120},score:{good:10,great:20,perfect:30}}}},asset:{resources:[{name:'t.wav',"
            + "duration:100000}]}}", PlayInfoBean.class);

    private final List<String> events = new ArrayList<>();

    /**
     * Logs only play and score reports, each as its int arguments in order; the other callbacks do
     * nothing and getElapsedTime returns 0.
     */
    private final TricksCallback callback = new TricksCallback() {
        public void onPlayEvent(int what, int i, int i1, int i2, int i3, int i4, int i5, int i6) {
            events.add("play " + Arrays.toString(new int[]{what, i, i1, i2, i3, i4, i5, i6}));
        }

        public void onScoreReport(int score, int i, int i1, int tickCount, int i3) {
            events.add("score " + Arrays.toString(new int[]{score, i, i1, tickCount, i3}));
        }

        public void onVideoEffect(String s) {
        }

        public void onStringEvent(int what, String[] params) {
        }

        public void onErrorReport(int errorCode, String errorDesc) {
        }

        public long getElapsedTime() {
            return 0;
        }
    };

    /** The player's beats (10 s apart) as a rule file lists them. */
    private static SparseArray<List<EmojiInfo>> beats(int count) {
        List<EmojiInfo> beats = new ArrayList<>();
        // Beat i falls at i * 10000 ms, so 5 beats sit at 10 to 50 s, each with command 5; a count
        // of 0 gives an empty list.
        for (int i = 1; i <= count; i++) {
            beats.add(new Gson().fromJson("{rules:[0],command:5,beatTime:" + i * 10000 + ",duration:3000}", EmojiInfo.class));
        }
        SparseArray<List<EmojiInfo>> map = new SparseArray<>();
        map.put((int) UserSession.getInstance().getUid2(), beats);
        return map;
    }

    /** Flags at that time of the round (the clock held there). */
    private static void flags(BaseTricks game, long time, boolean[] flags) {
        // The timer was stopped in start, so this value is the round time the flags are judged at.
        game.timer.setRunTime(time);
        game.onFlags(flags);
        // Runs the work the game posted, so its reports reach the callback before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void start(BaseTricks game) {
        game.initTimer();
        game.timer.stop(); // the test moves the clock
        game.onFlags(new boolean[]{true}); // before the start message: dropped
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void timeUp(BaseTricks game) {
        game.onTimer(100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theExpressionGameJudgesPerfectGreatGoodAndMissWithComboPoints() {
        BaseTricks game = new EmojiExpressionView(Robolectric.setupActivity(android.app.Activity.class), PLAY, beats(5), callback);
        start(game);
        boolean[] hit = {true};
        flags(game, 10000, hit); // perfect 30, first of a combo
        flags(game, 20100, hit); // great 20 + 2
        flags(game, 30290, hit); // good 10 + 4
        flags(game, 40301, hit); // past the good window: a miss ends the combo
        flags(game, 50000, new boolean[]{false}); // not the face asked for
        flags(game, 50000, hit); // perfect again, combo from 1
        timeUp(game);
        // Each play entry carries the hit's points, then the running total and the combo: 30, then
        // 20 + 2 = 22 for 52, then 10 + 4 = 14 for 66, then the miss adds 0 and drops the combo to
        // 0, then a perfect gives 96. The score line ends with the top combo, 3, and the total,
        // 96.
        assertEquals(Arrays.asList("play [30, 30, 1, 1, 1, 0, 0, -1]", "play [22, 52, 2, 2, 1, 0, 0, -1]",
                "play [14, 66, 3, 3, 1, 0, 1, -1]", "play [0, 66, 0, 3, 1, 1, 1, -1]", "play [30, 96, 1, 3, 2, 1, 1, -1]",
                "score [2, 1, 1, 3, 96]"), events);
    }

    @Test
    public void theFarmGameJudgesPerfectGoodAndAWrongCommand() {
        BaseTricks game = new FarmGameView(Robolectric.setupActivity(android.app.Activity.class), PLAY, beats(3), callback);
        start(game);
        boolean[] right = new boolean[357];
        // Index 5 is the beats' command; the wrong array sets neither 5 nor 350.
        right[5] = right[350] = true;
        boolean[] wrong = new boolean[357];
        wrong[352] = true;
        flags(game, 10000, right); // perfect from the beat on: 30
        flags(game, 20200, right); // good after the perfect window: 10
        flags(game, 30100, wrong); // another command: a miss
        timeUp(game);
        // In this game the first field stays 0 and the last field runs 2, 1, 0 for perfect, good
        // and miss.
        assertEquals(Arrays.asList("play [0, 30, 1, 1, 1, 0, 0, 2]", "play [0, 40, 2, 2, 1, 0, 1, 1]",
                "play [0, 40, 0, 2, 1, 1, 1, 0]", "score [1, 1, 1, 2, 40]"), events);
    }

    @Test
    public void bothGamesRunARoundForAPlayerWithNoBeats() {
        BaseTricks[] games = {
                new EmojiExpressionView(Robolectric.setupActivity(android.app.Activity.class), PLAY, beats(0), callback),
                new FarmGameView(Robolectric.setupActivity(android.app.Activity.class), PLAY, beats(0), callback)};
        for (BaseTricks game : games) {
            start(game);
            game.onTimer(5000);
            timeUp(game);
        }
        // Both games log to the same list, so 2 score lines mean each round ended with exactly one
        // report.
        assertEquals(2, events.stream().filter(event -> event.startsWith("score")).count());
    }
}
