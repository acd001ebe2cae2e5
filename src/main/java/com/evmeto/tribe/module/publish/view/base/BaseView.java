/*
 * View side of each publish contract; setPresenter binds the view to its presenter type T.
 */
package com.evmeto.tribe.module.publish.view.base;

import com.evmeto.lib.huskar.base.PatchRedirect;

public interface BaseView<T> {
    public static PatchRedirect patchRedirect = null;

    void setPresenter(T presenter);
}
