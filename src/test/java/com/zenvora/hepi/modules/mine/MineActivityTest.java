package com.zenvora.hepi.modules.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenvora.hepi.AppRun;
import com.zenvora.hepi.R;
import com.zenvora.hepi.modules.mine.view.activity.MineActivity;
import com.zenvora.hepi.server.StandInServer;
import com.zenvora.hepi.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    static androidx.recyclerview.widget.RecyclerView find(android.view.View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView) return (androidx.recyclerview.widget.RecyclerView) v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            androidx.recyclerview.widget.RecyclerView r = find(((android.view.ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    @Test
    public void mine() throws Exception {
        StandInServer server = AppRun.server();
        Store store = server.store();
        Store.Account me = AppRun.login("Mina");
        Store.Account fan = store.createAccount("1" + System.nanoTime() % 10000000000L, "x");
        store.setFollow(fan.uid, me.uid, true);
        for (int i = 0; i < 7; i++) {
            store.addPlayRecord("Game" + i, "", Map.of(me.uid, 10 * i, fan.uid, 5));
        }
        Activity main = AppRun.launch();
        Thread.sleep(1100);
        main.findViewById(R.id.main_btn_mine).performClick();
        AppRun.await("mine", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MineActivity> c = Robolectric.buildActivity(MineActivity.class, intent).setup();
        Activity mine = c.get();
        TextView fans = mine.findViewById(R.id.mine_tv_fans);
        AppRun.await("fans", () -> "1".equals(fans.getText().toString()));
        androidx.recyclerview.widget.RecyclerView rv = find(mine.findViewById(R.id.rv_game_history));
        AppRun.await("history", () -> rv.getAdapter().getItemCount() == 5);
        System.out.println("RV h=" + rv.getHeight() + " child=" + rv.getChildCount());
        rv.scrollBy(0, 2000);
        AppRun.await("history2", () -> rv.getAdapter().getItemCount() == 7);
        System.out.println("NAME " + ((TextView) mine.findViewById(R.id.mine_tv_name)).getText() + " AGE " + ((TextView) mine.findViewById(R.id.mine_tv_age)).getText());
        c.pause().stop().destroy();
    }
}
