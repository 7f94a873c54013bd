/*
 * Draws a game room's bottom bar: a props button, a message button, a row of up to two game icons
 * plus a "more" icon, and a vote panel that takes the row's place while a game vote runs. Tapping
 * a game asks RoomBottomPresenter for a ballot, and onVoteCallback or startGameVote then records
 * the initiator, opens VoteUserDialog and starts a one-second countdown driven by message 1001 on
 * the handler. Incoming ballots go through addVoteUser, which refreshes the dialog while it is
 * open or the bar's avatar row otherwise. stopGameVote, showVoteFail and detaching from the window
 * end the vote.
 */
package com.zenvora.hepi.modules.gameroom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.bean.VoteUserBean;
import com.zenvora.hepi.bean.socket.GameVoteInfo;
import com.zenvora.hepi.bean.socket.RoomInfoBean;
import com.zenvora.hepi.modules.gamematcher.adapter.GameListAdapter;
import com.zenvora.hepi.modules.gameroom.dialog.VoteUserDialog;
import com.zenvora.hepi.modules.gameroom.presenter.RoomBottomPresenter;
import com.zenvora.hepi.modules.message.view.activity.ImMessageActivity;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ImageLoader;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.ScreenUtils2;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.hepi.widget.MaxHeightRecycleView;

import java.util.ArrayList;
import java.util.List;

public class RoomBottomView extends FrameLayout {
    private final static String TAG = RoomBottomView.class.getSimpleName();
    public ImageView mBtnProps;
    public ImageView mBtnMessage;
    public LinearLayout mGameContainer;
    public LinearLayout mVoteLayout;
    public ImageView mVoteGameIcon;
    public LinearLayout mVoteUserIcons;
    public TextView mVoteCountTime;
    public ImageView mVoteUser;
    public ImageView mVoteUser1;
    public ImageView mVoteUserMore;
    private Context context;
    private RoomInfoBean roomInfo;
    private PopupWindow popupWindow;
    private RoomBottomPresenter presenter;
    private PropsListener propsListener;
    private Handler handler;
    /**
     * Seconds left in the current vote; while positive, handler message 1001 keeps rescheduling
     * itself.
     */
    private int voteCountdown = 0;
    /**
     * True while VoteUserDialog is open; it routes the countdown and new voters to the dialog
     * instead of to the bar.
     */
    private boolean voting = false;
    private GameVoteInfo gameVoteInfo;
    /**
     * Voters in the current ballot, with the initiator first when their uid is positive; emptied
     * when a vote starts or stops.
     */
    private List<VoteUserBean> voteUsers = new ArrayList<>();
    private VoteUserDialog voteDialog;
    /**
     * The 3-second reset posted by showVoteFail, kept so startGameVote can cancel it and restore
     * the idle look at once.
     */
    private Runnable voteFailReset;

    public RoomBottomView(Context context) {
        this(context, null);
    }

