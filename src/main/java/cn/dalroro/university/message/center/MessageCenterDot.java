/*
 * Reports message-page analytics events: each static method sends one fixed event name through the
 * DYPointManager singleton with a fresh DotExt.obtain(), unless the proxy check returns early.
 */
package cn.dalroro.university.message.center;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;

/**
 * 消息中心埋点
 */
public class MessageCenterDot {
    public static PatchRedirect patchRedirect;

    /**
     * 消息页面曝光
     */
    public static void sendExposeMessagePageDot() {

        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 4202, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // No fields are added to the DotExt, so the event name alone identifies the exposure.
        DYPointManager.getInstance().dot("message_page.expose.expose_message_page.WERO-579", DotExt.obtain());
    }

    /**
     * 点击消息页面任务图标浮窗
     */
    public static void sendClickTaskDot() {

        if (PatchProxy.proxy(new Object[0], null, patchRedirect, true, 4203, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        DYPointManager.getInstance().dot("message_page.click.click_task.WERO-1369", DotExt.obtain());
    }
}
