/*
 * Fetches unread-message counts and passes the lists of module-type-1 entries to the message
 * fragment. The start and failure callbacks are empty, so a failed request leaves the shown counts
 * unchanged.
 */
package com.zenvora.hepi.message.presenter;

import com.zenvora.hepi.bean.UnReadMessageBean;
import com.zenvora.hepi.modules.message.view.fragment.MessageFragment;
import com.zenvora.hepi.base.ViewRef;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.util.JsonUtils;

import java.util.List;

import org.json.JSONObject;

public class MessageFragmentPresenter extends ViewRef<MessageFragment> {

    public void loadUnreadMessages() {

        HttpManager.getInstance().getUnreadMessages(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onSuccess(String url, JSONObject res) {
                // Stops when no view is set as target, before the body is parsed.
                if (target == null) {
                    return;
                }

                UnReadMessageBean unReadMessageBean = JsonUtils.fromJson(res.toString(), UnReadMessageBean.class);
                if (unReadMessageBean != null) {
                    int respCode = unReadMessageBean.getCode();
                    // A non-zero code is dropped with nothing shown to the user.
                    if (respCode == 0) {
                        List<UnReadMessageBean.DataBean> messageBeanList = unReadMessageBean.getData();
                        for (int i = 0; i < messageBeanList.size(); i++) {
                            UnReadMessageBean.DataBean dataBean = messageBeanList.get(i);
                            int moduleType = dataBean.getModuleType();
                            // Other module types are skipped. Each type-1 entry triggers its own
                            // updateUnreadCounts call with that entry's list.
                            if (moduleType == 1) {
                                List<UnReadMessageBean.DataBean.ListBean> listBeans = dataBean.getList();
                                target.updateUnreadCounts(listBeans);
                            }
                        }
                    }
                }
            }
        });
    }
}
