// Stand-in for the host location service (com.evmeto.lib.location): answer of a location request.
package com.evmeto.lib.location.core;

/**
 * A request calls onLocation or onError; listeners written against the other pair of names
 * (onLocationSuccess / onLocationFail) receive the same answer through the defaults.
 */
public interface LocationListener {

    default void onLocation(Location location) {
        onLocationSuccess(location);
    }

    default void onError(int code, String msg) {
        onLocationFail(code, msg);
    }

    default void onLocationSuccess(Location location) {
    }

    default void onLocationFail(int code, String msg) {
    }
}
