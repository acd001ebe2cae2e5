/*
 * Hosts a Flutter UI inside an AndroidX Fragment by acting as the Host of a
 * FlutterActivityAndFragmentDelegate, which receives this fragment's lifecycle and activity
 * callbacks. The nested builder packs a route name, a parameter map, shell arguments and render
 * and transparency modes into a Bundle that goes to e3 on a new instance. The Host getters read
 * those keys back through P0(). The delegate is created in onAttach and cleared in b2 or on engine
 * eviction. Engine attach and root show/hide follow both the lifecycle and x3 calls, gated by s1()
 * and the isResumed flag, and the engine comes from FlutterSingleton.
 */
package com.dranorex.sdk.flutter.base.containers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.orhanobut.logger.MasterLog;
import com.dranorex.sdk.flutter.R;
import com.dranorex.sdk.flutter.base.FlutterSingleton;
import com.dranorex.sdk.flutter.base.XFlutterView;
import com.dranorex.sdk.flutter.base.XPlatformPlugin;

import io.flutter.Log;
import io.flutter.embedding.android.DrawableSplashScreen;
import io.flutter.embedding.android.ExclusiveAppComponent;
import io.flutter.embedding.android.FlutterEngineConfigurator;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.android.TransparencyMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterShellArgs;

import java.util.HashMap;
import java.util.Map;

public class FlutterFragment extends Fragment implements FlutterActivityAndFragmentDelegate.Host {

    public static PatchRedirect patchRedirect;
    public static final String TAG = "FlutterFragment";
    /**
     * Bundle keys written by createArguments and read back by the Host getters through P0();
     * renaming a key on one side alone makes the lookup fall back to its default.
     */
    public static final String ARG_FLUTTER_INITIALIZATION_ARGS = "initialization_args";
    public static final String ARG_FLUTTERVIEW_RENDER_MODE = "flutterview_render_mode";
    public static final String ARG_FLUTTERVIEW_TRANSPARENCY_MODE = "flutterview_transparency_mode";
    public static final String ARG_CACHED_ENGINE_ID = "cached_engine_id";
    public static final String ARG_DESTROY_ENGINE_WITH_FRAGMENT = "destroy_engine_with_fragment";

    /**
     * Keys for the route name and the wrapped parameter map; getParams casts whatever is stored
     * under PARAMS_KEY back to DYFlutterActivity.SerializableMap.
     */
    public static final String NAME_KEY = "name";
    public static final String PARAMS_KEY = "params";

    /**
     * Recreated in every onAttach and set to null in b2 and onEngineEvicted. Methods such as
     * getFlutterEngine, onStart and onActivityResult use it without a null check, so they rely on
     * the fragment being attached.
     */
    public FlutterActivityAndFragmentDelegate delegate;

    /**
     * True between onResume and onPause; x3 checks it so that turning visible before resume
     * neither attaches the engine nor shows the root.
     */
    public boolean isResumed = false;

    @NonNull
    public static NewEngineFragmentBuilder createBuilder() {
        return new NewEngineFragmentBuilder();
    }

    /**
     * Creates a {@code FlutterFragment} with the builder's default settings.
     */
    @NonNull
    public static FlutterFragment createDefaultFragment() {
        return new NewEngineFragmentBuilder().build();
    }

    /**
     * Builds a {@code FlutterFragment} (or a subclass) together with its argument {@link Bundle}.
     */

    public static class NewEngineFragmentBuilder {
        public static PatchRedirect patchRedirect;
        /**
         * Instantiated reflectively by build, so the class needs an accessible no-argument
         * constructor.
         */
        public final Class<? extends FlutterFragment> fragmentClass;
        public FlutterShellArgs shellArgs = null;
        public RenderMode renderMode = RenderMode.surface;
        public TransparencyMode transparencyMode = TransparencyMode.opaque;
        /**
         * Defaults when no setter is called: an empty name, an empty HashMap, surface rendering
         * and opaque transparency.
         */
        public String fragmentName = "";
        public Map params = new HashMap();

        public NewEngineFragmentBuilder() {
            this.fragmentClass = FlutterFragment.class;
        }

        public NewEngineFragmentBuilder(
                @NonNull Class<? extends FlutterFragment> subclass
        ) {
            this.fragmentClass = subclass;
        }

