package com.dranorex.sdk.flutter.base.interfaces;

import com.evmeto.lib.huskar.base.PatchRedirect;

/**
 * Desc: Interface defining a record of a single Flutter container,
 * holding its state and unique ID.
 */
public interface IContainerRecord extends IOperateSync {
    /**
     * Implicitly static final, so this is always null.
     */
    PatchRedirect patchRedirect = null;

    // Key for the unique ID of the container.
    String UNIQUE_ID_KEY = "__container_uniqueId_key__";

    // Container state values.
    int STATE_NEW = 0;

    /**
     * States run 0 to 4 in lifecycle order, new through destroyed. getState reports one int, so
     * keep the values distinct.
     */
    int STATE_STARTED = 1;

    int STATE_RESUMED = 2;

    int STATE_PAUSED = 3;

    int STATE_DESTROYED = 4;

    /**
     * Returns the unique ID of the container.
     *
     * @return Unique container ID.
     */
    String getUniqueId();

    /**
     * Returns the associated {@link IFlutterViewContainer} instance.
     *
     * @return The container instance.
     */
    IFlutterViewContainer getContainer();

    /**
     * Returns the current state of the container record.
     *
     * @return The state value.
     */
    int getState();
}
