/*
 * Presenter for picking and cropping a post's cover image that keeps no state of its own. Every
 * call is forwarded to the view, which owns the local path, the URL and the crop size. Except for
 * loadCover, each method first passes its arguments to PatchProxy, and when the result's isSupport
 * is set it returns the patched result instead of reaching the view.
 */
package com.evmeto.tribe.module.publish.view.presenter;

import android.content.Context;
import android.content.Intent;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.tribe.module.publish.view.mvp.PublishImageCoverContract;

public class PublishImageCoverPresenter implements PublishImageCoverContract.IPresenter {
    public static PatchRedirect patchRedirect;
    public PublishImageCoverContract.IView view;

    /**
     * Registers itself with the view before storing it, so the view already holds this presenter
     * while construction is still running.
     */
    public PublishImageCoverPresenter(PublishImageCoverContract.IView view) {
        view.setPresenter(this);
        this.view = view;
    }

    @Override
    public String getPath() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4616, new Class[0], String.class);
        if (patchProxyResult.isSupport) {
            return (String) patchProxyResult.result;
        }
        // The path comes from the view, not from a field here, so it reflects whatever the view
        // holds at the moment of the call.
        return view.getLocalPath();
    }

    @Override
    public String getUrl() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4617, new Class[0], String.class);
        if (patchProxyResult.isSupport) {
            return (String) patchProxyResult.result;
        }
        return view.getUrl();
    }

    @Override
    public void setCropSize(int width, int height) {
        if (PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height)}, this, patchRedirect, false, 4618, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        view.setCropSize(width, height);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 4615, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupport) {
            return;
        }
        // Result handling is left entirely to the view, and this presenter does not inspect the
        // request or result code.
        view.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setUrl(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, patchRedirect, false, 4614, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        view.setUrl(url);
    }

    @Override
    public void loadCover(Context context, int width, int height) {
    }

}
