// Stand-in for the OPPO (Heytap) push SDK (com.heytap.msp.push, not served): registering hands the
// app a registration id through its callback.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    private static boolean initialized;
    private static String registerId;
    private static ICallBackResultService callback;

    public static void init(Context context, boolean debug) {
        initialized = true;
    }

    /**
     * The key and secret are never checked here; the real service fails registration when they are
     * wrong.
     */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService resultService) {
        callback = resultService;
        getRegister();
    }

    /** Asks for the registration id again; the answer goes to the callback given to register. */
    public static void getRegister() {
        if (callback == null) {
            return;
        }
        if (!initialized) {
            callback.onRegister(-1, null);
            return;
        }
        if (registerId == null) {
            registerId = "oppo-" + UUID.randomUUID();
        }
        callback.onRegister(0, registerId);
    }
}
