/*
 * Tracks the navigation bar's position, mode and visibility in static fields shared by the whole
 * process. onApplyWindowInsets derives position and mode from window insets,
 * onSystemUiFlagsChanged derives the immersive flag from system UI flags, and both finish in
 * updateVisibility, which computes visibility from those two. Each detected change is pushed
 * through dispatcher, which forwards it to the listeners registered with addListener and removed
 * with removeListener. The getters only read the last stored values, so they hold the defaults
 * (bottom, MODE_NONE, not visible) until one of the two entry points has run.
 */
package com.evmeto.tribe.lib.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.WindowInsets;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.orhanobut.logger.MasterLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class DYNavigationBarUtils {

    public static PatchRedirect patchRedirect;
    public static final String TAG = DYNavigationBarUtils.class.getSimpleName();
    /**
     * 位于左侧
     */
    public static final int POSITION_LEFT = 0;
    /**
     * 位于右侧
     */
    public static final int POSITION_RIGHT = 1;
    /**
     * 位于底部
     */
    public static final int POSITION_BOTTOM = 2;
    /**
     * 目前没有导航栏
     */
    public static final int MODE_NONE = 0;
    /**
     * 不会占用空间的手势导航栏
     */
    public static final int MODE_GESTURE = 1;
    /**
     * 会占用空间的导航栏
     */
    public static final int MODE_OCCUPYING = 2;
    /**
     * 所有注册的监听
     */
    public static List<DYNavigationBarChangedListener> listeners = new ArrayList<>();

    /**
     * 把变化分发给所有注册的监听
     */
    public static final DYNavigationBarChangedListener dispatcher = new DYNavigationBarChangedListener() {
        public static PatchRedirect patchRedirect;

        // Null entries are skipped because listeners is public and can be filled directly,
        // bypassing the null check in addListener.
        @Override
        public void onNavBarPositionChanged(@NavBarPosition int position) {
            if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, patchRedirect, false, 6369, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
                return;
            }
            // Listeners should not call addListener or removeListener from inside a callback,
            // because the for-each iterator over the ArrayList can throw
            // ConcurrentModificationException when the list changes during the loop.
            for (DYNavigationBarChangedListener temp : (List<DYNavigationBarChangedListener>) getListeners()) {
                if (temp != null) {
                    temp.onNavBarPositionChanged(position);
                }
            }
        }

        @Override
        public void onNavBarModeChanged(@NavBarMode int mode) {
            if (PatchProxy.proxy(new Object[]{new Integer(mode)}, this, patchRedirect, false, 6372, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
                return;
            }
            for (DYNavigationBarChangedListener temp : (List<DYNavigationBarChangedListener>) getListeners()) {
                if (temp != null) {
                    temp.onNavBarModeChanged(mode);
                }
            }
        }

        @Override
        public void onNavBarVisibilityChanged(boolean showing) {
            if (PatchProxy.proxy(new Object[]{new Byte(showing ? (byte) 1 : 0)}, this, patchRedirect, false, 6371, new Class[]{Boolean.TYPE}, Void.TYPE).isSupport) {
                return;
            }
            for (DYNavigationBarChangedListener temp : (List<DYNavigationBarChangedListener>) getListeners()) {
                if (temp != null) {
                    temp.onNavBarVisibilityChanged(showing);
                }
            }
        }

        @Override
        public void onNavBarTypeChanged(int type) {
            if (PatchProxy.proxy(new Object[]{new Integer(type)}, this, patchRedirect, false, 6370, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
                return;
            }
            for (DYNavigationBarChangedListener temp : (List<DYNavigationBarChangedListener>) getListeners()) {
                if (temp != null) {
                    temp.onNavBarTypeChanged(type);
                }
            }
        }
    };

    /**
     * Returns the live list rather than a copy, so changes made through it affect dispatch.
     */
    public static List getListeners() {
        return listeners;
    }

    /**
     * Ignores null and any listener already present by equals, so registering twice still yields
     * one callback per event.
     */
    public static void addListener(DYNavigationBarChangedListener listener) {
        PatchRedirect patchRedirect = DYNavigationBarUtils.patchRedirect;
        if (!PatchProxy.proxy(new Object[]{listener}, null, patchRedirect, true, 6429, new Class[]{DYNavigationBarChangedListener.class}, Void.TYPE).isSupport) {
            if (listener != null) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }
    }

    /**
     * Removes the first equal entry; a listener that was never added is a no-op.
     */
    public static void removeListener(DYNavigationBarChangedListener listener) {
        PatchRedirect patchRedirect = DYNavigationBarUtils.patchRedirect;
        if (!PatchProxy.proxy(new Object[]{listener}, null, patchRedirect, true, 6430, new Class[]{DYNavigationBarChangedListener.class}, Void.TYPE).isSupport) {
            if (listener != null) {
                if (!listeners.isEmpty()) {
                    listeners.remove(listener);
                }
            }
        }
    }

    /**
     * 当前导航栏的位置，默认在底部
     */
    public static int position = POSITION_BOTTOM;
    /**
     * 当前导航栏的显示和占位模式
     */
    public static int mode = MODE_NONE;
    /**
     * 当前导航栏的可见性
     */
    public static boolean navBarVisible;
    /**
     * 当前全面屏的模式
     */
    public static boolean immersive;

    public static int getPosition() {
        return position;
    }

    public static int getMode() {
        return mode;
    }

    /**
     * 判断导航栏是否显示状态
     *
     * @return
     */
    public static boolean isNavBarVisible() {
        return navBarVisible;
    }

    /**
     * Returns a Chinese label for the position; values other than the three position constants get
     * the fallback label.
     */
    public static String getPositionDescription(int position) {
        switch (position) {
            case POSITION_BOTTOM:
                return "底部";
            case POSITION_LEFT:
                return "左侧";
            case POSITION_RIGHT:
                return "右侧";
        }
        return "唔知";
    }

    /**
     * MODE_NONE has no case and gets the same fallback label as unknown values.
     */
    public static String getModeDescription(int mode) {
        switch (mode) {
            case MODE_GESTURE:
                return "不占位置/看不见的手势导航栏";
            case MODE_OCCUPYING:
                return "会占位置的导航栏";
        }
        return "唔知";
    }

    /**
     * 获取导航栏高度，底部不明显。如果导航栏在侧面，要根据实际情况使用
     *
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Context context) {
        // Looks up the framework dimension navigation_bar_height by name; an id of 0 means it is
        // absent and yields 0, as does a null context. The value is the configured bar size, not
        // proof that a bar is shown.
        PatchRedirect patchRedirect = DYNavigationBarUtils.patchRedirect;

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 6431, new Class[]{Context.class}, Integer.TYPE);
        if (proxyResult.isSupport) {
            return ((Integer) proxyResult.result).intValue();
        }
        if (context != null) {
            int result = 0;
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
            return result;
        }
        return 0;
    }

    /**
     * 接收协助判断全面屏的工具方法
     *
     * @param flags
     */
    public static void onSystemUiFlagsChanged(int flags) {
        PatchRedirect patchRedirect = DYNavigationBarUtils.patchRedirect;
        // Starts true and is cleared only when neither bit 4 nor bit 2 is set in flags: flags 6 or
        // 4 keep it true, while flags 0 or 1 make it false.
        boolean isImmersive = true;
        if (!PatchProxy.proxy(new Object[]{new Integer(flags)}, null, patchRedirect, true, 6427, new Class[]{Integer.TYPE}, Void.TYPE).isSupport) {
            if (!((flags & 4) != 0 || (flags & 2) != 0)) {
                isImmersive = false;
            }
            immersive = isImmersive;
            updateVisibility();
        }
    }

    /**
     * 接收系统导航栏发生变动后的实时数据
     *
     * @param rootView
     * @param insets
     */
    public static void onApplyWindowInsets(View rootView, WindowInsets insets) {
        // Checks in a fixed order: a non-zero bottom inset equal to the framework bar height means
        // an occupying bottom bar; otherwise a left or right inset means an occupying side bar;
        // otherwise a zero bottom inset means a gesture bar at the bottom. A non-zero bottom inset
        // that differs from the bar height, with no side inset, only logs and leaves position and
        // mode unchanged.
        PatchRedirect patchRedirect = DYNavigationBarUtils.patchRedirect;
        if (!PatchProxy.proxy(new Object[]{rootView, insets}, null, patchRedirect, true, 6426, new Class[]{View.class, WindowInsets.class}, Void.TYPE).isSupport) {
            // Example: bottom inset 126 with bar height 126 gives bottom and occupying; bottom 0,
            // left 0 and right 0 give bottom and gesture; left 126 gives left and occupying.
            int bottomBarHeight = insets.getSystemWindowInsetBottom();
            int realBarHeight = getNavigationBarHeight(rootView.getContext());
            // Snapshots are taken before any branch runs, so the change checks further down
            // compare against the state on entry.
            int beforePosition = position;
            int beforeMode = mode;
            if (bottomBarHeight != 0 && realBarHeight == bottomBarHeight) {
                position = POSITION_BOTTOM;
                mode = MODE_OCCUPYING;
                if (beforePosition != position) {
                    dispatcher.onNavBarPositionChanged(position);
                }
                // Updated so that the check after updateVisibility does not report the same bottom
                // change a second time.
                beforePosition = POSITION_BOTTOM;
            } else if (insets.getSystemWindowInsetLeft() > 0) {
                position = POSITION_LEFT;
                mode = MODE_OCCUPYING;
                dispatcher.onNavBarPositionChanged(position);
            } else if (insets.getSystemWindowInsetRight() > 0) {
                position = POSITION_RIGHT;
                mode = MODE_OCCUPYING;
                dispatcher.onNavBarPositionChanged(position);
            } else if (bottomBarHeight == 0) {
                position = POSITION_BOTTOM;
                mode = MODE_GESTURE;
            } else {
                MasterLog.d(TAG, "onApplyWindowInsets时产生了非预期的情况");
            }
            // Mode is reported only when it differs from the value on entry, and before visibility
            // is recomputed from it.
            if (DYNavigationBarUtils.mode != beforeMode) {
                dispatcher.onNavBarModeChanged(mode);
            }


            updateVisibility();

            if (position != beforePosition) {
                dispatcher.onNavBarPositionChanged(position);
            }
            MasterLog.d(TAG, "bottomInset: " + bottomBarHeight + ", leftInset: " + insets.getSystemWindowInsetLeft() + ", rightInset: " + insets.getSystemWindowInsetRight());
        }

    }

    public static void updateVisibility() {
        PatchRedirect patchRedirect = DYNavigationBarUtils.patchRedirect;
        if (!PatchProxy.proxy(new Object[0], null, patchRedirect, true, 6428, new Class[0], Void.TYPE).isSupport) {
            // Visible only when not immersive and the mode is not gesture, so MODE_NONE and
            // MODE_OCCUPYING both count as visible; for example, immersive false with
            // MODE_OCCUPYING gives true. The event fires only when the stored value actually
            // changes.
            boolean targetVisible = !immersive && mode != MODE_GESTURE;
            if (navBarVisible != targetVisible) {
                navBarVisible = targetVisible;
                dispatcher.onNavBarVisibilityChanged(navBarVisible);
            }
        }
    }


    // 主要是为了提供给注解使用。内部可以自行管理模式包含的类型
    @Retention(RetentionPolicy.SOURCE)
    public @interface NavBarMode {
        /**
         * Source-retention annotation used only to mark int parameters for tools; nothing checks
         * the values at run time, and this field is always null.
         */
        PatchRedirect patch$Redirect = null;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NavBarPosition {
        PatchRedirect patch$Redirect = null;
    }

}
