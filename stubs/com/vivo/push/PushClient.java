// Stand-in for the vivo push SDK client (com.vivo.push, not served): hands out a registration id
// once push is turned on.
package com.vivo.push;

import android.content.Context;

import java.util.UUID;

public class PushClient {
    private static PushClient instance;
    private boolean initialized;
    private String regId;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() {
        initialized = true;
    }

    /** Turns push on; state 0 (success) once initialize() has run, 1 otherwise. */
    public void turnOnPush(IPushActionListener listener) {
        if (initialized && regId == null) {
            // A random local id, not one vivo's servers issue; kept for the process's life.
            regId = "vivo-" + UUID.randomUUID();
        }
        if (listener != null) {
            listener.onStateChanged(initialized ? 0 : 1);
        }
    }

    public String getRegId() {
        return regId;
    }
}
