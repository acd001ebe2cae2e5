// Stand-in for the host location service (com.evmeto.lib.location): a location request. There is
// no location service in this build, so every listener is answered "no location" on the main thread.
package com.evmeto.lib.location.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationRequest {
    public static final int ERROR_NO_LOCATION = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LocationListener> listeners = new ArrayList<>();

    LocationRequest(Context context, int mode) {
    }

    public void start(LocationListener listener) {
        addListener(listener);
    }

    public void stop(LocationListener listener) {
        removeListener(listener);
    }

    public synchronized void addListener(final LocationListener listener) {
        listeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isListening(listener)) {
                    listener.onError(ERROR_NO_LOCATION, "no location service");
                }
            }
        });
    }

    public synchronized void removeListener(LocationListener listener) {
        listeners.remove(listener);
    }

    private synchronized boolean isListening(LocationListener listener) {
        return listeners.contains(listener);
    }
}
