/*
 * Owns the process-wide Flutter engine and tracks whether the app is visible. init stores the
 * config once and, depending on the start mode, starts the engine at once or at the next activity
 * creation. startEngine runs the default Dart entry point and puts the engine in
 * FlutterEngineCache under ENGINE_ID, so containers can attach to it by id. The same lifecycle
 * callbacks count started activities: a drop to 0 fires the hide listeners, and the first start
 * after that fires the show listeners.
 */
package com.dranorex.sdk.flutter.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one Flutter engine of the process, started as the config says, the page containers, and
 * app show/hide (the app going to and coming back from the background).
 */
public class FlutterSingleton {
    /**
     * Key of the engine in FlutterEngineCache; anything looking the engine up must use the same
     * value.
     */
    public static final String ENGINE_ID = "dy_flutter_engine";
    private static FlutterSingleton instance;

    private FlutterConfig config;
    private FlutterEngine engine;
    private final FlutterViewContainerManager containerManager = new FlutterViewContainerManager();
    private final List<AppLifecycleShowListener> showListeners = new CopyOnWriteArrayList<>();
    private final List<AppLifecycleHideListener> hideListeners = new CopyOnWriteArrayList<>();
    /**
     * Activities started minus activities stopped since init; 0 means no activity of the app is
     * visible.
     */
    private int startedActivities;
    /**
     * Stays false until the first hide, so the very first activity start after launch fires no
     * show event.
     */
    private boolean wentBackground;

    public static synchronized FlutterSingleton getInstance() {
        if (instance == null) {
            instance = new FlutterSingleton();
        }
        return instance;
    }

    /**
     * Only the first call takes effect.
     */
    public void init(FlutterConfig flutterConfig) {
        // A second init call is ignored even when it passes a different config, so settings can't
        // change once set.
        if (config != null) {
            return;
        }
        config = flutterConfig;
        // Configs not built by ConfigBuilder carry no start mode and start the engine immediately.
        final int whenEngineStart = flutterConfig instanceof BuiltConfig
                ? ((BuiltConfig) flutterConfig).whenEngineStart : ConfigBuilder.IMMEDIATELY;
        if (whenEngineStart == ConfigBuilder.IMMEDIATELY) {
            startEngine();
        }
        // The callbacks are registered only after the mode is chosen and are never unregistered,
        // so they live as long as the application.
        flutterConfig.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Every created activity calls startEngine, which returns early once an engine
                // exists, so only the first creation starts it.
                if (whenEngineStart == ConfigBuilder.ANY_ACTIVITY_CREATED) {
                    startEngine();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment compares the old count: the 0-to-1 start after a hide fires
                // show, for example when returning from the home screen.
                if (startedActivities++ == 0 && wentBackground) {
                    for (AppLifecycleShowListener listener : showListeners) {
                        listener.onAppShow();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Activities started before init were not counted.
                if (startedActivities > 0 && --startedActivities == 0) {
                    // Hide fires once per drop to zero and marks any later start as a return from
                    // the background.
                    wentBackground = true;
                    for (AppLifecycleHideListener listener : hideListeners) {
                        listener.onAppHide();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void startEngine() {
        // Repeat calls keep the first engine, so it is created and cached at most once.
        if (engine != null) {
            return;
        }
        engine = new FlutterEngine(config.getApplication());
        engine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        FlutterEngineCache.getInstance().put(ENGINE_ID, engine);
        // The listener hears onEngineCreated only after the engine is cached, so it can look the
        // engine up by ENGINE_ID.
        if (config.engineLifecycleListener != null) {
            config.engineLifecycleListener.onEngineCreated();
        }
    }

    /**
     * Null until the engine has started.
     */
    public FlutterEngine getEngine() {
        return engine;
    }

    public FlutterViewContainerManager containerManager() {
        return containerManager;
    }

    /**
     * Null listeners are dropped; the same listener added twice is called twice.
     */
    public void addAppLifecycleShowListener(AppLifecycleShowListener listener) {
        if (listener != null) {
            showListeners.add(listener);
        }
    }

    public void removeAppLifecycleShowListener(AppLifecycleShowListener listener) {
        showListeners.remove(listener);
    }

    public void addAppLifecycleHideListener(AppLifecycleHideListener listener) {
        if (listener != null) {
            hideListeners.add(listener);
        }
    }

    public void removeAppLifecycleHideListener(AppLifecycleHideListener listener) {
        hideListeners.remove(listener);
    }

    public interface EngineLifecycleListener {
        void onEngineCreated();

        void onEngineDestroyed();
    }

    public interface AppLifecycleShowListener {
        void onAppShow();
    }

    public interface AppLifecycleHideListener {
        void onAppHide();
    }

    /**
     * Collects the options for init. whenEngineStart takes IMMEDIATELY or ANY_ACTIVITY_CREATED and
     * defaults to IMMEDIATELY; with any other value, neither init nor the lifecycle callbacks
     * start the engine.
     */
    public static class ConfigBuilder {
        public static final int IMMEDIATELY = 0;
        public static final int ANY_ACTIVITY_CREATED = 1;

        private final Application application;
        private boolean isDebug;
        private int whenEngineStart = IMMEDIATELY;
        private EngineLifecycleListener lifecycleListener;

        public ConfigBuilder(Application application) {
            this.application = application;
        }

        public ConfigBuilder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public ConfigBuilder whenEngineStart(int whenEngineStart) {
            this.whenEngineStart = whenEngineStart;
            return this;
        }

        public ConfigBuilder lifecycleListener(EngineLifecycleListener lifecycleListener) {
            this.lifecycleListener = lifecycleListener;
            return this;
        }

        public FlutterConfig build() {
            BuiltConfig config = new BuiltConfig(application, isDebug, whenEngineStart);
            config.engineLifecycleListener = lifecycleListener;
            return config;
        }
    }

    /**
     * The config that ConfigBuilder builds; init recognizes it by type to read the start mode. Its
     * app name is the package name, its initial route is "/", and its log level is DEBUG in debug
     * builds and WARN otherwise.
     */
    private static class BuiltConfig extends FlutterConfig {
        private final Application application;
        private final boolean isDebug;
        private final int whenEngineStart;

        BuiltConfig(Application application, boolean isDebug, int whenEngineStart) {
            this.application = application;
            this.isDebug = isDebug;
            this.whenEngineStart = whenEngineStart;
        }

        @Override
        public Application getApplication() {
            return application;
        }

        @Override
        public String getAppName() {
            return application.getPackageName();
        }

        @Override
        public String getInitialRoute() {
            return "/";
        }

        @Override
        public int getLogLevel() {
            return isDebug ? android.util.Log.DEBUG : android.util.Log.WARN;
        }

        @Override
        public boolean isDebug() {
            return isDebug;
        }
    }
}
