// Stand-in for the host location service (com.evmeto.lib.location): makes location requests.
package com.evmeto.lib.location.core;

import android.content.Context;

public class LocationRequestFactory {

    public LocationRequest create(Context context, int mode) {
        return new LocationRequest(context, mode);
    }
}
