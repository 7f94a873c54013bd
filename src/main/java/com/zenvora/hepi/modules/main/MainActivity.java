/*
 * Runs the launcher screen. initView builds the two horizontal lists, binds the six entry buttons
 * to one listener and registers for bus events. initData, which uses the adapters and so needs
 * initView to have run first, shows the cached ranking and then asks MainPresenter for fresh data.
 * The presenter returns results through updateRank, updateActivities, setReady and openMatching.
 * onRelease unregisters from the bus and detaches the presenter, leaving presenter null.
 */
package com.zenvora.hepi.modules.main;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.hepi.R;
import com.zenvora.hepi.account.SessionManager;
import com.zenvora.hepi.base.BaseActivity;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.zenvora.hepi.bean.MyUserInfo;
import com.zenvora.hepi.bean.RankBean;
import com.zenvora.hepi.bean.TeamItemBean;
import com.zenvora.hepi.bean.UnReadMessageBean;
import com.zenvora.hepi.modules.gameroom.presenter.RoomPresenter;
import com.zenvora.hepi.modules.gamematcher.view.activity.RandomMatchingActivity;
import com.zenvora.hepi.modules.gamematcher.view.activity.SingleMatchingActivity;
import com.zenvora.hepi.modules.im.view.activity.ContactsActivity;
import com.zenvora.hepi.modules.main.adapter.MainActivityAdapter;
import com.zenvora.hepi.modules.main.adapter.MainRankAdapter;
import com.zenvora.hepi.modules.main.presenter.MainPresenter;
import com.zenvora.hepi.modules.message.view.activity.ImMessageActivity;
import com.zenvora.hepi.modules.mine.view.activity.MineActivity;
import com.zenvora.hepi.modules.versionupdate.VersionUpdateActivity;
import com.zenvora.hepi.bus.BusEvent;
import com.zenvora.hepi.bus.RxBusUtils;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ImageLoader;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.UserSession;

import java.util.List;

/**
 * The launcher: the leaderboard strip, the activity items, and an entry to each part of the app.
 * The last ranking received is shown at once from the session's cache; the entries that need an
 * account open the login screen when there is none.
 */
public class MainActivity extends BaseActivity {

    /**
     * Null before initData and after onRelease; the bus handler checks it before use.
     */
    private MainPresenter presenter;
    private MainRankAdapter rankAdapter;
    private MainActivityAdapter activityAdapter;
    private ImageView avatarView;
    private View messageDot;

    /**
     * A single listener for all six entries, dispatched on the clicked view's id.
     */
    private final DebouncedClickListener entryClickListener = new DebouncedClickListener() {
        @Override
        public void onClicked(View v) {
            // Every entry, including practice, needs a logged-in session; without one, nothing in
            // this switch runs.
            if (!SessionManager.isLoggedIn()) {
                return;
            }
            switch (v.getId()) {
                case R.id.main_btn_random_match:
                    // Type 0 is the same mode that openMatching passes to launch.
                    RandomMatchingActivity.launchWithType(0);
                    break;
                case R.id.main_btn_practice:
                    startActivity(new Intent(MainActivity.this, SingleMatchingActivity.class));
                    break;
                case R.id.main_btn_create_room:
                    RoomPresenter.createRoom();
                    break;
                case R.id.main_btn_mine:
                    MineActivity.start(MainActivity.this);
                    break;
                case R.id.main_btn_message:
                    // The dot is hidden as soon as the messages screen is opened, before any new
                    // message (bus code 86) shows it again.
                    messageDot.setVisibility(View.GONE);
                    ImMessageActivity.start(MainActivity.this);
                    break;
                case R.id.main_btn_contacts:
                    ContactsActivity.start(MainActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_main);
        RecyclerView rvRank = findViewById(R.id.main_rv_rank);
        rvRank.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rankAdapter = new MainRankAdapter(this);
        rvRank.setAdapter(rankAdapter);
        RecyclerView rvActivity = findViewById(R.id.main_rv_activity);
        rvActivity.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        activityAdapter = new MainActivityAdapter(this);
        rvActivity.setAdapter(activityAdapter);
        // A button added here also needs a case in the switch above; otherwise its clicks reach
        // default and do nothing.
        for (int id : new int[] {R.id.main_btn_random_match, R.id.main_btn_practice, R.id.main_btn_create_room,
                R.id.main_btn_mine, R.id.main_btn_message, R.id.main_btn_contacts}) {
            findViewById(id).setOnClickListener(entryClickListener);
        }
        avatarView = findViewById(R.id.main_iv_avatar);
        messageDot = findViewById(R.id.main_message_dot);
        // Registration comes after the views are found, because the handler writes to messageDot
        // and avatarView.
        RxBusUtils.register2(this);
    }

    @Override
    public void initData() {
        presenter = new MainPresenter(this);
        presenter.attach(this);
        // The stored JSON is shown before the network answers; a missing or unparsable value
        // leaves the list empty until loadRank returns.
        RankBean cached = JsonUtils.fromJson(UserSession.getInstance().getMainRank(), RankBean.class);
        if (cached != null && cached.getData() != null) {
            updateRank(cached.getData());
        }
        // The ranking loads even without a login; activities and user info need an account.
        presenter.loadRank();
        if (SessionManager.isLoggedIn()) {
            presenter.loadActivities();
            presenter.refreshUserInfo();
        }
    }

    @Override
    public void onRelease() {
        // Unregistering first stops bus events from reaching this screen while the presenter is
        // being torn down.
        RxBusUtils.unregister2(this);
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
    }

    /**
     * 11 login done: the new session is checked and started; 12 logout: the dot goes; 31 the own
     * avatar changed (its url); 86 a chat message arrived: a dot on the messages entry.
     */
    @Subscribe
    public void onMessageEvent(BusEvent event) {
        // Code 11 that arrives after onRelease is ignored, because presenter is then null.
        if (event.code == 11 && presenter != null) {
            presenter.refreshUserInfo();
        } else if (event.code == 12) {
            messageDot.setVisibility(View.GONE);
        } else if (event.code == 31) {
            // The event's payload is the new avatar URL, loaded with the default icon as
            // placeholder.
            ImageLoader.loadWithPlaceholder(this, event.payload, avatarView, R.drawable.default_icon_o);
        } else if (event.code == 86) {
            messageDot.setVisibility(View.VISIBLE);
        }
    }

    public void updateRank(List<RankBean.DataBean> items) {
        rankAdapter.setItems(items);
    }

    public void updateActivities(List<UnReadMessageBean.DataBean.ListBean> items) {
        activityAdapter.setItems(items);
    }

    /**
     * The session is usable: offline it is the cached one, otherwise the server has just confirmed
     * it, and the chat socket's address and a newer version are asked for.
     */
    public void setReady(boolean offline) {
        MyUserInfo info = UserSession.getInstance().getUserInfo();
        // Each level of the cached user info may be absent, so the avatar is loaded only when the
        // whole chain exists.
        if (info != null && info.getData() != null && info.getData().getUser() != null) {
            ImageLoader.loadWithPlaceholder(this, info.getData().getUser().getAvatar(), avatarView, R.drawable.default_icon_o);
        }
        // The offline, cached session skips the chat socket and the version check, which both need
        // the server.
        if (!offline) {
            MainPresenter.connectImServer();
            VersionUpdateActivity.checkUpdate();
        }
    }

    /**
     * Joins the team teamId into random matching.
     */
    public void openMatching(TeamItemBean.DataBean team, String teamId) {
        // Mode 0, the same mode the random-match entry uses.
        RandomMatchingActivity.launch(0, teamId, team);
    }
}
