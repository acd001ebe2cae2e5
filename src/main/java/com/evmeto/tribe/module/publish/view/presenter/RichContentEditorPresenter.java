/*
 * Thin presenter for the rich-text body editor. It stores the view, registers itself with it, and
 * forwards content, activity lookup and activity results straight to the view without keeping any
 * state. Each method first calls PatchProxy, and if the result's isSupport is set it returns the
 * patched value or returns early instead of reaching the view.
 */
package com.evmeto.tribe.module.publish.view.presenter;

import android.app.Activity;
import android.content.Intent;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.lib.huskar.core.PatchProxyResult;
import com.evmeto.tribe.module.publish.view.mvp.RichContentEditorContract;

public class RichContentEditorPresenter implements RichContentEditorContract.IPresenter {
    public static PatchRedirect patchRedirect;

    public RichContentEditorContract.IView view;

    public RichContentEditorPresenter(RichContentEditorContract.IView view) {
        // Here the view is stored before setPresenter is called, so the view field is already set
        // if setPresenter calls back into this presenter.
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void setContent(String content) {
        if (PatchProxy.proxy(new Object[]{content}, this, patchRedirect, false, 4877, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        view.setContent(content);
    }

    @Override
    public String getContent() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4878, new Class[0], String.class);
        if (patchProxyResult.isSupport) {
            return (String) patchProxyResult.result;
        }
        return view.getContent();
    }

    @Override
    public Activity getActivity() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4879, new Class[0], Activity.class);
        if (patchProxyResult.isSupport) {
            return (Activity) patchProxyResult.result;
        }
        return view.getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 4880, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupport) {
            return;
        }
        // Request and result codes are not filtered here, and the view decides what to handle.
        view.onActivityResult(requestCode, resultCode, data);
    }
}
