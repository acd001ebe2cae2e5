/*
 * Keeps one synchronized list of open activities, where the order of adding decides which one
 * counts as current.
 */
package com.evmeto.module.base.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the app's open activities, newest last. Activities add themselves in onCreate and
 * remove themselves in finish/onDestroy.
 */
public class DYActivityManager {
    private static final DYActivityManager INSTANCE = new DYActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static DYActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // Removing first keeps each activity in the list once and moves a re-added one to the end.
        // With [A, B], adding A gives [B, A], and A becomes current.
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The most recently added activity still open, or null.
     */
    public synchronized Activity getCurrentActivity() {
        // An empty list gives null rather than an exception.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized int getActivityCount() {
        return activities.size();
    }
}
