/*
 * Receives vivo push callbacks and passes the registration id to ThirdManager as the offline push
 * token. Notification clicks are ignored.
 */
package com.dranorex.im.third;

import android.content.Context;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * vivo推送
 */
public class VIVOPushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    public static final String TAG = "VIVOPushMessageReceiver";

    public static PatchRedirect patchRedirect;

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        if (PatchProxy.proxy(new Object[]{context, regId}, this, patchRedirect, false, 991, new Class[]{Context.class, String.class}, Void.TYPE).isSupport) {
            return;
        }
        // The regId replaces any token set earlier. Registration goes out only if
        // ThirdManager.offlinePushEnabled is already true.
        ThirdManager.pushToken = regId;
        ThirdManager.registerOfflinePushToken();
    }
}
