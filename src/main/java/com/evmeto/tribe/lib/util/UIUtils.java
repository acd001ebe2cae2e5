/*
 * Debounces taps with one process-wide timestamp: isDoubleClick reports any tap within 400 ms of
 * the last accepted tap as a repeat.
 */
package com.evmeto.tribe.lib.util;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

/**
 * 提供对ui层的基础通用操作
 */
public class UIUtils {
    public static PatchRedirect patchRedirect;

    public static long lastClickTime;

    /**
     * 判断两次点击事件间隔
     *
     * @return 是否是快速点击
     */
    public synchronized static boolean isDoubleClick() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{}, null, patchRedirect, true, 6364, new Class[]{}, Boolean.TYPE);
        if (patchProxyResult.isSupport) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        long currentClickTime = System.currentTimeMillis();
        long interval = currentClickTime - lastClickTime;
        if (0 < interval && interval < 400) {
            return true;
        }
        // Only accepted taps update the time: in a burst at 1000, 1300 and 1450 ms, the second tap
        // is rejected and the third, 450 ms after 1000, is accepted.
        lastClickTime = currentClickTime;
        return false;
    }

}
