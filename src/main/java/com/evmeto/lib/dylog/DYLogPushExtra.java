/*
 * Hooks log uploads into the push channel: a push whose type matches the configured push message
 * type starts DYLogUploadManager's push update, and the push tag is built from the configured file
 * prefix and the device id. Both methods read DYLog's static config and callback, so DYLog.init
 * must have run first.
 */
package com.evmeto.lib.dylog;

import com.evmeto.lib.dylog.upload.DYLogUploadManager;
import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.push.hook.IPushExtraListener;
import com.evmeto.push.model.Message;

public class DYLogPushExtra implements IPushExtraListener {
    public static PatchRedirect patchRedirect;

    @Override
    public boolean handlePushMsg(Message message) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{message}, this, patchRedirect, false, 4362, new Class[]{Message.class}, Boolean.TYPE);
        if (proxy.isSupport) {
            return ((Boolean) proxy.result).booleanValue();
        }

        // The config's type is the receiver of equals, so a message with a null type just does not
        // match; with the default config only type "10" is handled.
        if (DYLog.getConfig().getPushMsgType().equals(message.getMsgType())) {
            DYLogUploadManager.getInstance().handlePushUpdate();
            // Returning true marks the message as consumed here; other types return false.
            return true;
        }
        return false;
    }

    @Override
    public String getPushExtraTags() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4361, new Class[0], String.class);
        if (proxy.isSupport) {
            return (String) proxy.result;
        }
        // With the default prefix and a did of "abc" the tag is "log_abc".
        return DYLog.getConfig().getFilePrefix() + DYLog.getInitCallback().getDid();
    }
}
