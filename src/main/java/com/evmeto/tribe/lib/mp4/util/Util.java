/*
 * Judges whether player items sit fully on screen with their view crossing a band of dip2px(40f)
 * above and below the screen's vertical middle, optionally limited to an inclusive range of item
 * indexes. It also reports view visibility and whether the caller runs on the main thread.
 * hasVisibleResponse and isVisibleInRange share the same geometry test and both call
 * isIndexInRange; isViewVisible hands off to isViewShown, and isNotMainThread negates
 * isMainThread. Each method first calls PatchProxy.proxy and, when the result's isSupport is set,
 * returns that result instead of running its own body.
 */
package com.evmeto.tribe.lib.mp4.util;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.tribe.lib.mp4.load.PlayerResponse;

import java.util.List;

public final class Util {
    public static PatchRedirect patchRedirect;

    /**
     * Returns true at the first response that passes the test below, and false for a null or empty
     * list; when onRebind is true the index range is ignored and only the geometry decides.
     */
    public static boolean hasVisibleResponse(List<PlayerResponse> rateResponse, int startIndex, int endIndex, boolean onRebind) {
        PatchRedirect patchRedirect = Util.patchRedirect;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{rateResponse, new Integer(startIndex), new Integer(endIndex), new Byte(onRebind ? (byte) 1 : 0)}, null, patchRedirect, true, 5908, new Class[]{List.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE}, Boolean.TYPE);
        if (result.isSupport) {
            return ((Boolean) result.result).booleanValue();
        }
        if (rateResponse == null) {
            return false;
        }
        for (PlayerResponse response : rateResponse) {
            Rect rect = new Rect();
            if (response.getHolder().getView().getGlobalVisibleRect(rect)) {
                // Example: screen height 1920 and dip2px(40) of 120 give a band from 840 to 1080;
                // a view of height 400 with global rect top 900 and bottom 1300 passes, since 1300
                // > 840, 900 < 1080 and 1300 - 900 equals 400. The height equality means no part
                // of the view is clipped vertically.
                if ((isIndexInRange(response, startIndex, endIndex) || onRebind)
                    && rect.bottom > DYWindowUtils.getScreenHeight() / 2 - DYDensityUtils.dip2px(40f)
                    && rect.top < DYWindowUtils.getScreenHeight() / 2 + DYDensityUtils.dip2px(40f)
                    && (rect.bottom - rect.top == response.getHolder().getView().getHeight()) ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies the same geometry and index test as hasVisibleResponse to a single response, but
     * with no onRebind bypass, so all five conditions must hold.
     */
    public static boolean isVisibleInRange(PlayerResponse response, int startIndex, int endIndex) {
        PatchRedirect patchRedirect = Util.patchRedirect;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{response, new Integer(startIndex), new Integer(endIndex)}, null, patchRedirect, true, 5909, new Class[]{PlayerResponse.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE);
        if (result.isSupport) {
            return ((Boolean) result.result).booleanValue();
        }
        Rect rect = new Rect();
        return response.getHolder().getView().getGlobalVisibleRect(rect)
                && isIndexInRange(response, startIndex, endIndex)
                && rect.bottom > DYWindowUtils.getScreenHeight() / 2 - DYDensityUtils.dip2px(40f)
                && rect.top < DYWindowUtils.getScreenHeight() / 2 + DYDensityUtils.dip2px(40f)
                && (rect.bottom - rect.top == response.getHolder().getView().getHeight());
    }

    public static boolean isViewVisible(View view) {
        PatchRedirect patchRedirect = Util.patchRedirect;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, patchRedirect, true, 5911, new Class[]{View.class}, Boolean.TYPE);
        return result.isSupport ? ((Boolean) result.result).booleanValue() : isViewShown(view, false);
    }

    /**
     * With localVisible true, any visible part is enough; otherwise the local visible rect must
     * span the whole view height, so a 200 px view showing only rows 0 to 150 counts as not shown.
     * A null view gives false.
     */
    public static boolean isViewShown(View view, boolean localVisible) {
        PatchRedirect patchRedirect = Util.patchRedirect;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view, new Byte(localVisible ? (byte) 1 : 0)}, null, patchRedirect, true, 5912, new Class[]{View.class, Boolean.TYPE}, Boolean.TYPE);
        if (result.isSupport) {
            return ((Boolean) result.result).booleanValue();
        }
        if (view == null) {
            return false;
        }
        Rect rect = new Rect();
        boolean isLocalVisible = view.getLocalVisibleRect(rect);
        if (localVisible) {
            return isLocalVisible;
        }
        return isLocalVisible && rect.bottom - rect.top == view.getHeight();
    }

    public static boolean isNotMainThread() {
        PatchRedirect patchRedirect = Util.patchRedirect;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 5906, new Class[0], Boolean.TYPE);
        return result.isSupport ? ((Boolean) result.result).booleanValue() : !isMainThread();
    }

    /**
     * Compares the calling thread's Looper with the main Looper; a thread that never prepared a
     * Looper gets null from myLooper and so reads as not main.
     */
    public static boolean isMainThread() {
        PatchRedirect patchRedirect = Util.patchRedirect;
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 5907, new Class[0], Boolean.TYPE);
        return result.isSupport ? ((Boolean) result.result).booleanValue() : Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Inclusive on both ends: with startIndex 3 and endIndex 5, indexes 3, 4 and 5 pass. A null
     * response gives false; the index is read from the holder's data item.
     */
    public static boolean isIndexInRange(PlayerResponse response, int startIndex, int endIndex) {
        PatchRedirect patchRedirect = Util.patchRedirect;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{response, new Integer(startIndex), new Integer(endIndex)}, null, patchRedirect, true, 5910, new Class[]{PlayerResponse.class, Integer.TYPE, Integer.TYPE}, Boolean.TYPE);
        if (result.isSupport) {
            return ((Boolean) result.result).booleanValue();
        }
        return response != null && response.getHolder().getData().getItem().getIndex() >= startIndex && response.getHolder().getData().getItem().getIndex() <= endIndex;
    }
}
