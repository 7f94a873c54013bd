package com.zenvora.hepi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.hepi.bus.RxBusUtils;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.server.StandInServer;
import com.zenvora.hepi.server.Store;
import com.zenvora.hepi.thirdparty.nettyclient.netty.NettyClient;
import com.zenvora.hepi.util.UserSession;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app as a user starts it in the tests: the stand-in server, a session, the launcher, waiting. */
public final class AppRun {

    private static final AtomicLong PHONES = new AtomicLong(13700000000L + System.nanoTime() % 1000000 * 100);

    private static final List<ActivityController<? extends Activity>> STARTED = new ArrayList<>();
    private static Application startedIn;
    private static Path sdcard;

    private AppRun() {
    }

    /** Closes the screens an earlier test left open, so that they no longer hear the bus. */
    private static void closeEarlierScreens() {
        if (startedIn != RuntimeEnvironment.getApplication()) {
            for (ActivityController<? extends Activity> screen : STARTED) {
                try {
                    RxBusUtils.unregister2(screen.get());
                } catch (RuntimeException notListening) {
                    // not on the bus, or closed by its own test already
                }
            }
            STARTED.clear();
            startedIn = RuntimeEnvironment.getApplication();
        }
    }

    /**
     * The phone's shared storage: mounted, and one folder for the whole run (the app keeps paths on it
     * in static fields, which outlive Robolectric's folder of one test).
     */
    private static synchronized void storage() {
        try {
            if (sdcard == null) {
                sdcard = Files.createTempDirectory(Files.createDirectories(Paths.get("target")), "sdcard");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toAbsolutePath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The shared stand-in server, with the app pointed at it. */
    public static StandInServer server() {
        closeEarlierScreens();
        storage();
        try {
            StandInServer server = StandInServer.shared();
            HttpManager.setServerAddress(server.getBaseUrl());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new account on the stand-in, logged in on the app as a login would leave it (an earlier test's socket closed). */
    public static Store.Account login(String nickname) {
        NettyClient.getInstance().close();
        StandInServer server = server();
        Store.Account account = server.store().createAccount(String.valueOf(PHONES.incrementAndGet()), Store.md5("secret1"));
        account.nickname = nickname;
        UserSession.getInstance().setUserInfo(server.sessionJson(server.store().openSession(account)));
        return account;
    }

    /** Starts the activity the manifest names as launcher. */
    public static Activity launch() {
        storage();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        return start(new Intent(launcher).setClassName(RuntimeEnvironment.getApplication(), name));
    }

    /** Creates and shows the activity an intent names, as the system would. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            closeEarlierScreens();
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent);
            STARTED.add(screen);
            return screen.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Takes a screen the test started through pause, stop and destroy, as the system does once it finishes. */
    public static void close(Activity screen) {
        for (ActivityController<? extends Activity> started : STARTED) {
            if (started.get() == screen) {
                started.pause().stop().destroy();
            }
        }
    }

    /** Opens the screen the app started last, or fails when it started none. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no screen was opened", intent != null);
        return start(intent);
    }

    /** Measures and lays out the view at that size, as a frame would (lists then make their rows). */
    public static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** Runs the main looper until the condition holds (replies and socket messages come from other threads). */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The first list inside the view (a list widget wraps its RecyclerView), or null. */
    public static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }
}
