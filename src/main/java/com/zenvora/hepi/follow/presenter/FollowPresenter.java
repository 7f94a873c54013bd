/*
 * Loads one user's fans list or following list, a page of 10 at a time, into an attached
 * FollowItemFragment. load picks the request by type: 0 for fans, 1 for following, and any other
 * value sends nothing. Each request sends the breakPoint cursor. A refresh first resets it to "",
 * and each successful page stores the next cursor returned by the server. The callbacks ignore
 * responses once the fragment is detached. They report state 1 when a request starts and state 2
 * when it ends, then pass the items to setData and, on a refresh, pass the total to
 * updateTabCount.
 */
package com.zenvora.hepi.follow.presenter;

import android.content.Context;

import com.zenvora.hepi.bean.FollowBean;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.modules.follow.view.fragment.FollowItemFragment;
import com.zenvora.hepi.base.ViewRef;
import com.zenvora.hepi.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class FollowPresenter extends ViewRef<FollowItemFragment> {

    private static final int FANS = 0;
    private static final int FOLLOWING = 1;
    /**
     * The constructor always overwrites this default with the type it receives.
     */
    private int type = FOLLOWING;

    /**
     * Paging cursor shared by both request methods. It is "" for the first page.
     */
    private String breakPoint = "";

    private long userId;
    /**
     * The context parameter is not stored.
     */
    public FollowPresenter(Context context, int type, long userId) {
        new ArrayList<>();
        this.type = type;
        this.userId = userId;
    }


    private void requestFans(boolean isRefresh) {
        // A userId of 0 sends no request and fires no state callbacks, so the view is left as it
        // was.
        if (0 == userId) {
            return;
        }
        if (isRefresh) {
            breakPoint = "";
        }
        HttpManager.getInstance().getFansList(userId, breakPoint, 10, new ApiCallback() {

            @Override
            public void onSuccess(String requestTag, JSONObject response) {
                if (!isAttached()) {
                    return;
                }
                if (target != null) {
                    // State 2 is reported before parsing, so the loading state ends even when the
                    // response is null or cannot be parsed.
                    target.onStateChanged(2);
                }
                if (response != null) {
                    FollowBean followBean = JsonUtils.fromJson(response.toString(), FollowBean.class);
                    if (followBean != null) {
                        int code = followBean.getCode();
                        String message = followBean.getMessage();

                        if (code == 0) {
                            if (target != null) {
                                target.setData(isRefresh, followBean.getData().getItems());
                            }
                            // The cursor advances only when the code is 0. After a failure, the
                            // next load asks again from the same cursor.
                            breakPoint = followBean.getData().getBreakpoint();
                            if (isRefresh) {
                                // Only a refresh updates the tab count. Tab index 0 is the fans
                                // tab.
                                target.updateTabCount(0, followBean.getData().getCount());
                            }
                        }
                        else {
                            // A nonzero code goes to onFailure, which only reports state 2 again
                            // and does not show the message.
                            onFailure(code, message);
                        }
                    }
                }
            }

            @Override
            public void onStart() {
                if (!isAttached()) {
                    return;
                }
                if (target != null) {
                    // State 1 marks the start of loading in the fragment.
                    target.onStateChanged(1);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                if (!isAttached()) {
                    return;
                }
                if (target != null) {
                    target.onStateChanged(2);
                }
            }
        });
    }

    private void requestFollowing(boolean isRefresh) {
        if (0 == userId) {
            return;
        }
        if (isRefresh) {
            // Clearing the cursor makes the server return the first page again.
            breakPoint = "";
        }
        HttpManager.getInstance().getFollowList(userId, breakPoint, 10, new ApiCallback() {

            @Override
            public void onSuccess(String requestTag, JSONObject response) {
                if (!isAttached()) {
                    return;
                }
                if (target != null) {
                    target.onStateChanged(2);
                }
                if (response != null) {
                    FollowBean followBean = JsonUtils.fromJson(response.toString(), FollowBean.class);
                    if (followBean != null) {
                        int code = followBean.getCode();
                        String message = followBean.getMessage();

                        if (code == 0) {
                            if (target != null) {
                                target.setData(isRefresh, followBean.getData().getItems());
                            }
                            // The cursor is saved after setData. For example, after a refresh
                            // returns page one, the next load(false) asks for the page that
                            // follows it.
                            breakPoint = followBean.getData().getBreakpoint();
                            if (isRefresh) {
                                // Tab index 1 is the following tab and gets the total count from
                                // the first page.
                                target.updateTabCount(1, followBean.getData().getCount());
                            }
                        }
                        else {
                            onFailure(code, message);
                        }
                    }
                }
            }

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
            public void onFailure(int errorNo, String strMsg) {
                if (!isAttached()) {
                    return;
                }
                if (target != null) {
                    target.onStateChanged(2);
                }
            }
        });
    }

    public void load(boolean isRefresh) {
        // type is fixed at construction, so a presenter always loads the same list.
        if (FANS == type) {
            requestFans(isRefresh);
        } else if (FOLLOWING == type) {
            requestFollowing(isRefresh);
        }
    }
}
