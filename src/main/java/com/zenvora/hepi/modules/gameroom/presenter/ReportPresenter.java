/*
 * Sends a user report to the server and, when the response code is 0, tells the attached
 * ReportDialog through submitReport; start and failure events are ignored.
 */
package com.zenvora.hepi.modules.gameroom.presenter;

import com.zenvora.hepi.base.ViewRef;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.modules.gameroom.dialog.ReportDialog;

import org.json.JSONObject;

public class ReportPresenter extends ViewRef<ReportDialog> {

    /**
     * associateId, type, source and content pass to addReport unchanged, after the callback. A
     * response without a code reads as -1 and leaves the dialog untouched.
     */
    public void reportUser(long associateId, final int type, int source, String content) {
        HttpManager.getInstance().addReport(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response, JSONObject data) {
                int code = data.optInt("code", -1);
                if (code == 0) {
                    if (target != null) {
                        target.submitReport();
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        }, associateId, type, source, content);
    }
}
