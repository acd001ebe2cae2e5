/*
 * Implements every DYNavigationBarChangedListener callback as an empty method, so a subclass
 * registered with DYNavigationBarUtils.addListener overrides only the events it needs.
 */
package com.evmeto.tribe.lib.util;

import com.evmeto.lib.huskar.base.PatchRedirect;

public class DYBaseNavigationChangedListener implements DYNavigationBarChangedListener {
    public static PatchRedirect patchRedirect;

    @Override
    public void onNavBarPositionChanged(@DYNavigationBarUtils.NavBarPosition int position) {

    }

    @Override
    public void onNavBarModeChanged(@DYNavigationBarUtils.NavBarMode int mode) {

    }

    @Override
    public void onNavBarVisibilityChanged(boolean visibility) {

    }

    @Override
    public void onNavBarTypeChanged(int type) {

    }
}
