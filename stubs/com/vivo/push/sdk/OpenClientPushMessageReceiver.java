// Stand-in for the vivo push SDK (com.vivo.push, not served): the app's receiver base. A delivered
// intent carrying "regId" reports the registration id; one carrying "title"/"content" is a tapped
// notification.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("regId")) {
            onReceiveRegId(context, intent.getStringExtra("regId"));
            return;
        }
        UPSNotificationMessage msg = new UPSNotificationMessage();
        msg.setTitle(intent.getStringExtra("title"));
        msg.setContent(intent.getStringExtra("content"));
        msg.setSkipContent(intent.getStringExtra("skipContent"));
        onNotificationMessageClicked(context, msg);
    }

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage msg);

    public abstract void onReceiveRegId(Context context, String regId);
}
