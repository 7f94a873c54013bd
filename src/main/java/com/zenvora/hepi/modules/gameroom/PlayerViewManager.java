/*
 * Keeps one PlayerView per room user in playerViews, in join order, and places them in the given
 * RelativeLayout at layout points supplied by a PlayPointLayout. init builds the views from the
 * room info and must run before the other calls, since it sets the container, context, listener
 * and room type that addPlayerView and updateLayout read. Per-user updates find the view by uid
 * with getUserPosition and do nothing when the uid is unknown; room-wide updates pass the same
 * status code to each view through onStatusChange. updateLayout fills empty slots with placeholder
 * views, which are added to the container but never to playerViews and are recognised by uid -1.
 */
package com.zenvora.hepi.modules.gameroom;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvora.hepi.bean.MatchInviteBean;
import com.zenvora.hepi.bean.PlayViewPoint;
import com.zenvora.hepi.bean.socket.GameOverInfo;
import com.zenvora.hepi.bean.socket.RoomInfoBean;
import com.zenvora.hepi.modules.gameroom.layout.PlayPointLayout;
import com.zenvora.hepi.tricks.common.PlayerView;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.UserSession;

import java.util.ArrayList;
import java.util.List;

public class PlayerViewManager {

    private static final String TAG = "g";

    /**
     * Set in init; before that calcPlayPoints returns null and setPlayPoints does nothing.
     */
    private PlayPointLayout layoutHelper ;
    private Context context;
    private RelativeLayout container;

    /**
     * Holds only the views of real users, in join order; the index here is the slot used for
     * layout points and is passed to updatePlayScore.
     */
    private ArrayList<PlayerView> playerViews = new ArrayList<>();
    private PlayerView.OnPlayerActionListener listener;

    public void init(Context context, RoomInfoBean roomInfoBean, int gameType, RelativeLayout container, PlayerView.OnPlayerActionListener listener) {
        LogUtils.log(TAG,"init roomType: " + gameType);
        // Clears the views from a previous init so that a second call does not leave duplicates in
        // the list.
        release();

        // These fields must be set before the addPlayerView calls below, which read context,
        // roomType, listener and container.
        this.context = context;
        this.roomType = gameType;
        this.listener = listener;

        this.container =container;

        layoutHelper = new PlayPointLayout(this.context);

        if (roomInfoBean != null && roomInfoBean.getUsers() != null) {
            for (int i = 0; i < roomInfoBean.getUsers().size(); i++) {
                RoomInfoBean.UsersBean user = roomInfoBean.getUsers().get(i);
                LogUtils.log(TAG,"init  name: " + user.getNickname());
                addPlayerView(user);
            }
        }
        // 更新布局样式
        updateLayout(playerViews.size());
    }

    public void release() {
        LogUtils.log(TAG,"unInit: ");
        // Only tracked views are detached here; placeholders stay in the container until
        // updateLayout removes them.
        if (playerViews != null) {
            for (int i = 0; i < playerViews.size(); i++) {
                LinearLayout layout = playerViews.get(i);
                if (layout != null && layout.getParent() != null) {
                    ((ViewManager) layout.getParent()).removeView(layout);
                }
            }
            playerViews.clear();
        }
        // Views created later by addPlayerView get this null listener until init sets a new one.
        listener = null;
    }

    public void startGame() {
        LogUtils.log(TAG,"gameStart");
        for (int i = 0; i < playerViews.size(); i++) {
            PlayerView playerView = playerViews.get(i);
            if (playerView != null) {
                playerView.onStatusChange(2);
            }
        }
    }

    public void setLocalGameOffline() {
        LogUtils.log(TAG,"localGameOffline= ");
        for (int i = 0; i < playerViews.size(); i++) {
            PlayerView playerView = playerViews.get(i);
            if (playerView != null) {
                playerView.onStatusChange(112);
            }
        }
    }

    public void setUserGameOffline(int uid2) {
        LogUtils.log(TAG,"userGameOffline= ");
        int position = getUserPosition(uid2);

        if (position != -1 && position < playerViews.size()) {
            PlayerView playerView = playerViews.get(position);
            if (playerView != null) {
                playerView.onStatusChange(113);
            }
        }
    }

    public void setLocalOffline() {
        LogUtils.log(TAG,"localOffline= ");
        for (int i = 0; i < playerViews.size(); i++) {
            PlayerView playerView = playerViews.get(i);
            if (playerView != null) {
                playerView.onStatusChange(103);
            }
        }
    }

    public void setLocalOnline() {
        LogUtils.log(TAG,"localOnline= ");
        for (int i = 0; i < playerViews.size(); i++) {
            PlayerView playerView = playerViews.get(i);
            if (playerView != null) {
                playerView.onStatusChange(104);
            }
        }
    }

