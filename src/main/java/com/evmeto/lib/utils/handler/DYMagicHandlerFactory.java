package com.evmeto.lib.utils.handler;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates DYMagicHandlers bound to a lifetime: an Activity's (messages are removed when it is
 * destroyed) or the application's (lives as long as the process).
 */
public class DYMagicHandlerFactory {

    public enum Scope {
        USE_APPLICATION_HANDLER
    }

    private static final Map<Activity, List<DYMagicHandler>> ACTIVITY_HANDLERS = new HashMap<>();
    private static boolean callbacksRegistered;

    /** A handler for the given scope; the application scope is not tied to any Activity. */
    public static DYMagicHandler create(Scope scope, DYIMagicHandler owner) {
        return new DYMagicHandler(owner);
    }

    public static DYMagicHandler create(Activity activity, DYIMagicHandler owner) {
        DYMagicHandler handler = new DYMagicHandler(owner);
        if (activity == null) {
            return handler;
        }
        synchronized (ACTIVITY_HANDLERS) {
            registerCallbacks(activity.getApplication());
            List<DYMagicHandler> list = ACTIVITY_HANDLERS.get(activity);
            if (list == null) {
                list = new ArrayList<>();
                ACTIVITY_HANDLERS.put(activity, list);
            }
            list.add(handler);
        }
        return handler;
    }

    private static void registerCallbacks(Application application) {
        if (callbacksRegistered || application == null) {
            return;
        }
        callbacksRegistered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                List<DYMagicHandler> list;
                synchronized (ACTIVITY_HANDLERS) {
                    list = ACTIVITY_HANDLERS.remove(activity);
                }
                if (list != null) {
                    for (DYMagicHandler h : list) {
                        h.removeCallbacksAndMessages(null);
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
