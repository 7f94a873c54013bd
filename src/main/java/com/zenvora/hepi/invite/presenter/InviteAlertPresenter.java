/*
 * Backs InviteAlertDialog. loadTeamItem joins the team whose id was given at construction and, on
 * code 0, sends the returned team data to navigateToMatching. kickMember and inviteMember fire
 * HttpManager.ignoreRoom and ignoreTeam for a uid with a null callback, so their results are not
 * observed.
 */
package com.zenvora.hepi.invite.presenter;

import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.bean.TeamItemBean;
import com.zenvora.hepi.base.ViewRef;
import com.zenvora.hepi.modules.invite.view.dialog.InviteAlertDialog;
import com.zenvora.hepi.util.JsonUtils;

import org.json.JSONObject;

public class InviteAlertPresenter extends ViewRef<InviteAlertDialog> {

    private String teamId;

    public InviteAlertPresenter(String teamId) {
        this.teamId = teamId;
    }

    public void loadTeamItem() {
        HttpManager.getInstance().joinTeam(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String tag, JSONObject response) {
                TeamItemBean teamItemBean = JsonUtils.fromJson(response.toString(), TeamItemBean.class);
                // A null parse, a non-zero code or a failure leaves the dialog without any call.
                if (teamItemBean != null && teamItemBean.getCode() == 0) {
                    target.navigateToMatching(teamItemBean.getData());
                }
            }

            @Override
            public void onFailure(int errorcode, String msg) {

            }
        }, teamId);
    }

    public void kickMember(long uid) {
        HttpManager.getInstance().ignoreRoom(null, uid);
    }

    public void inviteMember(long uid) {
        HttpManager.getInstance().ignoreTeam(null, uid);
    }
}
