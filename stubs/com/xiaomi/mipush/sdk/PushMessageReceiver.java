// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk, not served): the app's receiver base;
// turns a command broadcast into onReceiveRegisterResult.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_ARGUMENT = "argument";
    public static final String EXTRA_RESULT_CODE = "resultCode";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_COMMAND)) {
            return;
        }
        String arg = intent.getStringExtra(EXTRA_ARGUMENT);
        MiPushCommandMessage message = new MiPushCommandMessage(intent.getStringExtra(EXTRA_COMMAND),
                arg == null ? null : Collections.singletonList(arg), intent.getLongExtra(EXTRA_RESULT_CODE, -1L));
        // Any command reaches onReceiveRegisterResult here; the Xiaomi SDK calls it only for
        // registration.
        onReceiveRegisterResult(context, message);
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
