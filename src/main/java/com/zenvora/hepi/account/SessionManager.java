/*
 * Static helpers that bring a signed-in session up, tear it down and react to a rejected login.
 * restoreSession starts the IM, game socket and Netty connections for the cached user. It then
 * asks GameStatusManager whether the user is still in a room or team, and if so offers a reconnect
 * dialog on the top BaseActivity. showKickedDialog and isLoggedIn both end in RegistActivity: the
 * first through logout after the user confirms, the second directly when no token is cached. The
 * only shared state is kickDialogShowing, which rejects a second kicked dialog while one is
 * pending.
 */
package com.zenvora.hepi.account;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.zenvora.hepi.core.GameSocketManager;
import com.zenvora.hepi.R;
import com.zenvora.hepi.app.ActivityStack;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.bean.socket.GameStatusBean;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.base.BaseDialogFragment;
import com.zenvora.hepi.im.manager.IMManager;
import com.zenvora.hepi.bus.BusEvent;
import com.zenvora.hepi.bus.RxBusUtils;
import com.zenvora.hepi.modules.gamematcher.view.activity.RandomMatchingActivity;
import com.zenvora.hepi.modules.gameroom.GameStatusManager;
import com.zenvora.hepi.modules.login.view.activity.RegistActivity;
import com.zenvora.hepi.thirdparty.nettyclient.netty.NettyClient;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.UserSession;
import com.zenvora.hepi.widget.ReconnectLoadingDlg;
import com.zenvora.hepi.widget.SweetAlertDialog;

import org.json.JSONObject;

public class SessionManager {
    /**
     * Prevents stacking kicked dialogs. It is cleared when the dialog's button is pressed or when the dialog cannot be shown.
     */
    private static boolean kickDialogShowing;

    /**
     * Reads the cached uid and token from UserSession and hands them to the crash reporter and
     * NettyClient, so both must be set before this runs. The push registration is sent with a null
     * callback, so its result is not observed.
     */
    public static void restoreSession() {
        IMManager.getInstance().init();
        GameSocketManager.getInstance().init();
        CrashReport.setUserId(String.valueOf(UserSession.getInstance().getUid2()));
        NettyClient.getInstance().start(UserSession.getInstance().getToken2());
        HttpManager.getInstance().registerPush(null);

        // 进行房间状态检查
        GameStatusManager.getInstance().sendRequest(new GameStatusManager.StatusCheckRequest(Math.random()) {

            @Override
            public void onSuccess(String tag, JSONObject response) {
                LogUtils.log("GameStatusManager", "roomStatusCheck onSuccess = ");
                GameStatusBean bean = JsonUtils.fromJson(response.toString(), GameStatusBean.class);
                // A non-empty roomId wins over teamId, so the room reconnect dialog is shown even
                // when a teamId is also present. If the top activity is not a BaseActivity, no
                // dialog appears and the result is dropped.
                if (bean != null && !TextUtils.isEmpty(bean.getData().getRoomId())) {
                    BaseDialogFragment fragment = ReconnectLoadingDlg.createWithRoom(bean.getData().getRoomId());
                    Activity activity = ActivityStack.getInstance().getTopActivity();
                    if (activity instanceof BaseActivity) {
                        fragment.showIn(((BaseActivity) activity).getSupportFragmentManager(), "reconnect");
                    }

                } else if (bean != null && !TextUtils.isEmpty(bean.getData().getTeamId())) {
                    // Team case: when RandomMatchingActivity is already on top it is handed the
                    // teamId instead of a dialog. Anywhere else, a reconnect dialog without a
                    // room, tagged reconnect_team, is shown.
                    Activity activity = ActivityStack.getInstance().getTopActivity();
                    if (activity instanceof RandomMatchingActivity) {
                        ((RandomMatchingActivity) activity).onTeamIdChanged(bean.getData().getTeamId());
                    } else {
                        BaseDialogFragment fragment = ReconnectLoadingDlg.create();
                        if (activity instanceof BaseActivity) {
                            fragment.showIn(((BaseActivity) activity).getSupportFragmentManager(), "reconnect_team");
                        }
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // A failed check is only logged; the session stays up and no reconnect is offered.
                LogUtils.log("GameStatusManager", "roomStatusCheck onFailure  = ");
            }
        });
    }

    /**
     * Called from the kicked dialog both on confirm and when the top activity is already
     * finishing, so it has to work without any dialog on screen; it ends by starting
     * RegistActivity.
     */
    public static void logout() {
        // 断开netty
        NettyClient.getInstance().close();
        // 清空用户信息
        UserSession.getInstance().setUserInfo("");
        // 发送事件
        RxBusUtils.post2(new BusEvent(12, true));
        // 跳转登录
        RegistActivity.start();
    }

    /**
     * Three early exits: the login screen is already on top, a kicked dialog is already pending,
     * or no activity exists to host one.
     */
    public static void showKickedDialog() {
        //弹框提示
        if(ActivityStack.getInstance().getTopActivity() instanceof RegistActivity){
            return;
        }
        if (kickDialogShowing) {
            return;
        }

        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (topActivity == null) {
            return;
        }
        // The flag is set before posting to the UI thread, so a second call arriving before the
        // Runnable runs is rejected at the check above.
        kickDialogShowing = true;
        topActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The top activity is looked up again inside the Runnable, so the dialog is built
                // on whatever is on top when it runs, which may differ from topActivity captured
                // above.
                Dialog dialog = new SweetAlertDialog(ActivityStack.getInstance().getTopActivity(), 1)
                        .setConfirmClickListener(new SweetAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(SweetAlertDialog sweetAlertDialog) {
                                kickDialogShowing = false;
                                sweetAlertDialog.dismiss();
                                // 清空缓存
                                logout();
                            }

                        }).setConfirmText(ActivityStack.getInstance().getTopActivity().getString(R.string.dialog_login_ok)).setContentText((CharSequence) ActivityStack.getInstance().getTopActivity().getString(R.string.dialog_login_invalid));
                // When the current top activity is finishing, the dialog is skipped: the flag is
                // cleared and logout runs at once, so the user still lands on the login screen.
                if (!(ActivityStack.getInstance().getTopActivity().isFinishing())) {
                    dialog.show();
                } else {
                    kickDialogShowing = false;
                    logout();
                }
            }
        });
    }

    /**
     * Not a pure check: a null or empty token also launches RegistActivity before returning false,
     * so callers need not start it themselves.
     */
    public static boolean isLoggedIn() {
        if (TextUtils.isEmpty(UserSession.getInstance().getToken2())) {
            RegistActivity.start();
            return false;
        }
        return true;
    }
}
