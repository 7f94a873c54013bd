/*
 * Runs the room's vote flow against the server for the attached RoomBottomView. fetchBallot asks
 * to launch a game and, on success, hands the ballot's countdown, id and member count to the view.
 * submitBallot sends a player's vote and reports agreement back. Both callbacks drop results once
 * the view is detached. Both route non-zero response codes into their own onFailure, which shows
 * the server message as a toast when it is not empty.
 */
package com.zenvora.hepi.modules.gameroom.presenter;

import android.text.TextUtils;

import com.zenvora.hepi.bean.socket.RoomInfoBean;
import com.zenvora.hepi.base.ViewRef;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.modules.gameroom.RoomBottomView;
import com.zenvora.hepi.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomBottomPresenter extends ViewRef<RoomBottomView> {
    public void fetchBallot(final RoomInfoBean.GamesBean game, final String t) {
        // A null game is ignored before any request is made; the callback also needs the game to
        // pass back to the view.
        if (game == null) return;
        HttpManager.getInstance().launchGame(game.getGameId(), t, new ApiCallback() {
            @Override
            public void onStart() {
                if (!isAttached()) {
                    return;
                }
            }

            @Override
            public void onSuccess(String response, JSONObject data) {
                if (!isAttached()) {
                    return;
                }
                if (data != null) {
                    // A missing code reads as -1, so it falls into the failure branch like any
                    // other non-zero code.
                    int code = data.optInt("code", -1);
                    String message = data.optString("message");
                    if (code == 0) {
                        try {
                            // getJSONObject throws JSONException when data is absent or is not an
                            // object. The exception is caught below and logged, and the view is
                            // left unchanged.
                            JSONObject bean = data.getJSONObject("data");
                            if (bean == null) return;

                            // Missing fields fall back to defaults rather than failing:
                            // {"countdown":10} gives countdown 10, ballotId "" and memberCount 0.
                            int countdown = bean.optInt("countdown");
                            String ballotId = bean.optString("ballotId");
                            int memberCount = bean.optInt("memberCount");
                            if (target != null) {
                                target.onVoteCallback(countdown, ballotId, memberCount, game);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Calling onFailure directly reuses its detach check and toast for
                        // server-side error codes.
                        onFailure(code, message);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (!isAttached()) {
                    return;
                }

                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.show(message);
                }
            }
        });
    }

    /**
     * agree, roomId and ballotId pass to vote unchanged; code 0 triggers agreeVote whatever the
     * value of agree.
     */
    public void submitBallot(int agree, String roomId, String ballotId) {
        HttpManager.getInstance().vote(agree, roomId, ballotId, new ApiCallback() {
            @Override
            public void onStart() {
                if (!isAttached()) {
                    return;
                }
            }

            @Override
            public void onSuccess(String response, JSONObject data) {
                if (!isAttached()) {
                    return;
                }
                if (data != null) {
                    int code = data.optInt("code", -1);
                    String message = data.optString("message");
                    if (code == 0) {
                        if (target != null) {
                            target.agreeVote();
                        }
                    } else {
                        // A missing code reads as -1 and lands here, showing the message from the
                        // response if it has one.
                        onFailure(code, message);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (!isAttached()) {
                    return;
                }

                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.show(message);
                }
            }
        });
    }
}
