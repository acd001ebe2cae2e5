/*
 * Extends MvpView with attachPresenter, so a view receives an untyped MvpPresenter rather than
 * BaseView's typed one.
 */
package com.evmeto.tribe.module.publish.view.mvp;

import com.evmeto.lib.huskar.base.PatchRedirect;
import com.evmeto.module.base.mvp.MvpPresenter;
import com.evmeto.module.base.mvp.MvpView;

public interface MvpBaseView extends MvpView {

    public static PatchRedirect patchRedirect = null;

    void attachPresenter(MvpPresenter presenter);
}
