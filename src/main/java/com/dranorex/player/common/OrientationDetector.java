/*
 * Turns raw angles from OrientationEventListener into screen-orientation requests for one
 * OrientationChangeListener. Each angle is snapped to 0, 90, 180 or 270 when it lies within ten
 * degrees of it, and to -1 otherwise. Dispatch is skipped while any registered OnBlockListener
 * asks for a block or while AppUtils reports the rotation lock as on. A callback fires only when
 * the snapped value differs from lastOrientation, and 180 or -1 are recorded without being
 * reported. The base class delivers angles only after its enable() has been called.
 */
package com.dranorex.player.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.dranorex.player.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class OrientationDetector extends OrientationEventListener {

    public static PatchRedirect patchRedirect;
    public static final String TAG = "OrientationDetector";

    public Context context;
    /**
     * Starts at the int default of 0, so a first portrait reading causes no callback. Only
     * unblocked, known readings update it.
     */
    public int lastOrientation;
    public OrientationChangeListener orientationChangeListener;
    /**
     * Any one listener returning true blocks dispatch. add does not remove duplicates, so a
     * listener added twice needs two removes.
     */
    public List<OnBlockListener> blockListeners;

    public OrientationDetector(Context context) {
        super(context);
        this.context = context;

        blockListeners = new ArrayList<>();
    }

    /**
     * 是否阻止执行
     *
     * @return boolean 阻止返回 true
     */
    private boolean isBlocked() {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 198, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupport) {
            return (Boolean) proxyResult.result;
        }
        boolean isShouldBlock = false;
        // Polls shouldBlock on every sensor reading and stops at the first listener that returns
        // true.
        for (OnBlockListener listener : blockListeners) {
            if (listener.shouldBlock()) {
                isShouldBlock = true;
                break;
            }
        }
        return isShouldBlock;
    }

    public void addBlockListener(OnBlockListener listener) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{listener}, this, patchRedirect, false, 196, new Class[]{OnBlockListener.class}, Void.TYPE);
        if (proxyResult.isSupport) {
            return;
        }
        blockListeners.add(listener);
    }

    public void removeBlockListener(OnBlockListener listener) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{listener}, this, patchRedirect, false, 197, new Class[]{OnBlockListener.class}, Void.TYPE);
        if (proxyResult.isSupport) {
            return;
        }
        blockListeners.remove(listener);
    }

    public void setOrientationChangeListener(OrientationChangeListener orientationChangeListener) {
        this.orientationChangeListener = orientationChangeListener;
    }

    public void clearOrientationChangeListener() {
        orientationChangeListener = null;
    }

    /**
     * This method is called when the orientation of the device has changed.
     *
     * @param orientation The new orientation of the device.
     *                    <li>OrientationEventListener.ORIENTATION_UNKNOWN=-1</li>
     *                    <li>landscape=(80,100) || (260,280)</li>
     *                    <li>portrait=(350,360) || [0,10)</li>
     */
    @Override
    public void onOrientationChanged(int orientation) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(orientation)}, this, patchRedirect, false, 195, new Class[]{Integer.TYPE}, Void.TYPE);
        if (proxyResult.isSupport) {
            return;
        }
        // Unknown readings return before the block check and before lastOrientation, so they
        // change nothing. The bounds are strict, so exactly 10, 80, 100, 350 and so on fall into
        // the -1 branch.
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        } else if (orientation > 350 || orientation < 10) {
            // between (350,360) || [0,10)
            orientation = 0;
        } else if (orientation > 80 && orientation < 100) {
            // between (80,100)
            orientation = 90;
        } else if (orientation > 170 && orientation < 190) {
            // between (170,190)
            orientation = 180;
        } else if (orientation > 260 && orientation < 280) {
            // between (260,280)
            orientation = 270;
        } else {
            // 不在以上区间时记为未知方向
            orientation = -1;
        }
        // 被监听者阻止时不分发
        if (isBlocked()) {
            // A blocked reading leaves lastOrientation untouched, so after unblocking, the next
            // reading is compared with the last value actually dispatched.
            return;
        }
        if (AppUtils.isRotationLocked(context)) {
            return;
        }

        if (orientation != lastOrientation) {
            // Reads the field once, so the null check and the call use the same reference even if
            // clearOrientationChangeListener runs in between.
            OrientationChangeListener orientationChangeListener = this.orientationChangeListener;
            if (orientationChangeListener != null) {
                if (orientation == 0) {
                    orientationChangeListener.onOrientationChange(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (orientation == 90) {
                    // A snapped 90 requests reverse landscape and 270 requests normal landscape.
                    // For example, a raw 95 becomes 90 and gives
                    // SCREEN_ORIENTATION_REVERSE_LANDSCAPE.
                    orientationChangeListener.onOrientationChange(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else if (orientation == 270) {
                    orientationChangeListener.onOrientationChange(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            // Also stores 180 and -1, so tilting from 0 to 45 (giving -1) and back to 0 reports
            // portrait again.
            lastOrientation = orientation;
        }
    }

    /**
     * Receives one of three ActivityInfo screen-orientation constants: portrait, landscape or
     * reverse landscape.
     */
    public interface OrientationChangeListener {

        /**
         * As a field of an interface it is implicitly public static final, so it is always null.
         */
        PatchRedirect patchRedirect = null;

        /**
         * The orientation that needs to be switched.
         */
        void onOrientationChange(int orientation);
    }

    public interface OnBlockListener {

        PatchRedirect patchRedirect = null;

        /**
         * Whether to block switching the window orientation in response to the sensor.
         */
        boolean shouldBlock();
    }
}
