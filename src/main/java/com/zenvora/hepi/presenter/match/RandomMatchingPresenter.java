/*
 * Backs the random-matching screen: loads invite hints, creates a team, starts and cancels
 * matching, leaves the team and restores a team after a game. Each call goes through HttpManager
 * with an ApiCallback whose results reach the activity via the inherited target. The start and
 * cancel callbacks also check isAttached() and isFinishing(), so a detached or closing screen is
 * left alone.
 */
package com.zenvora.hepi.presenter.match;

import android.app.Activity;
import android.content.Context;

import com.zenvora.hepi.app.AppContext;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.bean.GameOverBackBean;
import com.zenvora.hepi.bean.MatchInviteBean;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.base.BaseDialogFragment;
import com.zenvora.hepi.base.ViewRef;
import com.zenvora.hepi.modules.gamematcher.view.activity.RandomMatchingActivity;
import com.zenvora.hepi.thirdparty.nettyclient.netty.NettyClient;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.widget.ReconnectLoadingDlg;

import org.json.JSONObject;

public class RandomMatchingPresenter extends ViewRef<RandomMatchingActivity> {
    /**
     * Set when a cancel request starts and cleared on its response or failure; in this class it
     * only decides whether the start is logged.
     */
    private boolean cancelling = false;

    public RandomMatchingPresenter(Context context) { }

    public void loadMatchInfo() {
        HttpManager.getInstance().getInviteFriendList(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String tag, JSONObject response) {
                MatchInviteBean bean = JsonUtils.fromJson(response.toString(), MatchInviteBean.class);
                if (bean != null && bean.getCode() == 0) {
                    if (target != null) {
                        target.updateInviteTip(bean);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * Sends the exit with no callback, so its result is not observed here.
     */
    public void stopMatching() {
        HttpManager.getInstance().exitTeam(null);
    }

    /**
     * Team users and team id reach the activity only when code is 0 and data is present.
     */
    public void loadGameOverInfo() {
        HttpManager.getInstance().backTeam(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String tag, JSONObject response) {
                GameOverBackBean bean = JsonUtils.fromJson(response.toString(), GameOverBackBean.class);
                if (bean != null && bean.getCode() == 0 && bean.getData() != null && target != null) {
                    target.updateTeamFromGameOver(bean.getData().getUsers(), bean.getData().getTeamId());
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    public void startMatching(int modeId, String teamId, String uids) {
        HttpManager.getInstance().startMatch(new ApiCallback() {
            @Override
            public void onStart() {
                LogUtils.log("RandomMatchingPresenter", " startMatching onStart= ");
                // Switches the match UI on as soon as the request starts; onFailure switches it
                // off again.
                if (isAttached() && target != null && !target.isFinishing()) {
                    target.setMatchUiActive(true);
                }
            }

            @Override
            public void onSuccess(String tag, JSONObject response) {
                if (isAttached() && target != null && !target.isFinishing()) {
                    LogUtils.log("RandomMatchingPresenter", "startMatching onSuccess= ");
                    int code = response.optInt("code");
                    String msg = response.optString("message");
                    // Codes 0 and 3001 both enter waiting. Any code besides 0, 3001 and 9001 goes
                    // through onFailure, which resets the UI, and 1001 additionally restarts the
                    // Netty client.
                    if (code == 0 || code == 3001) {
                        target.setWaiting(true, null);
                    } else if (code == 9001){
                        // 已在房间中，弹出重连对话框
                        final BaseDialogFragment dialog = ReconnectLoadingDlg.
                                createWithRoom(response.optJSONObject("data").optString("roomId"));
                        // The dialog is shown only when the top activity is a BaseActivity;
                        // otherwise it is built and not shown.
                        Activity activity = AppContext.getInstance().getTopActivity();
                        if (activity instanceof BaseActivity) {
                            dialog.showIn(((BaseActivity) activity).getSupportFragmentManager(), "reconnect");
                        }
                    }
                    else {
                        onFailure(code, msg);
                        if (code == 1001) {
                            NettyClient.getInstance().start();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (isAttached() && target != null && !target.isFinishing()) {
                    LogUtils.log("RandomMatchingPresenter", "startMatching onFailure = " + message);
                    target.setMatchUiActive(false);
                }
            }
        }, modeId, teamId, uids);
    }

    public void cancelMatching(String matchId) {
        HttpManager.getInstance().matchCancel(new ApiCallback() {
            @Override
            public void onStart() {
                if (!isAttached() || target == null || target.isFinishing()) { return; }
                if (!cancelling) {
                    cancelling = true;
                    LogUtils.log("RandomMatchingPresenter", "cancelMatching onStart = ");
                }
            }

            @Override
            public void onSuccess(String tag, JSONObject response) {
                LogUtils.log("RandomMatchingPresenter", "cancelMatching onSuccess = ");
                if (!isAttached() || target == null || target.isFinishing()) { return; }
                int code = response.optInt("code");
                String msg = response.optString("message");
                // Code 0 leaves waiting with an empty message; other codes reuse onFailure, which
                // does the same reset, so the screen leaves waiting either way.
                if (code == 0) {
                    target.setWaiting(false, "");
                } else {
                    onFailure(code, msg);
                }
                cancelling = false;
            }

            @Override
            public void onFailure(int code, String message) {
                LogUtils.log("RandomMatchingPresenter", "cancelMatching onFailure = ");
                if (!isAttached() || target == null || target.isFinishing()) { return; }
                cancelling = false;
                target.setWaiting(false, "");
            }
        }, matchId);
    }

    /**
     * A missing code defaults to -1 and counts as failure; on code 0 the team id, or an empty
     * string if absent, goes to onTeamCreated with the given uid and mode id.
     */
    public void fetchTeamId(long uid, int modeId) {
        HttpManager.getInstance().createTeam(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String tag, JSONObject response) {
                int code = response.optInt("code", -1);
                String msg = response.optString("message");

                if (code == 0) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        String teamId = data.optString("teamId");
                        if (target != null) {
                            target.onTeamCreated(teamId, uid, modeId);
                        }
                    }
                } else {
                    onFailure(code, msg);
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }
}
