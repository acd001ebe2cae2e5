/*
 * Identifies the device maker by comparing Build.BRAND and Build.MANUFACTURER case-insensitively
 * with one fixed name per method, so a match on either field is enough. Every check first asks
 * PatchProxy and returns its result when isSupport is set. The methods are independent of one
 * another and none caches its answer, so each call reads the Build fields again.
 */
package com.evmeto.tribe.lib.util;

import android.os.Build;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;

public class BrandUtil {
    public static PatchRedirect patchRedirect;

    /**
     * Case-insensitive, so XIAOMI, Xiaomi and xiaomi all match.
     */
    public static boolean isXiaomi() {
        PatchRedirect patchRedirect = BrandUtil.patchRedirect;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 6421, new Class[0], Boolean.TYPE);
        return result.isSupport ? ((Boolean) result.result).booleanValue() : "xiaomi".equalsIgnoreCase(Build.BRAND) || "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Kept apart from isHuawei: a device reporting HONOR as both brand and manufacturer returns
     * false from isHuawei.
     */
    public static boolean isHonor() {
        PatchRedirect patchRedirect = BrandUtil.patchRedirect;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 6420, new Class[0], Boolean.TYPE);
        return result.isSupport ? ((Boolean) result.result).booleanValue() : "HONOR".equalsIgnoreCase(Build.BRAND) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isHuawei() {
        PatchRedirect patchRedirect = BrandUtil.patchRedirect;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 6422, new Class[0], Boolean.TYPE);
        return result.isSupport ? ((Boolean) result.result).booleanValue() : "huawei".equalsIgnoreCase(Build.BRAND) || "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Accepts a third value, compared against Build.BRAND only, in addition to the usual brand and
     * manufacturer match.
     */
    public static boolean isMeizu() {
        PatchRedirect patchRedirect = BrandUtil.patchRedirect;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 6423, new Class[0], Boolean.TYPE);
        return result.isSupport ? ((Boolean) result.result).booleanValue() : "meizu".equalsIgnoreCase(Build.BRAND) || "meizu".equalsIgnoreCase(Build.MANUFACTURER) || "22c4185e".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isOppo() {
        PatchRedirect patchRedirect = BrandUtil.patchRedirect;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 6424, new Class[0], Boolean.TYPE);
        return result.isSupport ? ((Boolean) result.result).booleanValue() : "oppo".equalsIgnoreCase(Build.BRAND) || "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Example: a BRAND of vivo returns true whatever MANUFACTURER holds.
     */
    public static boolean isVivo() {
        PatchRedirect patchRedirect = BrandUtil.patchRedirect;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 6425, new Class[0], Boolean.TYPE);
        return result.isSupport ? ((Boolean) result.result).booleanValue() : "vivo".equalsIgnoreCase(Build.BRAND) || "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