    public void setUserOffline(int uid2) {
        LogUtils.log(TAG,"userOffline 。。。uid = " + uid2);
        int position = getUserPosition(uid2);

        if (position != -1 && position < playerViews.size()) {
            PlayerView playerView = playerViews.get(position);
            if (playerView != null) {
                playerView.onStatusChange(101);
            }
        }
    }

    public void gameStartFailed() {
        LogUtils.log(TAG,"gameStartFailed");
        for (int i = 0; i < playerViews.size(); i++) {
            PlayerView playerView = playerViews.get(i);
            // The local user's view is left unchanged; only the other players get status 3.
            if (playerView.getUid() != UserSession.getInstance().getUid2()) {
                if (playerView != null) {
                    playerView.onStatusChange(3);
                }
            }
        }
    }

    public void setLocalFaceStatus(boolean hasface) {
        LogUtils.log(TAG,"localfaceStatus hasface = " + hasface );
        for (int i = 0; i < playerViews.size(); i++) {
            PlayerView playerView = playerViews.get(i);
            if (playerView != null) {
                if (hasface) {
                    playerView.onStatusChange(107);
                } else {
                    playerView.onStatusChange(108);
                }

            }
        }
    }

    public void setSteadyStatus() {
        LogUtils.log(TAG,"entenSteadyStatus");
        if (playerViews == null) {
            return;
        }
        for (int i = 0; i < playerViews.size(); i++) {
            PlayerView playerView = playerViews.get(i);
            // Only the local user's view changes, and the loop stops at the first match.
            if (playerView.getUid() == UserSession.getInstance().getUid2()) {
                playerView.onStatusChange(1);
                break;
            }
        }
    }

    public void setUserFaceStatus(int uid2, boolean hasface) {
        LogUtils.log(TAG,"userFaceStatus hasface = " + hasface );
        int position = getUserPosition(uid2);

        if (position != -1 && position < playerViews.size()) {
            PlayerView playerView = playerViews.get(position);
            if (playerView != null) {
                if (hasface) {
                    playerView.onStatusChange(109);
                } else {
                    playerView.onStatusChange(110);

                }

            }
        }
    }

