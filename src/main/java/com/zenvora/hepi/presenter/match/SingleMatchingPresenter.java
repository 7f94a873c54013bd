/*
 * Requests solo-play info and passes it to the matching activity, calling super in each
 * ApiCallback2 method before its own attachment checks.
 */
package com.zenvora.hepi.presenter.match;

import com.zenvora.hepi.net.ApiCallback2;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.bean.socket.PlayInfoBean;
import com.zenvora.hepi.base.ViewRef;
import com.zenvora.hepi.modules.gamematcher.view.activity.SingleMatchingActivity;
import com.zenvora.hepi.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleMatchingPresenter extends ViewRef<SingleMatchingActivity> {
    public void loadPlayInfo() {
        HttpManager.getInstance().startSoloDance(new ApiCallback2() {
            @Override
            public void onStart() {
                super.onStart();
                if (!isAttached()) { return; }

            }

            @Override
            public void onSuccess(String tag, JSONObject response) {
                super.onSuccess(tag, response);
                if (!isAttached()) { return; }
                // A null response is ignored, leaving the screen unchanged.
                if (response != null) {
                    int code = response.optInt("code");
                    String msg = response.optString("message");
                    // Only code 0 parses data into PlayInfoBean; a missing data object throws
                    // JSONException, which is printed and leaves the screen unchanged. Other codes
                    // go through onFailure, which passes null to updatePlayInfo.
                    if (code == 0) {
                        try {
                            PlayInfoBean data = JsonUtils.fromJson(response.getJSONObject("data").toString(), PlayInfoBean.class);
                            if (target != null && data != null) {
                                target.updatePlayInfo(data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        onFailure(code, msg);
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                if (!isAttached() || target == null) { return; }
                if (target != null) { target.updatePlayInfo(null); }
            }
        });
    }
}
