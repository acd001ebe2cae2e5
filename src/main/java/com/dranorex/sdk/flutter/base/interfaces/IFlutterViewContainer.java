package com.dranorex.sdk.flutter.base.interfaces;

import android.app.Activity;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.dranorex.sdk.flutter.base.containers.FlutterSplashView;

import java.util.Map;

/**
 * Desc: Interface defining a container for Flutter views.
 */
public interface IFlutterViewContainer {
    /**
     * Implicitly public static final, so this is always null and cannot be reassigned.
     */
    PatchRedirect patchRedirect = null;

    /**
     * Result data is stored and looked up by this exact string. Changing it breaks readers that
     * use the same literal.
     */
    String RESULT_KEY = "_flutter_result_";

    /**
     * Get the host activity that contains this container.
     *
     * @return The {@link Activity} hosting the Flutter container.
     */
    Activity getActivity();

    /**
     * Returns the splash view of this container.
     *
     * @return The {@link FlutterSplashView} instance.
     */
    FlutterSplashView getSplashView();

    /**
     * Set the result of the container.
     *
     * @param result The result data as a map of key-value pairs.
     */
    void setResult(Map<String, Object> result);

    /**
     * Get the unique ID of the container.
     *
     * @return A string representing the unique container identifier.
     */
    String getUniqueId();

    /**
     * Get the result of the container.
     *
     * @return A map of result values.
     */
    Map<String, Object> getResult();
}