    public boolean setUserOnline(int uid2) {
        LogUtils.log(TAG,"userOnline 。。。uid = " + uid2);
        int position = getUserPosition(uid2);

        if (position != -1 && position < playerViews.size()) {
            PlayerView playerView = playerViews.get(position);

            // Returns true only for a remote user whose view has no video view yet; the local user
            // and unknown uids give false.
            if(uid2 != UserSession.getInstance().getUid2()){
                if (playerView != null) {
                    playerView.onStatusChange(102);
                    LogUtils.log(TAG,"userOnline 。。。playerView.isVideoViewAdded( = " + playerView.hasVideoView());
                    if (!playerView.hasVideoView()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean startUserVideo(int uid2) {
        LogUtils.log(TAG,"userVideoStart 。。。uid = " + uid2);
        int position = getUserPosition(uid2);

        if (position != -1 && position < playerViews.size()) {
            PlayerView playerView = playerViews.get(position);
            if (playerView != null) {
                playerView.onStatusChange(106);
                // Unlike setUserOnline this also applies to the local user; true means the view
                // still lacks a video view.
                if (!playerView.hasVideoView()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void stopUserVideo(int uid2) {
        LogUtils.log(TAG,"userVideoStop 。。。uid = " + uid2);
        int position = getUserPosition(uid2);

        if (position != -1 && position < playerViews.size()) {
            PlayerView playerView = playerViews.get(position);
            if (playerView != null) {
                playerView.onStatusChange(105);
            }
        }
    }

    public void showGameOver(GameOverInfo gameOverInfo) {
        LogUtils.log(TAG,"gameOver");
        // Every view is switched to status 4 first, even when gameOverInfo is null.
        for (int i = 0; i < playerViews.size(); i++) {
            PlayerView playerView = playerViews.get(i);
            if (playerView != null) {
                playerView.onStatusChange(4);
            }
        }

        if (gameOverInfo == null) {
            return;
        }

        List<GameOverInfo.RankInfoBean> rankInfoBeanList = gameOverInfo.getRankInfo();

        if (rankInfoBeanList != null && rankInfoBeanList.size() > 0) {
            for (int i = 0; i < rankInfoBeanList.size(); i++) {
                GameOverInfo.RankInfoBean bean = rankInfoBeanList.get(i);
                // Rank entries for uids that have no view are skipped.
                int position = getUserPosition(bean.getUid());
                if (position == -1) {
                    continue;
                }
                PlayerView playerView = playerViews.get(position);
                if (playerView != null) {
                    playerView.updateRank(bean.getRank());
                    playerView.updateSubscribe(bean.getUid(), bean.isIsSub());
                }
            }
        }

         // Runs after the loop, so the local view's rank comes from gameOverInfo.getRank() even
         // when the rank list also held an entry for the local uid.
         int position = getUserPosition(UserSession.getInstance().getUid2());
        if (position != -1) {
            PlayerView playerView = playerViews.get(position);
            playerView.updateRank(gameOverInfo.getRank());
        }
    }

    public ArrayList<PlayerView> getPlayerViews(){
        return playerViews;
    }


    public void addUser(boolean playing, RoomInfoBean.UsersBean user) {

        if (user == null) return;

        LogUtils.log(TAG,"userJoin uid: " + user.getUid() + "  isPlaying = " + playing);

        // The view goes into playerViews in both cases. While playing it is hidden and the layout
        // is left as it is; a later updateLayout makes it visible again if it falls within the
        // slots.
        PlayerView playView = addPlayerView(user);
        if (!playing) {
            updateLayout(playerViews.size());
        } else {
           playView.setVisibility(View.GONE);

        }
    }

    public void updateInviteFriends(List<MatchInviteBean.DataBean.ItemsBean> items) {
        if (items == null || items.size() <= 0) {
            return;
        }
        if(container == null){
            return;
        }

        int count = container.getChildCount();
        if (count <= 0) {
            return;
        }

        // Walks the container from the end, and only placeholders with uid -1 receive the invite
        // list.
        for (int i = count - 1; i >= 0; i--) {
            View view = container.getChildAt(i);
            if (view instanceof PlayerView) {
                PlayerView playerView = (PlayerView) view;

                if (playerView != null && playerView.getUid() == -1) {
                    LogUtils.log(TAG,"updateInviteFriends uid: " + playerView.getUid() );
                    playerView.showInviteFriends(items);
                }
            }
        }
    }

    public void removeUser(boolean playing, int uid) {

        LogUtils.log(TAG,"userExit 。。。uid = " + uid);
        int position = getUserPosition(uid);
        if (position != -1 && position < playerViews.size()) {
            PlayerView playerView = playerViews.get(position);
            // The view leaves playerViews in both cases. When not playing it is also removed from
            // the container and the rest are laid out again; while playing it stays on screen with
            // status 111, but later uid lookups, relayouts and release no longer reach it.
            playerViews.remove(position);

            if (!playing) {
                if (playerView != null && container != null) {
                    container.removeView(playerView);
                }
                updateLayout(playerViews.size());
            } else {
                playerView.onStatusChange(111);
            }
        }
    }

    public void  setLocalView(SurfaceView surfaceView) {
        LogUtils.log(TAG,"setLocalView。。。 " + playerViews.size());
        // Nothing happens when the local uid has no view; otherwise the surface is attached, and
        // then every view receives the online status.
        int position = getUserPosition(UserSession.getInstance().getUid2());

        if (position != -1 && position < playerViews.size()) {
            PlayerView playView = playerViews.get(position);
            if (position != -1) {
                if (playView != null) {
                    playView.addVideoView(surfaceView);
                }
            }
            setLocalOnline();
        }
    }

    public void setRemoteView(int uid2, SurfaceView surfaceView) {
        LogUtils.log(TAG,"setRemoteView");

        int position = getUserPosition(uid2);

        if (position != -1 && position < playerViews.size()) {
            PlayerView playView = playerViews.get(position);
            if (playView != null) {
                playView.addVideoView(surfaceView);
            }
        }
    }

    public void setUserFlag(int userId, boolean subed) {
        int position = getUserPosition(userId);

        if (position != -1 && position < playerViews.size()) {
            PlayerView playerView = playerViews.get(position);
            if (playerView != null) {
                playerView.updateSubscribe(userId, subed);
            }
        }
    }

    public void setUserDesc(long userId, String desc) {
        int position = getUserPosition(userId);

        if (position != -1 && position < playerViews.size()) {
            PlayerView playerView = playerViews.get(position);
            if (playerView != null) {
                playerView.showFollowHint(desc);
            }
        }
    }

    /**
     * Linear scan that returns the first index whose uid matches, or -1; int uids are widened to
     * long for the comparison.
     */
    public int getUserPosition(long uid) {
        LogUtils.log(TAG,"getUserPosition uid = " + uid);
        if (playerViews != null ) {
            for (int i = 0; i < playerViews.size(); i++) {
                if (playerViews.get(i).getUid() == uid) {
                    return i;
                }
            }
        }

        return -1;
    }

    public void updatePlayScore(long userId, int type, long score, int rank, int roundNum) {
        LogUtils.log(TAG,"updatePlaySocre");

        int position = getUserPosition(userId);

        if(position == -1){
            return;
        }

        PlayerView playView = playerViews.get(position);

        if (playView != null) {
            // The list position is passed to the view together with the score data.
            playView.updatePlayScore(type, position, score, rank, roundNum);
        }
    }


    /**
     * Adjusts the given list in place and returns it; returns null when init has not created the
     * layout helper.
     */
    public List<PlayViewPoint> calcPlayPoints(List<PlayViewPoint> points) {
        if (layoutHelper != null) {
            layoutHelper.adjustPoints(points);
            return points;
        }

        return null;
    }

    public void setPlayPoints(int count, List<PlayViewPoint> points) {
        if (layoutHelper != null) {
            layoutHelper.putPoints(count, points);
        }
    }

    public void updateLayout(int count) {

        LogUtils.log(TAG,"updateLayout MODE = " + count + " mPlayerViewList.size() = " + playerViews.size());

        // container must already be set, so this runs only after init.
        int reCount = container.getChildCount();

        // drop the empty placeholder views before laying out again
        if (reCount > 0) {
            for (int i = reCount - 1; i >= 0; i--) {
                View view = container.getChildAt(i);
                if (view instanceof PlayerView) {
                    PlayerView playerView = (PlayerView) view;
                    if (playerView != null && playerView.getUid() == -1) {
                        LogUtils.log(TAG,"updateLayout removeView ");
                        container.removeView(playerView);
                    }
                }
            }
        }
        // Number of slots to fill: 5 or 6 users use 4 slots, 1 user uses 2, and any other count
        // uses one slot per user. Example: one user gives slots 0 and 1, the first holding that
        // user's view and the second a new placeholder; with 5 users only the first four views are
        // placed.
        int realCount = count;
        if (5 == count || 6 == count) {
            realCount = 4;
        }
        if (1 == count ) {
            realCount = 2;
        }

        for (int i = 0; i < realCount; i++) {
            LogUtils.log(TAG,"updateLayout MODE  position = " + i);
            PlayerView playerView = null;
            if (i < playerViews.size()) {
                playerView = playerViews.get(i);
            }

            if (playerView != null) {
                if(!playerView.isShown()){
                    playerView.setVisibility(View.VISIBLE);
                }
                PlayViewPoint point = null;
                // With 6 users the point is taken by uid; otherwise it is looked up by slot index.
                if (count == 6) {
                    point = layoutHelper.takePoint(count, playerView.getUid());
                } else {
                    point = layoutHelper.getPoint(count, i);
                }
                LogUtils.log(TAG,"updateLayout MODE  playerView != null  mPoint = " + point);
                if (point != null) {
                    playerView.updateMode(count);
                    // setPoint runs only when the view has no point yet or the new point differs
                    // in left, top, width or height.
                    if (playerView.mPoint == null) {
                         playerView.setPoint(point);
                    } else {
                        LogUtils.log(TAG,"updateLayout - left1: " + point.getLeft() + ", top1: " + point.getTop() + ", width: " + point.getWidth() + ", height: " + point.getHeight() + ", left2: " + playerView.mPoint.getLeft() + ", top2: " + playerView.mPoint.getTop() + ", width2: " + playerView.mPoint.getWidth() + ", height2: " + playerView.mPoint.getHeight());
                        if (point.getLeft() != playerView.mPoint.getLeft()
                                || point.getTop() != playerView.mPoint.getTop()
                                || point.getWidth() != playerView.mPoint.getWidth()
                                || point.getHeight() != playerView.mPoint.getHeight()) {
                            playerView.setPoint(point);
                        }
                    }
                }
            } else {
                // A slot with no user gets a fresh placeholder; with 6 users its point is taken
                // with uid -1.
                PlayViewPoint point;
                if (count == 6) {
                    point = layoutHelper.takePoint(count, -1);
                } else {
                    point = layoutHelper.getPoint(count, i);
                }

                // addPlayerView with null does not add to playerViews, so the placeholder exists
                // only in the container.
                playerView = addPlayerView(null);
                playerView.updateMode(count);
                playerView.setPoint(point);
            }
        }

    }

    private PlayerView addPlayerView(RoomInfoBean.UsersBean user) {
        LogUtils.log(TAG,"initPlayView ");
        // Needs the context set by init.
        PlayerView playView = new PlayerView(context);

        if (user != null) {

            // The second argument is true only for the local user's uid.
            playView.setUserInfo(user, user.getUid() == UserSession.getInstance().getUid2(),roomType);
            playerViews.add(playView);
        } else {
            playView.setUserInfo(user, false,roomType);
        }

        playView.setListener(listener);
        if (container != null) {
            // Inserted at index 0, so each new view is drawn beneath the views already in the
            // container.
            container.addView(playView, 0);
        }
        return playView;
    }










    public void setUserMuted(long userId, boolean muted) {
        // An unknown uid returns without any change.
        int pos = getUserPosition(userId);
        if (pos == -1) {
            return;
        }
        PlayerView playView = getPlayerViews().get(pos);
        playView.setMuted(muted);
    }

    /**
     * Room type from init, passed to each view in addPlayerView.
     */
    private int roomType;
}