    public RoomBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initHandler();
    }

    /**
     * stopGameVote runs while the handler still exists so it can remove pending 1001 ticks; the
     * handler is nulled afterwards so any tick already running stops rescheduling.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopGameVote();
        dismissPopup();
        if (roomInfo != null) {
            roomInfo = null;
        }
        if (presenter != null) {
            presenter.detach();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        propsListener = null;
        gameVoteInfo = null;
    }

    /*--------------------------------------------------Room init------------------------------------------------------*/

    /**
     * 进入房间 BottomUi
     */
    public void applyBottomLayout() {
        // Fixed 50 dp height with RelativeLayout params, for a RelativeLayout parent; the game
        // popup's 50 dp bottom offset matches this height.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxWithContext(context, 50));
        setLayoutParams(lp);
    }

    private void initView(Context context) {
        LogUtils.log(TAG, "init");

        this.context = context;
        presenter = new RoomBottomPresenter();
        presenter.attach(this);
        // Inflating with this as root attaches the layout to this view and returns this, so
        // itemView and this are the same object in the bind call.
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_room_bottom, this);
        ButterKnife.bind(itemView, this);
        // All three buttons share one debounced listener that dispatches on the view id.
        mBtnProps.setOnClickListener(clickListener);
        mBtnMessage.setOnClickListener(clickListener);
        mVoteLayout.setOnClickListener(clickListener);
    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Each 1001 message is one second: while the count is positive it is shown in the
                // open dialog or on the bar, then decremented and resent after 1000 ms. With
                // countdown 3, values 3, 2, 1 appear at 0 s, 1 s and 2 s, and stopGameVote runs at
                // 3 s.
                if (msg.what == 1001) {
                    if (voteCountdown > 0) {
                        if (voting) {
                            if (voteDialog != null) {
                                voteDialog.updateHint(voteCountdown);
                            }
                        } else {
                            updateCountdown(true, voteCountdown);
                        }

                        voteCountdown--;
                        // The handler is nulled on detach, so this check stops the chain of ticks
                        // instead of dereferencing null.
                        if (handler != null)
                            handler.sendEmptyMessageDelayed(1001, 1000);
                    } else {
                        stopGameVote();
                    }
                }
                // Returning true marks the message as handled by this callback.
                return true;
            }
        });
    }

    /**
     * Every new room info rebuilds the game icon row from scratch.
     */
    public void setRoomInfo(RoomInfoBean roomInfo) {
        this.roomInfo = roomInfo;
        updateGameIcons();
    }

    /**
     * Rebuilds the game row: with 5 games the first 2 are kept and the "more" entry is appended,
     * giving 3 icons; with 1 game there are 2 icons. With no games the row is hidden.
     */
    private void updateGameIcons() {
        if (roomInfo == null) return;

        if (roomInfo.getGames() != null && roomInfo.getGames().size() > 0) {
            mGameContainer.setVisibility(View.VISIBLE);
            mGameContainer.removeAllViews();
            // A copy is used so appending the "more" entry leaves roomInfo's own list unchanged.
            List<RoomInfoBean.GamesBean> gamesList = new ArrayList<>();
            gamesList.addAll(roomInfo.getGames());

            //Display at most 2 games on the bottom of room
            if (roomInfo.getGames().size() > 2) {
                gamesList.clear();
                gamesList.addAll(roomInfo.getGames().subList(0, 2));
            }

            if (gamesList.size() > 0) {
                //Add more game icon to open game list
                RoomInfoBean.GamesBean moreGame = new RoomInfoBean.GamesBean();
                // Game id -1 marks this synthetic entry; both the icon choice and the click
                // handler test for it.
                moreGame.setGameId(-1);
                gamesList.add(moreGame);

                // One 28 dp square params object with a 16 dp left margin is shared by every icon.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.dpToPxWithContext(context, 28), ScreenUtils.dpToPxWithContext(context, 28));
                lp.leftMargin = ScreenUtils.dpToPxWithContext(context, 16);
                for (int i = 0; i < gamesList.size(); i++) {
                    RoomInfoBean.GamesBean gamesBean = gamesList.get(i);
                    ImageView gameView = new ImageView(context);
                    if (gamesBean.getGameId() == -1) {
                        ImageLoader.loadCrossFade(context, R.drawable.ic_room_more_n, gameView);
                    } else {
                        ImageLoader.loadCrossFade(context, gamesBean.getIcon(), gameView);
                    }
                    gameView.setOnClickListener(v -> {
                        if (gamesBean.getGameId() == -1) {
                            //Open Game List PopupWindow
                            int offset = ScreenUtils.dpToPxWithContext(context, 50);
                            // The cast needs the view to be created with an Activity context; the
                            // BaseActivity casts further down need the same.
                            if (ScreenUtils2.hasNavigationBar((Activity) context)) {
                                offset += ScreenUtils2.getNavigationBarHeight(context);
                            }
                            showGamePopup((View) getParent(), ScreenUtils.dpToPxWithContext(context, 4), offset);
                        } else {
                            //Request Vote
                            if (presenter != null) {
                                presenter.fetchBallot(gamesBean, roomInfo.getRoomId());
                            }
                        }
                    });
                    gameView.setLayoutParams(lp);
                    mGameContainer.addView(gameView);
                }
            }
        } else {
            mGameContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes what showVoteFail changed: game row shown again, empty time text, normal background
     * and the default game icon.
     */
    private void resetVoteUi() {
        updateLayoutVisibility(false);
        mVoteCountTime.setText("");
        mVoteLayout.setBackgroundResource(R.drawable.bg_player_vote_result);
        ImageLoader.loadWithPlaceholder(context, R.drawable.ic_room_mario_n, mVoteGameIcon, 0);
    }

    /**
     * The popup is built once and kept, so its list holds the games of the room info present when
     * it was first opened.
     */
    private void createGameListPopup() {
        if (roomInfo == null) return;
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_room_game_list, null);
        MaxHeightRecycleView recyclerView = contentView.findViewById(R.id.room_rl_game_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        GameListAdapter adapter = new GameListAdapter(context, roomInfo.getGames());
        // Picking a game in the list closes the popup and requests a ballot, the same as tapping a
        // game icon.
        adapter.setListener(gamesBean -> {
            dismissPopup();
            if (presenter != null)
                presenter.fetchBallot(gamesBean, roomInfo.getRoomId());
        });
        recyclerView.setAdapter(adapter);

        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.tip_bottom_right));
        // 设置好参数之后再show
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * Game List PopupWindow
     */
    private void showGamePopup(View view, int paddingRight, int paddingBottom) {
        // The popup is anchored to the bottom-right of the parent's window, with the x and y
        // offsets measured from the right and bottom edges.
        dismissPopup();

        if (popupWindow == null) {
            createGameListPopup();
        }

        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, paddingRight, paddingBottom);
        } else {
            popupWindow.dismiss();
        }
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /*--------------------------------------------------Countdown------------------------------------------------------*/
    private void sendCountdownTick() {
        // The first tick is sent without delay, so the starting value appears at once instead of
        // after one second.
        if (handler != null)
            handler.sendEmptyMessage(1001);
    }

    /**
     * Each step checks its own state, so calling this after a vote has ended only clears the empty
     * voter list and shows the game row again.
     */
    public void stopGameVote() {
        LogUtils.log(TAG, "stopGameVote");
        if (voteCountdown > 0) {
            if (handler != null) {
                handler.removeMessages(1001);
                voteCountdown = 0;
            }
        }

        if (voting) {
            if (voteDialog != null) {
                voteDialog.onDestroyDialog();
                voting = false;
                voteDialog = null;
            }
        }

        if (voteUsers != null)
            voteUsers.clear();

        updateLayoutVisibility(false);
    }

    /**
     * Keeps the vote panel visible with the fail background and a hint giving the majority needed,
     * (memberCount / 2) + 1: 5 members gives 3, 4 members also gives 3, and a missing vote info
     * gives 1. After 3 seconds the reset returns the bar to idle.
     */
    public void showVoteFail() {
        LogUtils.log(TAG, "updateVoteFail");
        if (voting) {
            if (voteDialog != null) {
                voteDialog.onDestroyDialog();
                voting = false;
            }
        }
        if (voteCountdown > 0) {
            handler.removeMessages(1001);
        }

        updateLayoutVisibility(true);
        mVoteUser.setVisibility(View.GONE);
        mVoteUser1.setVisibility(View.GONE);
        mVoteUserMore.setVisibility(View.GONE);
        mVoteLayout.setBackgroundResource(R.drawable.bg_player_vote_fail_result);
        mVoteUserIcons.setVisibility(View.GONE);
        ImageLoader.load(context, R.drawable.ic_bitter_face, mVoteGameIcon);
        int mTotalCount = 0;
        if (gameVoteInfo != null) mTotalCount = gameVoteInfo.getMemberCount();
        mVoteCountTime.setText(String.format(context.getString(R.string.str_room_vote_fail_hint), (mTotalCount / 2) + 1));

        // The runnable is stored so a new vote can cancel it; it clears the field first, so
        // startGameVote never cancels a reset that has already run.
        handler.postDelayed(voteFailReset = new Runnable() {
            @Override
            public void run() {
                voteFailReset = null;
                stopGameVote();
                resetVoteUi();
            }
        }, 3000L);
    }

    /**
     * show true brings up the vote panel and hides the game row; the text comes from a format
     * string that takes the seconds left.
     */
    public void updateCountdown(boolean show, int countdown) {
        LogUtils.log(TAG, "updateCountTime");
        updateLayoutVisibility(show);
        if (mVoteCountTime != null) {
            mVoteCountTime.setText(String.format(context.getString(R.string.activity_game_over_auto_time), countdown));
        }
    }

    /*--------------------------------------------------Vote------------------------------------------------------*/
    private void showVoteDialog() {
        // The dialog gets an initiator flag (the vote's uid equals the session uid), the game's
        // icon, name and member count, and the current voter list. voting becomes true once it is
        // shown.
        if (gameVoteInfo == null) return;
        voteDialog = VoteUserDialog.newInstance(
                gameVoteInfo.getUid() == UserSession.getInstance().getUid2(),
                gameVoteInfo.getGameIcon(), gameVoteInfo.getGameName(),
                gameVoteInfo.getMemberCount(), voteUsers);
        voteDialog.setVoteListener(new VoteUserDialog.VoteListener() {
            @Override
            public void onAgree() {
                if (presenter != null && roomInfo != null) {
                    // Option 1 is the same value used for the initiator's entry and for agreeVote,
                    // so an agree ballot is recorded like the initiator's.
                    presenter.submitBallot(1, roomInfo.getRoomId(), gameVoteInfo.getBallotId());
                }
            }

            @Override
            public void onDismiss() {
                // After the dialog closes, the bar shows the vote panel with the current avatars
                // in place of the game row.
                voting = false;
                updateLayoutVisibility(true);
                updateVoteUsers();
            }
        });
        voteDialog.showIn(((BaseActivity) context).getSupportFragmentManager(), "voteDialog");
        voting = true;
    }

    /**
     * Shows at most two avatars: with 3 voters only the first two appear, and the "more" icon
     * stays hidden in every branch. An empty game icon URL falls back to the default drawable.
     */
    private void updateVoteUsers() {
        if (gameVoteInfo == null || voteUsers == null) return;
        LogUtils.log(TAG, "updateVoteUsers - size: " + voteUsers.size());

        if (TextUtils.isEmpty(gameVoteInfo.getGameIcon())) {
            ImageLoader.load(context, R.drawable.ic_default_room_game, mVoteGameIcon);
        } else {
            ImageLoader.loadCircleBorder(context, gameVoteInfo.getGameIcon(), mVoteGameIcon, ScreenUtils.dpToPx(2), Color.WHITE);
        }

        if (voteUsers.size() > 0) {
            if (voteUsers.size() == 1) {
                mVoteUser1.setVisibility(GONE);
                mVoteUserMore.setVisibility(GONE);
                mVoteUser.setVisibility(VISIBLE);
                ImageLoader.loadCircleBorder(context, voteUsers.get(0).getAvatar(), mVoteUser, ScreenUtils.dpToPx(2), Color.WHITE);
            } else if (voteUsers.size() >= 2) {
                mVoteUserMore.setVisibility(GONE);
                mVoteUser.setVisibility(VISIBLE);
                mVoteUser1.setVisibility(VISIBLE);
                ImageLoader.loadCircleBorder(context, voteUsers.get(0).getAvatar(), mVoteUser, ScreenUtils.dpToPx(2), Color.WHITE);
                ImageLoader.loadCircleBorder(context, voteUsers.get(1).getAvatar(), mVoteUser1, ScreenUtils.dpToPx(2), Color.WHITE);
            }
        } else {
            mVoteUser.setVisibility(GONE);
            mVoteUser1.setVisibility(GONE);
            mVoteUserMore.setVisibility(GONE);
        }
        mVoteUserIcons.setVisibility(VISIBLE);
    }

    /*--------------------------------------------------Listener------------------------------------------------------*/
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onClicked(View view) {
            // Tapping the vote panel opens the dialog and hides the panel, which returns when the
            // dialog's onDismiss runs.
            switch (view.getId()) {
                case R.id.room_iv_props:
                    if (propsListener != null)
                        propsListener.onPropsClick();
                    break;
                case R.id.room_iv_msg:
                    ImMessageActivity.start((BaseActivity) context);
                    break;
                case R.id.room_ll_vote:
                    showVoteDialog();
                    updateLayoutVisibility(false);
                    break;
            }
        }
    };

    public void setPropsListener(PropsListener propsListener) {
        // Cleared on detach, so props clicks after that do nothing.
        this.propsListener = propsListener;
    }

    /**
     * Launch Game Vote
     */
    public void startGameVote(int countdown, GameVoteInfo voteInfo) {
        // Returns with no change when voteInfo is null. A pending fail reset is cancelled and
        // applied at once, so a leftover fail look never covers the new vote.
        if (voteInfo == null) return;
        LogUtils.log(TAG, "startGameVote - uid: " + voteInfo.getUid());

        dismissPopup();
        if (handler != null && voteFailReset != null) {
            handler.removeCallbacks(voteFailReset);
            voteFailReset = null;
            resetVoteUi();
        }

        if (voteUsers != null) voteUsers.clear();
        gameVoteInfo = voteInfo;

        //Add the vote initiator as the first vote user
        VoteUserBean voteUserBean = new VoteUserBean();
        voteUserBean.setUid(gameVoteInfo.getUid());
        voteUserBean.setBallotId(gameVoteInfo.getBallotId());
        voteUserBean.setOption(1);
        voteUserBean.setAvatar(gameVoteInfo.getAvatar());
        voteUserBean.setNickname(gameVoteInfo.getNickname());
        // The initiator is listed only when their uid is positive.
        if (gameVoteInfo.getUid() > 0) {
            voteUsers.add(voteUserBean);
        }

        //Only one people on the mic, don't need to vote. Otherwise show vote
        if (!(gameVoteInfo.getUid() == UserSession.getInstance().getUid2()
                && gameVoteInfo.getMemberCount() == 1)) {
            showVoteDialog();
            voteCountdown = countdown;
            sendCountdownTick();
        }
    }

    /**
     * Agree vote callback
     */
    public void agreeVote() {
        // Needs an active vote: gameVoteInfo is dereferenced without a check. The current user's
        // session data becomes a voter with option 1, passed on to addVoteUser.
        LogUtils.log(TAG, "onAgreeVote");
        VoteUserBean voteUser = new VoteUserBean();
        voteUser.setUid((int) UserSession.getInstance().getUid2());
        voteUser.setNickname(UserSession.getInstance().getUserInfo().getData().getUser().getNickname());
        voteUser.setAvatar(UserSession.getInstance().getUserInfo().getData().getUser().getAvatar());
        voteUser.setOption(1);
        voteUser.setBallotId(gameVoteInfo.getBallotId());
        addVoteUser(voteUser);
    }

    /**
     * Vote successful, add vote people
     */
    public void addVoteUser(VoteUserBean voteUserBean) {
        // Ignored when there is no vote or no voter. Voters are appended without a duplicate
        // check, and a vote still lacking a ballot id takes this voter's.
        LogUtils.log(TAG, "addVoteUsers");
        if (gameVoteInfo != null && voteUserBean != null) {
            if (TextUtils.isEmpty(gameVoteInfo.getBallotId()))
                gameVoteInfo.setBallotId(voteUserBean.getBallotId());

            voteUsers.add(voteUserBean);
            // While the dialog is open only it is refreshed; otherwise the bar shows the vote
            // panel and its avatars.
            if (voting) {
                if (voteDialog != null) {
                    voteDialog.refreshVoteUsers(voteUsers);
                }
            } else {
                updateLayoutVisibility(true);
                updateVoteUsers();
            }
        }
    }

    /**
     * Vote callback，then start vote
     *
     * @param gamesBean select game info
     */
    public void onVoteCallback(int voteTime, String voteId, int personCount, RoomInfoBean.GamesBean gamesBean) {
        // Turns the presenter's ballot reply into a vote started by the current user, with
        // voteTime as the countdown in seconds; nothing happens without room info.
        LogUtils.log(TAG, "onVoteCallback");
        if (roomInfo == null) return;
        GameVoteInfo voteInfo = new GameVoteInfo();
        voteInfo.setBallotId(voteId);
        voteInfo.setRoomId(roomInfo.getRoomId());
        voteInfo.setGameId(gamesBean.getGameId());
        voteInfo.setGameIcon(gamesBean.getIcon());
        voteInfo.setGameName(gamesBean.getName());
        voteInfo.setMemberCount(personCount);
        voteInfo.setUid((int) UserSession.getInstance().getUid2());
        voteInfo.setNickname(UserSession.getInstance().getUserInfo().getData().getUser().getNickname());
        voteInfo.setAvatar(UserSession.getInstance().getUserInfo().getData().getUser().getAvatar());
        startGameVote(voteTime, voteInfo);
    }

    /**
     * Exactly one of the vote panel and the game row is shown: true shows the panel, false shows
     * the row.
     */
    public void updateLayoutVisibility(boolean vote) {
        LogUtils.log(TAG, "updateUI");
        if (mVoteLayout != null) {
            mVoteLayout.setVisibility(vote ? VISIBLE : GONE);
        }
        if (mGameContainer != null) {
            mGameContainer.setVisibility(vote ? GONE : VISIBLE);
        }
    }

    public interface PropsListener {
        void onPropsClick();
    }
}