        /**
         * Sets command line arguments that will be passed to the Flutter engine.
         */
        @NonNull
        public NewEngineFragmentBuilder setShellArgs(@NonNull FlutterShellArgs shellArgs) {
            this.shellArgs = shellArgs;
            return this;
        }

        public NewEngineFragmentBuilder setFragmentName(@NonNull String fragmentName) {
            this.fragmentName = fragmentName;
            return this;
        }

        public NewEngineFragmentBuilder setParams(@NonNull Map params) {
            // Keeps the caller's map reference, so edits made to that map before createArguments
            // runs show up in the arguments.
            this.params = params;
            return this;
        }

        @NonNull
        public NewEngineFragmentBuilder setRenderMode(@NonNull RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        @NonNull
        public NewEngineFragmentBuilder setTransparencyMode(@NonNull TransparencyMode transparencyMode) {
            this.transparencyMode = transparencyMode;
            return this;
        }

        /**
         * Creates a {@link Bundle} of arguments that are assigned to the new {@code FlutterFragment}.
         */
        @NonNull
        public Bundle createArguments() {
            Bundle args = new Bundle();

            // Shell args are written only when set; otherwise getFlutterShellArgs finds no array
            // and builds from an empty one.
            if (shellArgs != null) {
                args.putStringArray(ARG_FLUTTER_INITIALIZATION_ARGS, shellArgs.d());
            }
            // The map is wrapped so it can be stored with putSerializable; getParams unwraps it
            // again through getMap.
            DYFlutterActivity.SerializableMap serializableMap = new DYFlutterActivity.SerializableMap();
            serializableMap.setMap(params);
            args.putString(NAME_KEY, fragmentName);
            args.putSerializable(PARAMS_KEY, serializableMap);
            // The enum name is stored so getRenderMode can rebuild it with valueOf; a null mode
            // falls back to surface.
            args.putString(
                    ARG_FLUTTERVIEW_RENDER_MODE,
                    (renderMode != null ? renderMode : RenderMode.surface).name());
            // A null value falls back to transparent rather than the field's opaque default, so
            // transparent results here only after an explicit setTransparencyMode(null) or
            // setTransparencyMode(transparent).
            args.putString(
                    ARG_FLUTTERVIEW_TRANSPARENCY_MODE,
                    (transparencyMode != null
                            ? transparencyMode
                            : TransparencyMode.transparent)
                            .name());
            // Builder-made fragments always store true, which makes shouldDestroyEngineWithHost
            // return true on either of its branches.
            args.putBoolean(ARG_DESTROY_ENGINE_WITH_FRAGMENT, true);

            return args;
        }

        /**
         * Constructs a new {@code FlutterFragment} (or a subclass) that is configured
         * based on properties set on this builder.
         */
        @NonNull
        public <T extends FlutterFragment> T build() {
            try {
                @SuppressWarnings("unchecked")
                T frag = (T) fragmentClass.getDeclaredConstructor().newInstance();
                if (frag == null) {
                    throw new RuntimeException(
                            "The FlutterFragment subclass sent in the constructor ("
                                    + fragmentClass.getCanonicalName()
                                    + ") does not match the expected return type."
                    );
                }

                Bundle args = createArguments();
                frag.e3(args);
                return frag;
            } catch (Exception e) {
                // Every exception from the try block, including the mismatch error thrown above,
                // is rewrapped, so callers get one RuntimeException whose cause holds the original
                // failure.
                throw new RuntimeException(
                        "Could not instantiate FlutterFragment subclass (" + fragmentClass.getName() + ")",
                        e
                );
            }
        }
    }

    public FlutterFragment() {
        // Each instance passes an empty Bundle to e3 when constructed; build passes the builder's
        // Bundle afterwards.
        e3(new Bundle());
    }

    private @NonNull
    Context getSafeContext() {
        // From API 23 the context comes from getContext; on older releases the activity from H0_2
        // is used instead.
        if (Build.VERSION.SDK_INT >= 23) {
            return getContext();
        } else {
            return H0_2();
        }
    }

    @Override
    @NonNull
    public TransparencyMode getTransparencyMode() {
        String transparencyModeName =
                P0().getString(
                        ARG_FLUTTERVIEW_TRANSPARENCY_MODE,
                        TransparencyMode.transparent.name()
                );
        // valueOf throws IllegalArgumentException if the stored string is not a TransparencyMode
        // constant name.
        return TransparencyMode.valueOf(transparencyModeName);
    }

