/*
 * Runs one Flutter page per activity and reports the page's lifecycle to the container manager of
 * FlutterSingleton: created, shown on every resume, and destroyed. NewEngineIntentBuilder writes
 * the url, background mode and params into the intent. getInitialRoute and getContainerUrlParams
 * read them back, and finishContainer returns a result map to the opener through setResult.
 */
package com.dranorex.sdk.flutter.base.containers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.dranorex.sdk.flutter.base.FlutterSingleton;

import io.flutter.embedding.android.FlutterActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity hosting one Flutter page: the page's url (its route) and params come with the intent.
 * Finishing the container hands its result to the opener under RESULT_KEY.
 */
public abstract class DYFlutterActivity extends FlutterActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_PARAMS = "params";
    public static final String EXTRA_BACKGROUND_MODE = "background_mode";
    /**
     * The result extra FlutterPageManager reads.
     */
    public static final String RESULT_KEY = "_flutter_result_";

    /**
     * The constant names are the extra's values: the builder writes name() and onCreate compares
     * against it.
     */
    public enum BackgroundMode {
        opaque,
        transparent
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the exact string "transparent" clears the window background; a missing extra or any
        // other value keeps the theme's background. This runs before super.onCreate sets up the
        // Flutter content.
        if (BackgroundMode.transparent.name().equals(getIntent().getStringExtra(EXTRA_BACKGROUND_MODE))) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate, so the manager sees a container whose Flutter setup has
        // already run.
        FlutterSingleton.getInstance().containerManager().onContainerCreated(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not only the first, so a page the user returns to is reported as
        // shown again.
        FlutterSingleton.getInstance().containerManager().onContainerShown(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FlutterSingleton.getInstance().containerManager().onContainerDestroyed(this);
    }

    @Override
    public String getInitialRoute() {
        return getContainerUrl();
    }

    public String getContainerUrl() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A page opened without a url, or with a null url from the builder, falls back to the
        // default initial route.
        return url != null ? url : DEFAULT_INITIAL_ROUTE;
    }

    /**
     * Never null; empty when the page was opened without params.
     */
    public Map<String, Object> getContainerUrlParams() {
        Serializable params = getIntent().getSerializableExtra(EXTRA_PARAMS);
        // Both a missing extra and a wrapper holding a null map lead to the new empty map below.
        if (params instanceof SerializableMap && ((SerializableMap) params).getMap() != null) {
            return ((SerializableMap) params).getMap();
        }
        return new HashMap<>();
    }

    /**
     * Closes the page; a non-null result reaches the opener.
     */
    public void finishContainer(Map<String, Object> result) {
        Intent intent = new Intent();
        if (result != null) {
            // Copied into a HashMap because an intent extra must be Serializable, which the Map
            // interface does not promise. A null result adds no extra, but the result code is
            // still RESULT_OK.
            intent.putExtra(RESULT_KEY, new HashMap<>(result));
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public static class NewEngineIntentBuilder {
        private final Class<? extends DYFlutterActivity> activityClass;
        private String url = DEFAULT_INITIAL_ROUTE;
        private Map params;
        private BackgroundMode backgroundMode = BackgroundMode.opaque;

        public NewEngineIntentBuilder(Class<? extends DYFlutterActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public NewEngineIntentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public NewEngineIntentBuilder params(Map params) {
            this.params = params;
            return this;
        }

        public NewEngineIntentBuilder backgroundMode(BackgroundMode backgroundMode) {
            this.backgroundMode = backgroundMode;
            return this;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, activityClass)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_BACKGROUND_MODE, backgroundMode.name());
            // Params are wrapped in SerializableMap so the whole map travels as one Serializable
            // extra. Null params add no extra, and the page then reads an empty map.
            if (params != null) {
                SerializableMap serializableMap = new SerializableMap();
                // The caller's raw map is copied, so changes it makes after build do not reach the
                // intent.
                serializableMap.setMap(new HashMap<String, Object>(params));
                intent.putExtra(EXTRA_PARAMS, serializableMap);
            }
            return intent;
        }
    }

    /**
     * Carries the params map through the intent. Its map may be null, which getContainerUrlParams
     * treats as empty.
     */
    public static class SerializableMap implements Serializable {
        private Map<String, Object> map;

        public Map<String, Object> getMap() {
            return map;
        }

        public void setMap(Map<String, Object> map) {
            this.map = map;
        }
    }
}
