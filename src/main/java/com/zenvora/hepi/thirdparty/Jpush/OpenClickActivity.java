/*
 * Handles a tap on a push notification: it reads the payload from the intent's data URI or the
 * "JMessageExtra" extra, parses it as JSON and routes on the "type" inside "n_extras". Type 1
 * opens H5Activity with the target. Type 2001 first verifies the session token through HttpManager
 * and then opens a chat. Any other type, missing extras or a parse error sends the user to
 * MainActivity. After routing, all notifications are cleared. The first onResume is skipped, and
 * any later one finishes this screen and returns to MainActivity, so coming back from a launched
 * screen lands on the main screen.
 */
package com.zenvora.hepi.thirdparty.Jpush;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.crashreport.CrashReport;
import com.zenvora.hepi.R;
import com.zenvora.hepi.net.ApiCallback;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.account.SessionManager;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.im.manager.IMManager;
import com.zenvora.hepi.emoji.EmojiManager;
import com.zenvora.hepi.modules.h5.View.H5Activity;
import com.zenvora.hepi.modules.im.view.activity.ChatActivity;
import com.zenvora.hepi.modules.main.MainActivity;
import com.zenvora.hepi.thirdparty.nettyclient.netty.NettyClient;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.ScreenUtils2;
import com.zenvora.hepi.util.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenClickActivity extends BaseActivity {

    /**
     * Keeps this activity for the asynchronous token callback, which uses it as the context for
     * emoji loading and for ChatActivity.startChat.
     */
    private Context activity;
    /**
     * 首次onResume时跳过，之后再回到此界面时结束并回到主界面
     */
    private boolean mSkipResume = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
        ScreenUtils2.setTransparentStatusBar(this);
        activity = this;
        // Routing runs before the notifications are cleared. A failure while cancelling is
        // reported to Bugly instead of crashing the screen.
        handleIntent();
        try {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
        } catch (Exception e){
            CrashReport.postCatchedException(new Throwable("clean notification error e = " + e.toString()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume directly follows onCreate; any later one means the user came back
        // here after leaving.
        if (mSkipResume) {
            mSkipResume = false;
            return;
        }
        finishToLauncher();
    }

    private void finishToLauncher() {
        // finish() only marks the activity for closing, so openMainActivity still runs after it.
        finish();
        openMainActivity();
    }

    /**
     * Handle intent.
     */
    private void handleIntent() {
        LogUtils.log("OpenClickActivity", "\u7528\u6237\u70b9\u51fb\u6253\u5f00\u4e86\u901a\u77e5");
        String schema = null;
        // A data URI takes priority; the "JMessageExtra" extra is read only when the URI is absent
        // or empty.
        if (getIntent().getData() != null) {
            schema = getIntent().getData().toString();
        }
        if (TextUtils.isEmpty(schema)
                && getIntent().getExtras() != null) {
            schema = getIntent().getExtras().getString("JMessageExtra");
        }

        LogUtils.log("OpenClickActivity", "msg content is " + schema);
        // With no payload, nothing is launched and the screen stays open until the user leaves it
        // and resumes it again.
        if (TextUtils.isEmpty(schema)) {
            return;
        }

        // 根据调用约定，解析启动参数
        try {
            JSONObject jsonObject = new JSONObject(schema);

            String msg_id = jsonObject.optString("msg_id");
            // optInt gives 0 when the key is missing, and the value is narrowed to a byte for the
            // JPush report.
            byte rom_type = (byte)jsonObject.optInt("rom_type");

            jsonObject.optString("n_title");
            jsonObject.optString("n_content");
            String extras = jsonObject.optString("n_extras");
            // optString returns "" when "n_extras" is missing; an empty JSON object "{}" is
            // treated the same way.
            if (TextUtils.isEmpty(extras) || extras.equals("{}")) {
                finishToLauncher();
            } else {
                JSONObject extras_json = new JSONObject(extras);
                // getInt, getString and getBoolean throw JSONException for missing keys, which
                // jumps to the catch below and skips the open report.
                int type = extras_json.getInt("type");
                String target = extras_json.getString("target");

                if (1 == type) {
                    H5Activity.launch(this,target,"");
                } else if (2001 == type){
                    String ext_name = extras_json.getString("ext_name");
                    String ext_avatar = extras_json.getString("ext_avatar");
                    boolean ext_isGroup = extras_json.getBoolean("ext_isGroup");

                    // When no user is logged in, nothing is launched for a chat push, but the open
                    // is still reported.
                    if (SessionManager.isLoggedIn()) {
                        if (TextUtils.isEmpty(target)) {
                            finishToLauncher();
                            return;
                        }
                        openChatFromPush(ext_isGroup, target, ext_name, ext_avatar);
                    }
                } else {
                    finishToLauncher();
                }
            }

            // Reached after every route except the empty-target return and a JSON error.
            JPushInterface.reportNotificationOpened(this,msg_id,rom_type);
        } catch (JSONException e) {
            LogUtils.log("OpenClickActivity", "parse notification error");
            finishToLauncher();
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(this, MainActivity.class));
        // NEW_TASK together with CLEAR_TOP and REORDER_TO_FRONT brings an existing MainActivity
        // forward instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }


    @Override
    public void onRelease() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }


    /**
     * Starts an asynchronous token check. On code 0, it initializes IM and emojis, stores the
     * response in UserSession, and then starts the socket client and sets the crash-report user
     * from values read back from that session. That is why setUserInfo must come before them. A
     * single chat needs chatId to be a decimal number, because Long.parseLong throws otherwise; a
     * group chat goes to the main screen instead.
     */
    public void openChatFromPush(boolean isGroup, String chatId, String chatName, String chatAvatar) {
        HttpManager.getInstance().verifyToken(new ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String tag, JSONObject data) {
                int code = data.optInt("code", -1);
                String message = data.optString("message");
                if (code == 0) {
                    IMManager.getInstance().init();
                    EmojiManager.getInstance().loadEmojis(activity);

                    UserSession.getInstance().setUserInfo(data.toString());
                    NettyClient.getInstance().start(UserSession.getInstance().getToken2());
                    CrashReport.setUserId(String.valueOf(UserSession.getInstance().getUid2()));
                    HttpManager.getInstance().registerPush(null);
                    if (!isGroup) {
                        ChatActivity.startChat((BaseActivity) activity, Long.parseLong(chatId), chatName, chatAvatar);
                    } else {
                        finishToLauncher();
                    }
                } else {
                    // A non-zero code follows the same path as a network failure.
                    onFailure(code, message);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // A 401 has already put the kicked dialog on this screen; its button leads to login.
                if (code == 401) {
                    return;
                }
                // Any other failure code returns the user to the main screen.
                finishToLauncher();
            }
        });
    }
}
