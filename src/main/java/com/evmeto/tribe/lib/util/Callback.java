/*
 * Location result: the location found, or an error code with a message.
 */
package com.evmeto.tribe.lib.util;

import com.evmeto.lib.location.core.Location;

/**
 * Answer of LocationUtils.getLocation: one of the two methods is called once.
 */
public interface Callback {

    void onSuccess(Location location);

    void onFail(int code, String msg);
}
