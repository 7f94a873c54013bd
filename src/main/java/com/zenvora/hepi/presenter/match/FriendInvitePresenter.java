/*
 * Drives the friend-invite dialog through four independent HTTP calls: load the inviteable list,
 * batch-invite selected friends to a room, fetch share data, and invite one user to a team. Each
 * callback reaches the dialog through the inherited target field and skips the dialog when it is
 * null. Failures and non-zero codes give no feedback.
 */
package com.zenvora.hepi.presenter.match;

import android.content.Context;

import com.zenvora.hepi.R;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.bean.MatchInviteBean;
import com.zenvora.hepi.bean.ShareBean;
import com.zenvora.hepi.base.ViewRef;
import com.zenvora.hepi.modules.gamematcher.view.dialog.FriendInviteDialog;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class FriendInvitePresenter extends ViewRef<FriendInviteDialog> {
    /**
     * Used for the toast string in sendRoomInvite; inviteFriend takes its own Context parameter
     * instead.
     */
    private Context context;

    public FriendInvitePresenter(Context context) { this.context = context; }

    public void loadInviteList() {
        HttpManager.getInstance().getInviteFriendList(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String tag, JSONObject response) {
                MatchInviteBean bean = JsonUtils.fromJson(response.toString(), MatchInviteBean.class);
                if (bean != null && bean.getCode() == 0) {
                    if (target != null) {
                        target.showInviteList(bean.getData());
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * Joins selected uids into a comma list, e.g. uids 5, 8, 13 give "5,8,13"; null or empty items
     * send an empty string.
     */
    public void sendRoomInvite(ArrayList<MatchInviteBean.DataBean.ItemsBean> items, String roomId) {
        StringBuilder builder = new StringBuilder();
        if (items != null) {
            for (MatchInviteBean.DataBean.ItemsBean bean : items) {
                builder.append(bean.getUid());
                builder.append(",");
            }
            // 去掉末尾的逗号
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
        }
        HttpManager.getInstance().batchInvite(builder.toString(), roomId, new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String tag, JSONObject response) {
                // The selection is committed and the success toast shown only when context,
                // dialog, response and a zero code are all present.
                if (context != null && target != null) {
                    if (response != null) {
                        int code = response.optInt("code", -1);
                        if (code == 0) {
                            target.submitSelectedItems(items);
                            ToastUtils.show(context.getString(R.string.activity_match_room_invite_success));
                            return;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * position is sent with the request and also handed back to the dialog alongside the returned
     * share data.
     */
    public void shareInvite(int shareType, String roomId, int position) {
        HttpManager.getInstance().getShareInfo(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String tag, JSONObject response) {
                if (target != null) {
                    ShareBean shareBean = JsonUtils.fromJson(response.toString(), ShareBean.class);
                    if (shareBean != null && shareBean.getCode() == 0) {
                        target.shareBean(shareBean.getData(), position);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        }, shareType, roomId, position);
    }

    /**
     * The parameter Context shadows the field. optInt without a default treats a missing code as
     * 0, so such a response also toasts and dismisses.
     */
    public void inviteFriend(Context context, String teamId, long uid) {
        HttpManager.getInstance().inviteTeam(new ApiCallback() {
            @Override
            public void onStart() { }

            @Override
            public void onSuccess(String tag, JSONObject response) {
                if (response.optInt("code") == 0) {
                    if (context != null) {
                        ToastUtils.show(context.getString(R.string.activity_match_invite_success));
                        if (target != null) {
                            target.notifyDismiss();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        }, teamId, uid);
    }
}
