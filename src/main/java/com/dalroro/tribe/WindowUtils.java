/*
 * Returns the screen width and height in pixels, and the display density, from the context's
 * DisplayMetrics. Each method first calls PatchProxy.proxy with the context as its only argument.
 * When the returned result has isSupport set, the method unboxes that result and returns it
 * instead of the DisplayMetrics value.
 */
package com.dalroro.tribe;

import android.content.Context;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

/**
 * 获取屏幕宽度、高度或密度的工具类
 */

public class WindowUtils {
    /**
     * Static redirect handed to every PatchProxy.proxy call in this class.
     */
    public static PatchRedirect patchRedirect;

    public static int getScreenWidth(Context context) {
        // Passes null and true, where the instance methods of CommonActionSheet pass this and
        // false, and names Integer.TYPE as the expected return type.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 6821, new Class[]{Context.class}, Integer.TYPE);
        if (proxy.isSupport) {
            return ((Integer) proxy.result).intValue();
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 6822, new Class[]{Context.class}, Integer.TYPE);
        if (proxy.isSupport) {
            return ((Integer) proxy.result).intValue();
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static final float getScreenDensity(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 6823, new Class[]{Context.class}, Float.TYPE);
        if (proxy.isSupport) {
            return ((Float) proxy.result).floatValue();
        }
        // Density is the dpi divided by 160; for example, 320 dpi gives 2.0, so 10dp spans 20
        // pixels.
        return context.getResources().getDisplayMetrics().density;
    }
}