    @Nullable
    public FlutterEngine getFlutterEngine() {
        return delegate.getFlutterEngine();
    }

    public XFlutterView getFlutterView() {
        return delegate.getFlutterView();
    }

    @ActivityCallThrough
    public void releaseFlutterView() {
        delegate.releaseFlutterView();
    }

    @Override
    @ActivityCallThrough
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        // These pass-throughs reach the delegate without a null check, so the activity should call
        // them only while the fragment is attached.
        delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @ActivityCallThrough
    public void onNewIntent(@NonNull Intent intent) {
        delegate.onNewIntent(intent);
    }

    @ActivityCallThrough
    public void onUserLeaveHint() {
        delegate.onUserLeaveHint();
    }

    @ActivityCallThrough
    public void onTrimMemory(int level) {
        delegate.onTrimMemory(level);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        delegate.onActivityResult(requestCode, resultCode, data);
    }

    // FlutterActivityAndFragmentDelegate.Host 接口方法实现

    @Override
    public ExclusiveAppComponent<Activity> getExclusiveAppComponent() {
        return delegate;
    }

    @Nullable
    @Override
    public Activity getActivity() {
        // Serves the Host interface's getActivity from super.H0_2(), the same lookup used by
        // getSafeContext and l.
        return super.H0_2();
    }

    @Nullable
    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        // Each fragment gets the one engine held by FlutterSingleton, and the context argument is
        // ignored.
        return FlutterSingleton.getInstance().getEngine();
    }

    @Nullable
    @Override
    public XPlatformPlugin providePlatformPlugin(@NonNull FlutterEngine flutterEngine) {
        return ViewUtils.getPlugin(flutterEngine.s());
    }

    @Override
    public void u(@NonNull FlutterEngine flutterEngine) {
    }

    @Nullable
    @Override
    public SplashScreen provideSplashScreen() {
        // Uses R.drawable.default_bg scaled FIT_XY with a 500 ms crossfade; when no drawable comes
        // back, null is returned and no splash is shown.
        Drawable defaultSplashScreen = g1().getDrawable(R.drawable.default_bg);
        if (defaultSplashScreen != null) {
            return new DrawableSplashScreen(defaultSplashScreen, ImageView.ScaleType.FIT_XY, 500L);
        }
        return null;
    }


    @Override
    public Boolean shouldAttachEngineToActivity() {
        // Constant answers: the engine is always attached to the activity and the host is always
        // reported enabled.
        return true;
    }

    @Override
    public void l(@NonNull FlutterEngine flutterEngine) {
        // Configuration is forwarded only when the hosting activity implements
        // FlutterEngineConfigurator; any other activity leaves the engine as it is.
        FragmentActivity activity = H0_2();
        if (activity instanceof FlutterEngineConfigurator) {
            ((FlutterEngineConfigurator) activity).l(flutterEngine);
        }
    }

    @Override
    public boolean isHostEnabled() {
        return true;
    }

    @NonNull
    @Override
    public RenderMode getRenderMode() {
        String renderModeName = P0().getString(ARG_FLUTTERVIEW_RENDER_MODE, RenderMode.surface.name());
        return RenderMode.valueOf(renderModeName);
    }

