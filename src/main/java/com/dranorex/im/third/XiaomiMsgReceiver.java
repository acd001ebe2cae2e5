/*
 * Listens for Xiaomi push command results. When a register command succeeds, it stores the
 * command's first argument as the shared push token and registers it with the IM SDK.
 */
package com.dranorex.im.third;

import android.content.Context;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 小米推送
 */
public class XiaomiMsgReceiver extends PushMessageReceiver {
    public static final String TAG = "XiaomiMsgReceiver";

    public static PatchRedirect patchRedirect;

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        if (PatchProxy.proxy(new Object[]{context, message}, this, patchRedirect, false, 885, new Class[]{Context.class, MiPushCommandMessage.class}, Void.TYPE).isSupport) {
            return;
        }
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A null or empty argument list gives a null cmdArg1, which then clears pushToken on a
        // successful result.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {//标识注册命令执行结果
            // Result code 0 marks success. Failed registrations and all other commands leave
            // pushToken unchanged.
            if (message.getResultCode() == 0L) {//注册成功
                ThirdManager.pushToken = cmdArg1;
                ThirdManager.registerOfflinePushToken();
            }
        }
    }
}
