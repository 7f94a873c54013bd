/*
 * Loads one user's game history one numbered page at a time. A refresh restarts at page 1,
 * otherwise page is bumped. Once page passes totalPage the request is skipped with a no-more-data
 * toast. Each good response copies page and totalPage from the server, and a failed load-more
 * steps page back so the same page is tried again.
 */
package com.zenvora.hepi.mine.presenter;

import android.content.Context;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.GameHistoryBean;
import com.zenvora.hepi.modules.mine.view.fragment.MineGameHistoryFragment;
import com.zenvora.hepi.base.ViewRef;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.ToastUtils;

import java.util.List;

import org.json.JSONObject;

public class MineGameHistoryPresenter extends ViewRef<MineGameHistoryFragment> {

    /**
     * Starts at 0, so a first load-more asks for page 1. The cap of 10 applies only until the
     * first good response replaces it.
     */
    private int page = 0;
    private int totalPage = 10;
    /**
     * Fixed at construction and sent with every request; the context argument is not kept.
     */
    private long userId;

    public MineGameHistoryPresenter(Context context, long userId) {
        this.userId = userId;
    }

    public void loadGameHistory(final boolean refresh) {
        if (refresh) {
            page = 1;
        } else {
            page++;
        }
        // With totalPage 3 and page 3, a load-more makes page 4, shows the toast, sends states 2
        // then 7 and returns with page left at 4. Only a refresh brings it back to 1.
        if (page > totalPage) {
            ToastUtils.show(R.string.str_nomoredata);
            if (target != null) {
                target.onStateChanged(2);
                target.onStateChanged(7);
            }
            return;
        }
        HttpManager.getInstance().getPlayRecord(new ApiCallback() {
            @Override
            public void onStart() {
                if (!isAttached()) {
                    return;
                }
                if (target != null) {
                    target.onStateChanged(1);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Runs before the attach check, so page is restored even when the view is gone.
                // After a refresh, page stays at 1.
                if (!refresh) {
                    page--;
                }
                if (!isAttached()) {
                    return;
                }

                if (target != null) {
                    target.onStateChanged(2);
                }
            }

            @Override
            public void onSuccess(String url, JSONObject res) {
                if (!isAttached()) {
                    return;
                }

                if (target == null) {
                    return;
                }

                target.onStateChanged(2);
                GameHistoryBean gameHistoryBean = JsonUtils.fromJson(res.toString(), GameHistoryBean.class);
                if (gameHistoryBean != null && gameHistoryBean.getCode() == 0) {
                    totalPage = gameHistoryBean.getData().getTotalPage();
                    // The server's page overrides the local count. A request for 4 answered with
                    // page 3 makes the next load-more ask for 4 again.
                    page = gameHistoryBean.getData().getPage();
                    List<GameHistoryBean.DataBean.ItemsBean> items = gameHistoryBean.getData().getItems();
                    target.showGameHistory(items);
                } else {
                    // A parse failure or non-zero code on load-more also steps page back, then the
                    // view gets state 6.
                    if (!refresh) {
                        page--;
                    }
                    target.onStateChanged(6);
                }
            }
        }, userId, page);
    }
}
