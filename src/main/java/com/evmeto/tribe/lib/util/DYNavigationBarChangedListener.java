/*
 * Callbacks that the dispatcher in DYNavigationBarUtils forwards to each registered listener when
 * the navigation bar's position, mode, visibility or type changes.
 */
package com.evmeto.tribe.lib.util;

import com.evmeto.lib.huskar.base.PatchRedirect;

public interface DYNavigationBarChangedListener {
    /**
     * Interface fields are implicitly static and final, so this is always null.
     */
    PatchRedirect patchRedirect = null;
    /**
     * 导航栏位置变化
     *
     * @param position
     */
    void onNavBarPositionChanged(@DYNavigationBarUtils.NavBarPosition int position);

    /**
     * 导航栏模式变化
     *
     * @param mode
     */
    void onNavBarModeChanged(@DYNavigationBarUtils.NavBarMode int mode);

    /**
     * 导航栏可见性变化
     *
     * @param showing
     */
    void onNavBarVisibilityChanged(boolean showing);

    /**
     * 导航栏类型变化
     *
     * @param type
     */
    void onNavBarTypeChanged(int type);
}
