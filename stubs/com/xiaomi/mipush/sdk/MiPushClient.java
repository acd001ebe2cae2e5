// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk, not served): registering hands the app a
// registration id through a "register" command sent to each PushMessageReceiver in its manifest.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.UUID;

public class MiPushClient {
    private static String regId;

    public static void registerPush(Context context, String appId, String appKey) {
        if (regId == null) {
            // The id is made locally from a random UUID and lasts only for the process, unlike the
            // Xiaomi SDK, where the push service issues it.
            regId = "mi-" + UUID.randomUUID();
        }
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (info.receivers == null) {
            return;
        }
        for (ActivityInfo receiver : info.receivers) {
            try {
                if (!PushMessageReceiver.class.isAssignableFrom(Class.forName(receiver.name))) {
                    continue;
                }
            } catch (ClassNotFoundException e) {
                continue;
            }
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), receiver.name);
            intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, "register");
            intent.putExtra(PushMessageReceiver.EXTRA_ARGUMENT, regId);
            intent.putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, 0L);
            context.sendBroadcast(intent);
        }
    }

    public static String getRegId(Context context) {
        return regId;
    }
}
