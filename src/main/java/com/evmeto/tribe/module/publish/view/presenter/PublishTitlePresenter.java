/*
 * Connects a title input view with a CallBack supplied by the caller. The setters push the title,
 * hint and enabled state into the view, while cancel and submit are forwarded to the callback's
 * cancel and onConfirm. Both the view and the callback are null-checked before use, so with a null
 * callback cancel and submit do nothing. Each method first lets PatchProxy take over the call when
 * a patch reports isSupport.
 */
package com.evmeto.tribe.module.publish.view.presenter;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.lib.huskar.core.PatchProxy;
import com.evmeto.tribe.module.publish.view.mvp.PublishTitleContract;

public class PublishTitlePresenter implements PublishTitleContract.IPresenter {
    public static PatchRedirect patchRedirect;

    public PublishTitleContract.IView view;
    public CallBack callBack;

    public PublishTitlePresenter(PublishTitleContract.IView view, CallBack callBack) {
        view.setPresenter(this);
        this.view = view;
        this.callBack = callBack;
    }

    @Override
    public void setTitleEnabled(boolean enabled) {
        // The boolean is boxed as a Byte holding 1 or 0, while the declared parameter type is
        // Boolean.TYPE.
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 4540, new Class[]{Boolean.TYPE}, Void.TYPE).isSupport) {
            return;
        }
        if (view != null) {
            view.setTitleEnabled(enabled);
        }
    }

    @Override
    public void setTitleHint(String title) {
        if (PatchProxy.proxy(new Object[]{title}, this, patchRedirect, false, 4542, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        if (view != null) {
            view.setHint(title);
        }
    }

    @Override
    public void cancel() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4543, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        if (this.callBack != null) {
            this.callBack.cancel();
        }
    }

    @Override
    public void submit() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 4544, new Class[0], Void.TYPE).isSupport) {
            return;
        }
        if (this.callBack != null) {
            this.callBack.onConfirm();
        }
    }

    @Override
    public void setTitle(String title) {
        if (PatchProxy.proxy(new Object[]{title}, this, patchRedirect, false, 4541, new Class[]{String.class}, Void.TYPE).isSupport) {
            return;
        }
        if (view != null) {
            view.setTitle(title);
        }
    }

    /**
     * Receives the calls forwarded by submit (as onConfirm) and by cancel. Neither call carries
     * the title.
     */
    public interface CallBack {
        PatchRedirect patchRedirect = null;

        void cancel();

        void onConfirm();
    }

}