    @Override
    public String getFragmentName() {
        // Without a NAME_KEY entry this is null, and string concatenation in the log lines prints
        // it as "null".
        return P0().getString(NAME_KEY);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A fresh delegate per attach keeps no state from an earlier attach and detach cycle;
        // onCreateView and the later callbacks depend on it existing.
        delegate = new FlutterActivityAndFragmentDelegate(this);
        delegate.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        MasterLog.d("FlutterFragment", getFragmentName() + " onCreateView");
        return delegate.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        MasterLog.d("FlutterFragment", getFragmentName() + " getUserVisibleHint = " + s1());
        // Attaching and showing on start happen only when s1() is true; otherwise they wait for
        // x3(true) once resumed.
        if (s1()) {
            MasterLog.d("FlutterFragment", getFragmentName() + " rootShow");
            delegate.attachEngine();
            delegate.rootShow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the s1() check so that any x3(true) arriving from now on can attach and show.
        isResumed = true;
        MasterLog.d("FlutterFragment", getFragmentName() + " getUserVisibleHint = " + s1());
        if (s1()) {
            MasterLog.d("FlutterFragment", getFragmentName() + " attachEngine");
            // Only attaches the engine; the root is shown from onStart or x3.
            delegate.attachEngine();
        }
    }

    @ActivityCallThrough
    public void onPostResume() {
        delegate.onPostResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so that an x3(true) after pausing does nothing until the next onResume.
        isResumed = false;
        MasterLog.d("FlutterFragment", getFragmentName() + " getUserVisibleHint = " + s1());
        s1();
    }

    @Override
    public void onStop() {
        super.onStop();
        MasterLog.d("FlutterFragment", getFragmentName());
        // Hides only when D1() is false and the delegate still exists, since b2 or onEngineEvicted
        // may already have cleared it.
        if (!D1() && delegate != null) {
            MasterLog.d("FlutterFragment", getFragmentName() + " rootHide");
            delegate.rootHide();
        }
    }

    @Override
    public void a2() {
        super.a2();
        if (delegate != null) {
            delegate.onDestroyView();
        }
    }

    @Override
    public void b2() {
        super.b2();
        if (delegate == null) {
            return;
        }
        // Order matters: onDetach, then release, then dropping the reference; afterwards the
        // null-checked callbacks skip their work until the next onAttach.
        delegate.onDetach();
        delegate.release();
        delegate = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (delegate != null) {
            delegate.onLowMemory();
        }
    }

    // FlutterActivityAndFragmentDelegate.Host 接口方法实现

    @Override
    public boolean shouldDestroyEngineWithHost() {
        // Example: with no cached engine id and an engine not provided by the host, a missing flag
        // yields true; otherwise a missing flag yields false. When the flag is stored, both
        // branches return its value.
        boolean explicitDestructionRequested = P0().getBoolean(
                ARG_DESTROY_ENGINE_WITH_FRAGMENT,
                false
        );

        // Without a cached engine id or a host-provided engine, destruction defaults to true.
        if (getCachedEngineId() == null && !delegate.isEngineProvidedByHost()) {
            return P0().getBoolean(ARG_DESTROY_ENGINE_WITH_FRAGMENT, true);
        }
        return explicitDestructionRequested;
    }

    @Override
    public void onEngineEvicted() {
        Log.k(
                TAG,
                "FlutterFragment " + this + " connection to the engine " + getFlutterEngine()
                        + " evicted by another attaching activity"
        );
        // Repeats the teardown of a2 followed by b2, without the superclass calls, leaving the
        // fragment with no delegate.
        delegate.onDestroyView();
        delegate.onDetach();
        delegate.release();
        delegate = null;
    }

    @Nullable
    @Override
    public String getCachedEngineId() {
        // Null when no cached engine id is stored; createArguments writes none.
        return P0().getString(ARG_CACHED_ENGINE_ID, null);
    }

    @NonNull
    @Override
    public FlutterShellArgs getFlutterShellArgs() {
        String[] flutterShellArgsArray = P0().getStringArray(ARG_FLUTTER_INITIALIZATION_ARGS);
        // A missing array becomes an empty one, so FlutterShellArgs is never built from null.
        return new FlutterShellArgs(flutterShellArgsArray != null ? flutterShellArgsArray : new String[]{});
    }

    @Override
    public void x3(boolean isVisibleToUser) {
        super.x3(isVisibleToUser);
        MasterLog.d("FlutterFragment", getFragmentName() + " isVisibleToUser = " + isVisibleToUser);
        if (delegate == null) {
            return;
        }
        // Becoming visible attaches and shows only while resumed; becoming hidden detaches and
        // hides whether resumed or not. Example: x3(true) before onResume only logs, leaving the
        // show to onStart or a later x3(true).
        if (isVisibleToUser) {
            if(isResumed)
            {
                MasterLog.d("FlutterFragment", getFragmentName() + " rootShow");
                delegate.attachEngine();
                delegate.rootShow();
            }
        } else {
            MasterLog.d("FlutterFragment", getFragmentName() + " rootHide");
            delegate.detachEngine();
            delegate.rootHide();
        }
    }

    @Override
    public Map<String, Object> getParams() {
        // A value under PARAMS_KEY of another Serializable type fails this cast with
        // ClassCastException; fragments from the builder always store a SerializableMap.
        return ((DYFlutterActivity.SerializableMap) P0().getSerializable(PARAMS_KEY)).getMap();
    }


    /**
     * Marks methods that the hosting activity forwards to this fragment.
     */
    public @interface ActivityCallThrough {
    }


}
