// Stand-in for the Getui push SDK (com.igexin.sdk, not served): the keep-alive activity reports its
// creation here.
package com.igexin.sdk;

import android.app.Activity;

public class GTServiceManager {
    private static final GTServiceManager INSTANCE = new GTServiceManager();
    private int activityCreations;

    public static GTServiceManager getInstance() {
        return INSTANCE;
    }

    public void onActivityCreate(Activity activity) {
        activityCreations++;
    }

    public int getActivityCreations() {
        return activityCreations;
    }
}
