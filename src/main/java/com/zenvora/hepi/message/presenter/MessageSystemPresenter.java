/*
 * Loads system messages page by page with a server-issued breakpoint cursor. Refresh clears the
 * cursor before the request. Each code-0 response updates the list and stores the next cursor,
 * while a failure keeps the old one so the next load retries it.
 */
package com.zenvora.hepi.message.presenter;

import android.content.Context;

import com.zenvora.hepi.bean.SystemMessageBean;
import com.zenvora.hepi.modules.message.view.activity.MessageSystemActivity;
import com.zenvora.hepi.base.ViewRef;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.ToastUtils;

import org.json.JSONObject;

public class MessageSystemPresenter extends ViewRef<MessageSystemActivity> {

    /**
     * Empty asks for the first page; the value in place when loadSystemMessages runs is the one
     * sent with the request.
     */
    private String breakpoint = "";

    /**
     * The context argument is not kept.
     */
    public MessageSystemPresenter(Context context) {
    }


    public void loadSystemMessages(final boolean isRefresh) {
        if (isRefresh) {
            breakpoint = "";
        }
        // onStart is empty, so no loading state is shown; a failure ends loading with state 2 and
        // shows its message.
        HttpManager.getInstance().getSysMessages(new ApiCallback() {
            @Override
            public void onSuccess(String url, JSONObject res) {
                if (!isAttached()) {
                    return;
                }
                if (target != null) {
                    // The loading state is cleared before parsing, so it ends even when the body
                    // is null or unreadable.
                    target.showState(2);
                }
                if (res != null) {
                    SystemMessageBean messageBean = JsonUtils.fromJson(res.toString(), SystemMessageBean.class);
                    if (messageBean != null) {
                        int respCode = messageBean.getCode();
                        String message = messageBean.getMessage();
                        if (respCode == 0) {
                            if (target != null) {
                                target.updateList(isRefresh, messageBean.getData().getItems());
                            }
                            breakpoint = messageBean.getData().getBreakpoint();//记录断点
                        }else{
                            // A non-zero server code goes through onFailure, so its message is
                            // toasted and state 2 is set a second time.
                            onFailure(respCode, message);
                        }

                    }
                }
            }

            @Override
            public void onStart() {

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
        },breakpoint);
    }
}
