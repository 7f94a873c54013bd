/*
 * Requests data for the main screen through HttpManager and passes parsed results to the
 * MainActivity held by ViewRef as target. Each reply is parsed with JsonUtils and used only when
 * its code is 0. Non-zero codes and failures end in empty onFailure handlers, so the screen simply
 * gets no update. The view-facing requests check target for null before calling it, and
 * refreshUserInfo also checks the network first and reports readiness to the view.
 */
package com.zenvora.hepi.modules.main.presenter;

import android.content.Context;

import com.zenvora.hepi.account.SessionManager;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.base.ViewRef;
import com.zenvora.hepi.bean.GeneralConfigBean;
import com.zenvora.hepi.bean.RankBean;
import com.zenvora.hepi.bean.TeamItemBean;
import com.zenvora.hepi.bean.UnReadMessageBean;
import com.zenvora.hepi.modules.main.MainActivity;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.thirdparty.nettyclient.netty.NettyClient;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.UserSession;

import java.util.List;

import org.json.JSONObject;

public class MainPresenter extends ViewRef<MainActivity> {
    
    /**
     * The context argument is not stored; the view is reached only through target.
     */
    public MainPresenter(Context context) {
        super();
    }
    
    //连接IM服务器
    public static void connectImServer() {
        // Needs no view, so it is static; it starts the IM client only when the config reply
        // parses, has code 0 and carries a data object.
        HttpManager.getInstance().getGeneralConfig(new ApiCallback() {
            
            @Override
            public void onStart() {
            }
            
            @Override
            public void onSuccess(String tag, JSONObject o) {
                GeneralConfigBean bean = JsonUtils.fromJson(o.toString(), GeneralConfigBean.class);
                if (bean != null) {
                    if (bean.getCode() == 0) {
                        GeneralConfigBean.DataBean dataBean = bean.getData();
                        if (dataBean != null) {
                            NettyClient.getInstance().start(dataBean.getImServer(), dataBean.getImPort());
                        }
                    } else {
                        // A non-zero code goes to this callback's own empty onFailure, so no
                        // connection is attempted.
                        onFailure(bean.getCode(), bean.getMessage());
                    }
                }
            }
            
            @Override
            public void onFailure(int code, String errorMsg) {
            }
        });
    }

    public void loadTeam(String teamId) {
        HttpManager.getInstance().joinTeam(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String tag, JSONObject o) {
                // The reply can arrive after the view is gone, so target is checked before
                // anything is parsed or passed on.
                if (target == null) {
                    return;
                }
                TeamItemBean bean = JsonUtils.fromJson(o.toString(), TeamItemBean.class);
                if (bean != null) {
                    if (bean.getCode() == 0) {
                        // The teamId given to joinTeam is handed back to the view with the team
                        // data.
                        target.openMatching(bean.getData(), teamId);
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
            }
        }, teamId);
    }

    //拉取排行榜
    public void loadRank() {
        HttpManager.getInstance().getLeaderboard(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String tag, JSONObject o) {
                if (target == null) {
                    return;
                }
                RankBean bean = JsonUtils.fromJson(o.toString(), RankBean.class);
                if (bean != null) {
                    if (bean.getCode() == 0) {
                        // The whole raw reply, not just the list, is cached in UserSession before
                        // the view is updated.
                        UserSession.getInstance().setMainRank(o.toString());
                        List<RankBean.DataBean> beans = bean.getData();
                        target.updateRank(beans);
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {

            }
        });
    }

    //拉取活动入口: module 2 of the unread-message reply lists the activities the main screen shows
    public void loadActivities() {
        HttpManager.getInstance().getUnreadMessages(new ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String tag, JSONObject o) {
                if (target == null) {
                    return;
                }
                UnReadMessageBean bean = JsonUtils.fromJson(o.toString(), UnReadMessageBean.class);
                if (bean != null && bean.getCode() == 0 && bean.getData() != null) {
                    // Each entry with moduleType 2 and a non-null list gets its own
                    // updateActivities call, so a reply with two such entries updates the view
                    // twice, in reply order.
                    for (UnReadMessageBean.DataBean dataBean : bean.getData()) {
                        if (dataBean.getModuleType() == 2 && dataBean.getList() != null) {
                            target.updateActivities(dataBean.getList());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
            }
        });
    }

    public void refreshUserInfo() {
        //网络没有就不请求接口
        if (!NetworkMonitor.getInstance().isConnected()) {
            // Offline, no token check runs and the view gets setReady(true) at once.
            target.setReady(true);
            return;
        }
        HttpManager.getInstance().verifyToken(new ApiCallback() {
            @Override
            public void onStart() {
            
            }
            
            @Override
            public void onSuccess(String tag, JSONObject o) {
                // optInt defaults to -1, so a reply without a code counts as a failure and goes to
                // onFailure with its message.
                int code = o.optInt("code", -1);
                String message = o.optString("message");
                if (code == 0) {
                    // The full reply is stored as user info before SessionManager.restoreSession
                    // runs; the view then gets setReady(false), unlike the true sent on the
                    // offline path.
                    UserSession.getInstance().setUserInfo(o.toString());
                    SessionManager.restoreSession();
                    if (target != null) {
                        target.setReady(false);
                    }
                } else {
                    onFailure(code, message);
                }
            }
            
            @Override
            public void onFailure(int code, String errorMsg) {
            
            }
        });
    }
    
}
