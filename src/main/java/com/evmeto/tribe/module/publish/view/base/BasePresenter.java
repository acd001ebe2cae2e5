/*
 * Marker interface that presenters in the publish contracts extend; it declares no methods.
 */
package com.evmeto.tribe.module.publish.view.base;

import com.evmeto.lib.huskar.base.PatchRedirect;

public interface BasePresenter {
    public static PatchRedirect patchRedirect = null;
}
