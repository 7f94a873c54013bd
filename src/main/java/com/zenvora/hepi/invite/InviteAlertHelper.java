/*
 * Queues incoming team and room invites and shows them one at a time as InviteAlertDialogs on the
 * top BaseActivity. Raw JSON arrives through postInviteMessage, is parsed on the main-looper
 * handler and enters addInviteData, which drops duplicates by uid and caps the queue. Adds and
 * dialog dismissals post a message that runs showNextInvite. pendingInvites and pendingUids are
 * kept in step, currentUid holds the uid whose dialog is up, and showing and paused gate display.
 * Invites are shown only while GameStatusManager reports status -1 or 1.
 */
package com.zenvora.hepi.invite;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenvora.hepi.app.ActivityStack;
import com.zenvora.hepi.bean.socket.InviteRoomInfo;
import com.zenvora.hepi.bean.socket.TeamUserBean;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.modules.gameroom.GameStatusManager;
import com.zenvora.hepi.modules.invite.view.dialog.InviteAlertDialog;
import com.zenvora.hepi.util.JsonUtils;
import com.zenvora.hepi.util.LogUtils;

import java.util.ArrayList;

public class InviteAlertHelper {
    private boolean showing = false;
    private boolean paused;
    private static InviteAlertHelper instance;
    private Handler handler;
    private ArrayList<Object> pendingInvites;
    private ArrayList<Long> pendingUids;
    /**
     * -1 means no invite dialog is up; otherwise it is the uid of the invite on screen, checked so
     * the same sender is not queued while their invite is open.
     */
    private long currentUid = -1;

    public static InviteAlertHelper getInstance() {
        if (instance == null) {
            instance = new InviteAlertHelper();
        }
        return instance;
    }

    /**
     * Bound to the main Looper, so parsing, queue changes and dialog display driven through this
     * handler run on the UI thread.
     */
    private void createHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // 1001 carries TeamUserBean JSON, 1003 carries InviteRoomInfo JSON, and 1002 asks
                // for the next dialog; empty strings are ignored.
                switch (msg.what) {
                    case 1001:
                        String info = (String) msg.obj;
                        if (!TextUtils.isEmpty(info)) {
                            TeamUserBean bean = JsonUtils.fromJson(info, TeamUserBean.class);
                            addInviteData(bean);
                        }
                        break;
                    case 1002:
                        //获取下一条数据并弹出
                        showNextInvite();
                        break;
                    case 1003:
                        String room = (String) msg.obj;
                        if (!TextUtils.isEmpty(room)) {
                            InviteRoomInfo roomInfo = JsonUtils.fromJson(room, InviteRoomInfo.class);
                            addInviteData(roomInfo);
                        }
                        break;
                }
            }
        };
    }

    /**
     * type 1 maps to the team message and type 2 to the room message; any other type leaves what
     * at 0, which the handler ignores. The handler is created on first use.
     */
    public void postInviteMessage(String msg, int type) {
        if (handler == null) {
            createHandler();
        }
        Message message = new Message();
        if (type == 1) {
            message.what = 1001;
        } else if (type == 2) {
            message.what = 1003;
        }

        message.obj = msg;
        handler.sendMessage(message);
    }

    public void addInviteData(Object bean) {
        LogUtils.log("InviteAlertHelper ", "addInviteData");
        // While paused, invites are dropped rather than queued, so they do not appear after
        // setPaused(false).
        if (paused) {
            return;
        }
        if (pendingInvites == null) {
            pendingInvites = new ArrayList<>();
        }
        if (pendingUids == null) {
            pendingUids = new ArrayList<>();
        }
        //检查是否已经存在
        if (bean instanceof TeamUserBean) {
            TeamUserBean data = (TeamUserBean) bean;
            // A uid matching the open dialog or one already queued is ignored. Otherwise the
            // invite is queued only while fewer than 4 are waiting: with 4 queued, a new uid is
            // neither added nor remembered.
            if (currentUid == data.getUid() || pendingUids.contains(data.getUid())) {
                return;
            } else {
                if (pendingInvites.size() < 4) {
                    pendingInvites.add(bean);
                    pendingUids.add(Long.valueOf(data.getUid()));
                }
            }
        } else {
            // Beans of any other type are not queued, but they still fall through to the show
            // request below.
            if (bean instanceof InviteRoomInfo) {
                InviteRoomInfo data = (InviteRoomInfo) bean;
                if (currentUid == data.getUid() || pendingUids.contains(data.getUid())) {
                    return;
                } else {
                    if (pendingInvites.size() < 4) {
                        pendingInvites.add(bean);
                        pendingUids.add(Long.valueOf(data.getUid()));
                    }
                }
            }
        }

        // Posted even when nothing was added, so showNextInvite sees an unchanged queue. If
        // handler was never created, as when this is called directly, nothing asks for a dialog.
        if (handler != null) {
            handler.sendEmptyMessage(1002);
        }
    }

    /**
     * Unpausing does not trigger a show by itself; the queue is next drained on the next add or
     * dismissal.
     */
    public void setPaused(boolean isPaused) {
        this.paused = isPaused;
    }

    public void showNextInvite() {
        // showing allows only one dialog up at a time; it is set only after showIn is called on a
        // BaseActivity.
        if (showing || paused) {
            return;
        }
        // For any other status the queue is left untouched and waits for the next trigger.
        if (GameStatusManager.getInstance().getCurStatus() == -1 || GameStatusManager.getInstance().getCurStatus() == 1) {
            if (pendingInvites != null && pendingInvites.size() > 0) {
                Object bean = pendingInvites.get(0);
                // The head is removed from both lists before any hosting check, so if no activity
                // can host it below, that invite is not shown again and currentUid goes back to
                // -1.
                pendingInvites.remove(0);
                if (bean instanceof TeamUserBean) {
                    pendingUids.remove(Long.valueOf(((TeamUserBean) bean).getUid()));
                    currentUid = ((TeamUserBean) bean).getUid();
                } else if (bean instanceof InviteRoomInfo) {
                    pendingUids.remove(Long.valueOf(((InviteRoomInfo) bean).getUid()));
                    currentUid = ((InviteRoomInfo) bean).getUid();
                }

                InviteAlertDialog dialog = InviteAlertDialog.newInstance(bean);
                dialog.setDismissListener(new InviteAlertDialog.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The next-invite message is queued before showing is cleared. When this
                        // listener runs on the main thread, the message is handled only after it
                        // returns, by which time showing is false.
                        handler.sendEmptyMessage(1002);
                        showing = false;
                        currentUid = -1;
                    }
                });
                Activity activity = ActivityStack.getInstance().getTopActivity();
                // A finishing top activity is passed over in favour of the previous one on the
                // stack.
                if (activity != null && activity.isFinishing()) {
                    activity = ActivityStack.getInstance().getPreviousActivity();
                }
                if (activity == null || activity.isFinishing()) {
                    currentUid = -1;
                    return;
                }
                // Only a BaseActivity can take the dialog; otherwise it is not shown and showing
                // stays false.
                if (activity instanceof BaseActivity) {
                    dialog.showIn(((BaseActivity) activity).getSupportFragmentManager(), "invite");
                    showing = true;
                } else {
                    currentUid = -1;
                }


            }
        }
    }
}
