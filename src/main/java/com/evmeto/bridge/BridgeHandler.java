/*
 * Lets handler subclasses use two of DYBridgeCallback's error codes by short names; the values are
 * the same constants.
 */
package com.evmeto.bridge;

/**
 * Base of the bridge handler classes. A handler is found by its simple class name (the module of
 * a call "Module.method"); each method is public static (Context, Map, DYBridgeCallback).
 */
public abstract class BridgeHandler {
    public static final int ERROR_UNKNOWN = DYBridgeCallback.ERROR_UNKNOWN;
    public static final int ERROR_PARAMS_NOT_FOUND = DYBridgeCallback.ERROR_PARAMS_NOT_FOUND;
}
