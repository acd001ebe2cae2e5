/*
 * Pairs an MVP view with a presenter bound to that view; neither interface adds methods beyond its
 * base type.
 */
package com.evmeto.tribe.module.publish.contract;

import com.evmeto.module.base.mvp.MvpPresenter;
import com.evmeto.module.base.mvp.MvpView;

public interface ISelectLocationContract {

    interface IView extends MvpView {

    }

    interface IPresenter extends MvpPresenter<IView> {

    }
}
