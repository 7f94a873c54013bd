/*
 * Loads the new-fans message list page by page, using a breakpoint cursor that comes back with
 * each page. A refresh clears the cursor so the request starts from the beginning. Each code-0
 * response updates the view's list and then stores the returned cursor for the next load.
 * Callbacks do nothing once the view is detached, and a failure leaves the cursor as it was, so
 * the next call asks for the same page again.
 */
package com.zenvora.hepi.message.presenter;

import android.content.Context;

import com.zenvora.hepi.bean.FansMessageBean;
import com.zenvora.hepi.modules.message.view.activity.MessageFansActivity;
import com.zenvora.hepi.base.ViewRef;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.ToastUtils;

import org.json.JSONObject;

public class MessageFansPresenter extends ViewRef<MessageFansActivity> {

    /**
     * Empty means the first page. It is read when loadFansMessages is called, so a second load
     * started before the first response arrives sends the same cursor.
     */
    private String breakpoint = "";

    /**
     * The context argument is not used.
     */
    public MessageFansPresenter(Context context) {
    }


    public void loadFansMessages(final boolean isRefresh) {
        if (isRefresh) {
            breakpoint = "";
        }
        HttpManager.getInstance().getNewFanList(new ApiCallback() {
            @Override
            public void onStart() {
                if (!isAttached()) {
                    return;
                }

                if (target != null) {
                    // Loading state 1 here, cleared with state 2 in onSuccess and onFailure.
                    target.showState(1);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!isAttached()) {
                    return;
                }
                if (target != null) {
                    target.showState(2);
                    ToastUtils.show(msg);
                }
            }

            @Override
            public void onSuccess(String url, JSONObject res) {
                if (!isAttached()) {
                    return;
                }
                if (target != null) {
                    target.showState(2);
                }
                if (res != null) {
                    // A null body or a parse result of null ends here silently, after the loading
                    // state was already cleared.
                    FansMessageBean messageBean = JsonUtils.fromJson(res.toString(), FansMessageBean.class);
                    if (messageBean != null) {
                        int respCode = messageBean.getCode();
                        String message = messageBean.getMessage();
                        if (respCode == 0) {
                            if (target != null) {
                                target.updateList(isRefresh, messageBean.getData().getItems());
                            }
                            // Stored only on code 0, so after a successful refresh this replaces
                            // the cursor cleared before the request.
                            breakpoint = messageBean.getData().getBreakpoint();//记录断点
                        } else {
                            // A non-zero server code is sent to onFailure above, which shows the
                            // message to the user.
                            onFailure(respCode, message);
                        }

                    }
                }
            }
        }, breakpoint);
    }
}
