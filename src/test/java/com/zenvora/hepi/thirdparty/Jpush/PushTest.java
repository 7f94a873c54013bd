/*
 * Drives PushReceiver, SchemeActivity and OpenClickActivity by hand and checks, through the
 * application's queue of started intents, which screen each push or link leads to. The extras
 * helper builds the JSON a push carries, with a type and a target. In these tests, type 2001 with
 * a uid leads to the chat and type 1 with a URL leads to the web page. The first test covers
 * registration, opened notifications, custom messages while the socket is up, and a chat link
 * opened while logged out. The second test feeds OpenClickActivity the same kinds of extras.
 */
package com.zenvora.hepi.thirdparty.Jpush;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zenvora.hepi.AppRun;
import com.zenvora.hepi.SchemeActivity;
import com.zenvora.hepi.modules.h5.View.H5Activity;
import com.zenvora.hepi.modules.im.view.activity.ChatActivity;
import com.zenvora.hepi.modules.login.view.activity.RegistActivity;
import com.zenvora.hepi.modules.main.MainActivity;
import com.zenvora.hepi.server.StandInServer;
import com.zenvora.hepi.server.Store;
import com.zenvora.hepi.util.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19: push notifications and hapiapp:// links lead to their pages. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String extras(int type, Object target) {
        // The target is always written as a JSON string, even a uid; for example, extras(1, "u")
        // begins {"type":1,"target":"u". The name Pal is the text the later replace calls swap.
        return "{\"type\":" + type + ",\"target\":\"" + target + "\",\"ext_name\":\"Pal\",\"ext_avatar\":\"\",\"ext_isGroup\":false}";
    }

    /** The screen the app asked for last (a link resolved as the system would), leaving none queued. */
    private Intent opened() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // An intent with no component is a link: it is resolved through the package manager and
        // given the matched activity's class, so callers can compare class names.
        if (intent.getComponent() == null) {
            intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        // Draining the queue makes the next call see only starts made after this one.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier screens
        }
        return intent;
    }

    private static void assertScreen(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void notificationsAndLinksLeadToTheirPages() {
        StandInServer server = AppRun.server();
        Store.Account pal = server.store().createAccount("push" + System.nanoTime(), Store.md5("secret1"));
        Store.Account me = AppRun.login("Pushed");
        PushReceiver receiver = new PushReceiver();
        receiver.onRegister(app, "reg-7");
        // The registration id is stored in the session as the push id.
        assertEquals("reg-7", UserSession.getInstance().getPushId());

        // a chat notification opened: its hapiapp://im link, then the chat
        NotificationMessage notification = new NotificationMessage();
        notification.notificationExtras = extras(2001, pal.uid);
        receiver.onNotifyMessageOpened(app, notification);
        Intent link = opened();
        assertScreen(SchemeActivity.class, link);
        // Starting the link queues the chat with the pal's uid as chatID.
        AppRun.start(link);
        Intent chat = opened();
        assertScreen(ChatActivity.class, chat);
        assertEquals(pal.uid, chat.getLongExtra("chatID", 0));
        // The name travels as an encoded query parameter, so "Tom & Jerry" comes back whole
        // instead of being cut at the &.
        assertEquals("Tom & Jerry", PushUriHelper.createViewIntent(app, extras(2001, pal.uid).replace("Pal", "Tom & Jerry"))
                .getData().getQueryParameter("name"));
        // With empty extras, an opened notification falls back to MainActivity.
        notification.notificationExtras = "";
        receiver.onNotifyMessageOpened(app, notification);
        assertScreen(MainActivity.class, opened());

        // custom messages: none for a chat while the socket is up; a page becomes a notification that opens it
        AppRun.launch();
        // The socket must be online for the chat message below to post no notification.
        AppRun.await("the socket login", () -> server.isOnline(me.uid));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        CustomMessage message = new CustomMessage();
        message.message = "Pal: hi";
        message.extra = extras(2001, pal.uid);
        receiver.onMessage(app, message);
        assertEquals(0, shadowOf(manager).size());
        message.message = "News";
        message.extra = extras(1, server.getBaseUrl() + "/h5/news.html?from=push&id=7");
        receiver.onMessage(app, message);
        // The page message posts a notification under id 1, and its pending intent's saved intent
        // carries the page's URL as the url query parameter.
        link = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
        assertEquals(server.getBaseUrl() + "/h5/news.html?from=push&id=7", link.getData().getQueryParameter("url"));
        // The saved intent is a link, so it is pointed at SchemeActivity to be started directly.
        AppRun.start(link.setClassName(app, SchemeActivity.class.getName()));
        Intent page = opened();
        assertScreen(H5Activity.class, page);
        assertTrue(page.getExtras().toString().contains("/h5/news.html?from=push&id=7"));

        // a chat link while logged out: login first, then the chat
        UserSession.getInstance().setUserInfo("");
        ActivityController<SchemeActivity> scheme = Robolectric.buildActivity(SchemeActivity.class,
                PushUriHelper.createViewIntent(app, extras(2001, pal.uid))).setup();
        // While logged out, the chat link first opens registration.
        assertScreen(RegistActivity.class, opened());
        UserSession.getInstance().setUserInfo(server.sessionJson(server.store().openSession(me)));
        // After the session is restored, pause and resume send SchemeActivity on to the chat.
        scheme.pause().resume();
        assertScreen(ChatActivity.class, opened());
    }

    @Test
    public void openClickRoutesByTypeAfterTheTokenCheck() {
        StandInServer server = AppRun.server();
        Store.Account pal = server.store().createAccount("push" + System.nanoTime(), Store.md5("secret1"));
        AppRun.login("Clicker");
        // Each entry maps by index to screens: a chat type, a web type, empty JSON, and a chat
        // type with ext_isGroup turned to true, which also lands on MainActivity.
        String[] extras = {extras(2001, pal.uid), extras(1, server.getBaseUrl() + "/h5/rules"), "{}",
                extras(2001, pal.uid).replace("false", "true")};
        Class<?>[] screens = {ChatActivity.class, H5Activity.class, MainActivity.class, MainActivity.class};
        for (int i = 0; i < extras.length; i++) {
            AppRun.start(new Intent(app, OpenClickActivity.class)
                    .putExtra("JMessageExtra", "{\"msg_id\":\"9\",\"rom_type\":0,\"n_extras\":" + extras[i] + "}"));
            AppRun.await(screens[i].getSimpleName(), () -> shadowOf(app).peekNextStartedActivity() != null);
            assertScreen(screens[i], opened());
        }
    }
}
