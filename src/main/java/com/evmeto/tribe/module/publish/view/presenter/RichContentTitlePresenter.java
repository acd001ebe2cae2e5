/*
 * Forwards the title of a rich-content post to and from its view, along with the destroy signal,
 * and keeps no state of its own. Each call is first offered to PatchProxy and skips the view when
 * a patch reports isSupport.
 */
package com.evmeto.tribe.module.publish.view.presenter;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.tribe.module.publish.view.mvp.RichContentTitleContract;

public class RichContentTitlePresenter implements RichContentTitleContract.IPresenter {
    public static PatchRedirect patchRedirect;

    public RichContentTitleContract.IView view;

    public RichContentTitlePresenter(RichContentTitleContract.IView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void setTitle(String title) {
        if (PatchProxy.proxy(new Object[]{title}, this, patchRedirect, false, 4594, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        view.setTitle(title);
    }

    @Override
    public String getTitle() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4595, new Class[0], String.class);
        if (patchProxyResult.isSupport) {
            return (String) patchProxyResult.result;
        }
        // The title is read from the view on each call rather than cached here.
        return view.getTitle();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4596, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        // Only passes onDestroy on, and the view reference is kept after the call.
        view.onDestroy();
    }
}
