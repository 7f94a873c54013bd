/*
 * Seeds a profile with a signature, gender, birthday, one fan and six played games, then opens
 * Mine from the main screen. It checks the header texts, the gender icon, the game history order
 * and the intents the entry buttons start. MineActivity is rebuilt through an ActivityController
 * from the intent the main screen started, so the test can drive its lifecycle through to destroy
 * at the end. The entry clicks go through opened, which waits out the shared debounce before each
 * click.
 */
package com.zenvora.hepi.modules.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.hepi.AppRun;
import com.zenvora.hepi.R;
import com.zenvora.hepi.modules.mine.view.activity.MineActivity;
import com.zenvora.hepi.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20: Mine, from the main screen: the own profile with its counts, the games played, the entries. */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the next started intent and removes it, or null if the click started nothing; the
     * 1100 ms sleep is wall-clock time.
     */
    private static Intent opened(Activity activity, int id) throws InterruptedException {
        Thread.sleep(1100); // the entries share one debounced listener
        activity.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsTheProfileAndGamesAndOpensTheEntries() throws Exception {
        Store store = AppRun.server().store();
        Store.Account me = AppRun.login("Mina");
        me.signature = "Play on";
        me.gender = 2;
        Calendar born = Calendar.getInstance();
        // Born at noon on January 1 twenty years back, so the age text is expected to read 20 with
        // the sign for that date.
        born.set(Calendar.getInstance().get(Calendar.YEAR) - 20, Calendar.JANUARY, 1, 12, 0);
        me.birthday = born.getTimeInMillis();
        Store.Account fan = store.createAccount("m" + System.nanoTime(), "x");
        // The fan follows me, so the counts are expected as 1 fan and 0 follows.
        store.setFollow(fan.uid, me.uid, true);
        for (int i = 0; i < 6; i++) {
            // Each game gives me a score of 10 times its index and the fan 5; Game 5 is added last
            // and is expected at the top.
            store.addPlayRecord("Game " + i, "", Map.of(me.uid, 10 * i, fan.uid, 5));
        }

        AppRun.launch().findViewById(R.id.main_btn_mine).performClick();
        // setup() takes the activity through create, start and resume on the intent the main
        // screen started.
        ActivityController<MineActivity> controller = Robolectric.buildActivity(MineActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        MineActivity mine = controller.get();
        AppRun.await("the profile", () -> "1".equals(text(mine, R.id.mine_tv_fans)));
        assertEquals("0", text(mine, R.id.mine_tv_follows));
        assertEquals("Mina", text(mine, R.id.mine_tv_name));
        assertEquals("Play on", text(mine, R.id.mine_tv_desc));
        assertEquals("ID: " + me.uid + "   20岁 摩羯座", text(mine, R.id.mine_tv_age));
        ImageView gender = mine.findViewById(R.id.mine_iv_gender);
        // The gender 2 set above must show the ic_female drawable.
        assertEquals(R.drawable.ic_female, shadowOf(gender.getDrawable()).getCreatedFromResId());

        // the games, the latest first, five a page: the first page fits, so the next follows without a scroll
        RecyclerView games = AppRun.list(mine.findViewById(R.id.rv_game_history));
        AppRun.await("both pages", () -> games.getAdapter().getItemCount() == 6 && games.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Game 5", ((TextView) games.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.history_tv_name)).getText().toString());

        assertEquals("SettingActivity", opened(mine, R.id.mine_iv_setting).getComponent().getShortClassName().replaceAll(".*\\.", ""));
        Intent fans = opened(mine, R.id.mine_ll_fans);
        // The fans and follows entries are told apart by the type extra: 0 with my uid for fans, 1
        // for follows.
        assertEquals(0, fans.getIntExtra("type", -1));
        assertEquals(me.uid, fans.getLongExtra("uid", 0));
        assertEquals(1, opened(mine, R.id.mine_ll_follows).getIntExtra("type", -1));
        assertEquals("MyProfileActivity", opened(mine, R.id.mine_tv_edit).getComponent().getShortClassName().replaceAll(".*\\.", ""));

        // back: the screen and its game pages are released
        opened(mine, R.id.mine_iv_back);
        assertTrue(mine.isFinishing());
        // Driving the controller through pause, stop and destroy runs the screen's teardown after
        // the back button finished it.
        controller.pause().stop().destroy();
    }
}
