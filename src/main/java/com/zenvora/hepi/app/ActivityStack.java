/*
 * Holds one eagerly created list of live activities, oldest first; only classes in this package
 * add or remove entries, and both public getters read from the list's end.
 */
package com.zenvora.hepi.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's activities in the order they were created; AppContext keeps it from the lifecycle
 * callbacks.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    void push(Activity activity) {
        activities.add(activity);
    }

    void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Hands out the list itself, not a copy.
     */
    List<Activity> all() {
        return activities;
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Returns the second newest entry, or null when fewer than two activities are alive.
     */
    public Activity getPreviousActivity() {
        return activities.size() < 2 ? null : activities.get(activities.size() - 2);
    }
}
