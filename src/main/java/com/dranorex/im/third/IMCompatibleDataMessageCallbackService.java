/*
 * Receives OPPO push data messages through the compatible callback service and passes each one
 * unchanged to the base class handler. The only added step is the PatchProxy check: when it
 * reports isSupport, the base handler is skipped.
 */
package com.dranorex.im.third;

import android.content.Context;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

/**
 * OPPO推送兼容回调类
 */
public class IMCompatibleDataMessageCallbackService extends CompatibleDataMessageCallbackService {

    public static PatchRedirect patchRedirect;

    @Override
    public void processMessage(Context context, DataMessage message) {
        if (PatchProxy.proxy(new Object[]{context, message}, this, patchRedirect, false, 995, new Class[]{Context.class, DataMessage.class}, Void.TYPE).isSupport) {
            return;
        }
        super.processMessage(context, message);
    }
}
