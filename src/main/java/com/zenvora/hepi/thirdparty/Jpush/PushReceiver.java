/*
 * Receives JPush events and mostly logs them. The registration id is stored in UserSession, and
 * tag, alias and mobile-number results are passed to TagAliasResultHandler before the default
 * handling runs. A tapped notification opens the app through a PushUriHelper deep link, or through
 * MainActivity when the notification has no extras. Custom (pass-through) messages are turned into
 * local notifications on channel "1", except for type 2001 chat messages while IM is connected.
 */
package com.zenvora.hepi.thirdparty.Jpush;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.zenvora.hepi.R;
import com.zenvora.hepi.app.AppContext;
import com.zenvora.hepi.modules.main.MainActivity;
import com.zenvora.hepi.util.LogUtils;
import com.zenvora.hepi.util.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends JPushMessageReceiver {

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        LogUtils.log("PushReceiver", "[onMultiActionClicked] \u7528\u6237\u70b9\u51fb\u4e86\u901a\u77e5\u680f\u6309\u94ae");
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d("PushReceiver", "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // Each button extra is only logged; no action is taken for any of them.
        if (nActionExtra.equals("my_extra1")) {
            LogUtils.log("PushReceiver", "[onMultiActionClicked] \u7528\u6237\u70b9\u51fb\u901a\u77e5\u680f\u6309\u94ae\u4e00");
        } else if (nActionExtra.equals("my_extra2")) {
            LogUtils.log("PushReceiver", "[onMultiActionClicked] \u7528\u6237\u70b9\u51fb\u901a\u77e5\u680f\u6309\u94ae\u4e8c");
        } else if (nActionExtra.equals("my_extra3")) {
            LogUtils.log("PushReceiver", "[onMultiActionClicked] \u7528\u6237\u70b9\u51fb\u901a\u77e5\u680f\u6309\u94ae\u4e09");
        } else {
            LogUtils.log("PushReceiver", "[onMultiActionClicked] \u7528\u6237\u70b9\u51fb\u901a\u77e5\u680f\u6309\u94ae\u672a\u5b9a\u4e49");
        }
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        LogUtils.log("PushReceiver", "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        LogUtils.log("PushReceiver", "[onRegister] " + registrationId);
        // Stores the registration id in UserSession each time JPush reports one.
        UserSession.getInstance().setPushId(registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        LogUtils.log("PushReceiver", "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        LogUtils.log("PushReceiver", "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        LogUtils.log("PushReceiver", "[onNotifyMessageArrived] " + message);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        LogUtils.log("PushReceiver", "[onNotifyMessageOpened] " + message);
        try {
            //打开自定义的Activity
            if (message != null) {
                // A non-empty extras string is converted into a deep link by PushUriHelper;
                // otherwise an explicit MainActivity intent is used. NEW_TASK is needed because a
                // receiver context is not an activity.
                String extras = message.notificationExtras;
                if (!TextUtils.isEmpty(extras)) {
                    context.startActivity(PushUriHelper.createViewIntent(context,extras));
                } else {
                    Intent mainIntent = new Intent();
                    mainIntent.setAction(Intent.ACTION_MAIN);
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    mainIntent.setComponent(new ComponentName(context, MainActivity.class));
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(mainIntent);
                }
            }
        } catch (Throwable e) {
            LogUtils.log("PushReceiver", e.toString());
        }
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        LogUtils.log("PushReceiver", "[onMessage] " + customMessage);
        handleCustomMessage(context, customMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The result handler runs before the default handling.
        TagAliasResultHandler.getInstance().onTagResult(context,jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasResultHandler.getInstance().onCheckTagResult(context,jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasResultHandler.getInstance().onAliasResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasResultHandler.getInstance().onMobileNumberResult(context,jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        LogUtils.log("PushReceiver", "[onNotificationSettingsCheck] isOn:" + isOn+",source:" + source);
    }

    /**
     * An empty extra means no notification is shown. Unparseable JSON or a missing "type" is
     * printed and still produces a notification. Example: {"type":2001,...} shows nothing while IM
     * is connected and shows a notification while it is disconnected.
     */
    private void handleCustomMessage(Context context,CustomMessage customMessage) {
        String extra = customMessage.extra;
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(extra);
            int type = json.getInt("type");
            //聊天消息在im可处理时不弹通知
            if (type == 2001 && AppContext.getInstance().isImConnected()) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showNotification(context,customMessage.message,extra);
    }

    /**
     * Returns early if channel "1" already exists, so changing the settings below has no effect on
     * devices where the channel was created before.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createNotificationChannel(NotificationManager manager) {
        // This id must match the channel id passed to the builder in showNotification.
        String notificationChannelId = "1";
        NotificationChannel foregroundNotificationChannel = manager.getNotificationChannel(notificationChannelId);
        if (null != foregroundNotificationChannel) {
            return;
        }
        String name = "hepi_push";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(notificationChannelId, name, importance);
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setLightColor(Color.RED);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel.setShowBadge(true);
        channel.setBypassDnd(true);
        manager.createNotificationChannel(channel);
    }

    /**
     * Builds a notification that shows the app name as title and content as text, and opens the
     * deep link derived from extras when tapped.
     */
    public static void showNotification(Context context, String content,String extras) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only on Android O and later; older versions ignore the
        // builder's channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(manager);
        }

        PendingIntent pendingIntent = PushUriHelper.createPendingIntent(context,extras);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1");
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(content);
        //通知产生的时间，会在通知信息里显示
        builder.setWhen(System.currentTimeMillis());
        //通知小图标
        builder.setSmallIcon(R.mipmap.ic_launcher);
        //通知大图标
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher));
        builder.setContentIntent(pendingIntent);
        //用户点击后通知自动取消
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        // A fixed id of 1 makes each new notification replace the previous one, so only the latest
        // custom message stays visible.
        manager.notify(1, notification);
    }

}
