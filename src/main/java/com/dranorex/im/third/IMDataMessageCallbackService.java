/*
 * Receives OPPO push data messages through DataMessageCallbackService and hands each one unchanged
 * to the base class. When the PatchProxy check reports isSupport, the base handler is not called.
 */
package com.dranorex.im.third;

import android.content.Context;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

/**
 * OPPO推送回调类
 */
public class IMDataMessageCallbackService extends DataMessageCallbackService {

    public static PatchRedirect patchRedirect;

    @Override
    public void processMessage(Context context, DataMessage message) {
        if (PatchProxy.proxy(new Object[]{context, message}, this, patchRedirect, false, 870, new Class[]{Context.class, DataMessage.class}, Void.TYPE).isSupport) {
            return;
        }
        super.processMessage(context, message);
    }
}
