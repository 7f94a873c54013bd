/*
 * Starts the app's libraries once per process and tracks activities through lifecycle callbacks
 * registered on itself. Creation and destruction feed ActivityStack, resume and pause set the
 * front activity, and start and stop count the visible activities. The chat socket's state is also
 * stored here for other code to read.
 */
package com.zenvora.hepi.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.zenvora.hepi.R;
import com.zenvora.hepi.emoji.EmojiManager;
import com.zenvora.hepi.modules.h5.cache.CachedResourceLoader;
import com.zenvora.hepi.modules.h5.cache.WebResourceProxy;
import com.zenvora.hepi.modules.h5.cswebview.CSWebViewPreloader;
import com.zenvora.hepi.modules.im.database.DBManager;
import com.zenvora.hepi.util.AnalyticsHelper;
import com.zenvora.hepi.util.UserSession;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;

/**
 * The Application: holds the app context and, through ActivityStack, the activities that are open.
 */
public class AppContext extends Application implements Application.ActivityLifecycleCallbacks {

    private static AppContext instance;

    private Activity currentActivity;
    /**
     * Counts activities between onStart and onStop; on a switch the new activity starts before the
     * old one stops, so the count stays above zero.
     */
    private int startedCount;
    /**
     * Volatile so that a value written on one thread is seen by reads on another.
     */
    private volatile boolean imConnected;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that code run by the inits below can already reach the app
        // through getInstance.
        instance = this;
        // Registered before any activity exists, so every activity created afterwards lands in
        // ActivityStack.
        registerActivityLifecycleCallbacks(this);
        CrashReport.initCrashReport(this, getString(R.string.bugly_app_id), false);
        JPushInterface.init(this);
        AnalyticsHelper.init2(this);
        DBManager.getInstance().initDB(null);
        EmojiManager.getInstance().loadEmojis(this);
        WebResourceProxy.getInstance().setDelegate(new CachedResourceLoader.CacheSetting(this));
        new CSWebViewPreloader(this).preload();
    }

    public Context getContext() {
        return this;
    }

    public Context getAppContext() {
        return this;
    }

    /**
     * The activity in front (the last resumed), or the top of the stack while none is resumed.
     */
    public Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity : getTopActivity();
    }

    public Activity getTopActivity() {
        return ActivityStack.getInstance().getTopActivity();
    }

    public Activity findActivity(Class<? extends Activity> clazz) {
        // Scans oldest first and matches the exact class only, so with two live instances the
        // older one is returned; finishing activities are skipped, and null means none matched.
        for (Activity activity : ActivityStack.getInstance().all()) {
            if (activity.getClass() == clazz && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Finishes every activity above the newest one of the given class.
     */
    public void backToActivity(Class<? extends Activity> clazz) {
        // Works on a copy so that removals from the shared list cannot disturb the loop. Example:
        // with Main, Room and Game open, backToActivity(Room) finishes Game and stops at Room; if
        // the class is not open at all, every activity is finished.
        ArrayList<Activity> activities = new ArrayList<>(ActivityStack.getInstance().all());
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass() == clazz) {
                return;
            }
            activity.finish();
        }
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    /**
     * Whether the chat socket is connected (NettyClient reports each change), so that chat
     * messages reach the app through it and need no push notification.
     */
    public boolean isImConnected() {
        return imConnected;
    }

    public void setImConnected(boolean connected) {
        imConnected = connected;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(UserSession.getInstance().getToken2());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.getInstance().push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears only when the paused activity is still the recorded one, so a late pause cannot
        // erase an activity that has resumed since.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.getInstance().remove(activity);
    }
}
