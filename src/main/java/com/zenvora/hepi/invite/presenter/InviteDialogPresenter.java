/*
 * Accepts an invite code through HttpManager.acceptCall and moves GameStatusManager's local status
 * along with the request. The status goes from -1 to 0 when the request starts, is raised to 3 on
 * success unless it is already 4 or higher, and is put back to -1 on failure. A failure then
 * offers a dialog whose confirm button opens RandomMatchingActivity with type 0. Failures are
 * acted on only while the status is still 0 or -1.
 */
package com.zenvora.hepi.invite.presenter;

import android.app.Activity;
import android.app.Dialog;

import com.zenvora.hepi.R;
import com.zenvora.hepi.app.ActivityStack;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.base.ViewRef;
import com.zenvora.hepi.modules.gamematcher.view.activity.RandomMatchingActivity;
import com.zenvora.hepi.modules.gameroom.GameStatusManager;
import com.zenvora.hepi.modules.invite.view.dialog.InviteBottomDialog;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.widget.SweetAlertDialog;

import org.json.JSONObject;

public class InviteDialogPresenter extends ViewRef<InviteBottomDialog> {
    public void joinRoom(final String inviteCode) {
        HttpManager.getInstance().acceptCall(inviteCode, new ApiCallback() {
            @Override
            public void onStart() {
                // Only an idle -1 is moved to 0; any other status is left as it is, and that value
                // later decides whether a failure is handled.
                if (GameStatusManager.getInstance().getCurStatus() == -1) {
                    GameStatusManager.getInstance().setLocalStatus(0);
                }
            }

            @Override
            public void onSuccess(String tag, JSONObject response) {
                LogUtils.log("InviteDialogPresenter", " onSuccess local status = " + GameStatusManager.getInstance().getCurStatus());
                int code = response.optInt("code", -1);
                String msg = response.optString("message");

                if (code == 0) {
                    // Never lowers the status: for example, 0 becomes 3, but 4 or 5 stay as they
                    // are.
                    if (GameStatusManager.getInstance().getCurStatus() < 4) {
                        GameStatusManager.getInstance().setLocalStatus(3);
                    }
                } else {
                    // Non-zero codes reuse onFailure, so a server rejection is handled like a
                    // failed request.
                    onFailure(code, msg);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                LogUtils.log("InviteDialogPresenter", " onFailure local status = " + GameStatusManager.getInstance().getCurStatus());
                int status = GameStatusManager.getInstance().getCurStatus();
                // If the status has moved past 0 while the request was out, for example to 3, the
                // failure is only logged. Otherwise the status is reset to -1, so a trace runs -1,
                // then 0 on start, then -1 on failure.
                if (status == 0 || status == -1) {
                    GameStatusManager.getInstance().setLocalStatus(-1);
                    //弹框提示
                    if (errorCode != 5002) {
                        Activity activity = ActivityStack.getInstance().getTopActivity();
                        // With no activity to host the dialog, the status has still been reset but
                        // nothing is shown.
                        if (activity == null) {
                            return;
                        }

                        Dialog dialog = new SweetAlertDialog(ActivityStack.getInstance().getTopActivity(), 1)
                                .setConfirmClickListener(new SweetAlertDialog.OnButtonClickListener() {
                                    @Override
                                    public void onButtonClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        // Confirm dismisses the dialog and opens random matching
                                        // with type 0; the cancel button below only dismisses.
                                        RandomMatchingActivity.launchWithType(0);
                                    }

                                })
                                .setCancelClickListener(new SweetAlertDialog.OnButtonClickListener() {
                                    @Override
                                    public void onButtonClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .setCancelText(activity.getString(R.string.invite_fail_cancel))
                                .setConfirmText(activity.getString(R.string.invite_fail_join))
                                .setContentText((CharSequence) msg);
                        dialog.show();
                    }
                }
            }
        });
    }
}
