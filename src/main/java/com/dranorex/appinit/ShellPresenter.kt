/*
 * Presenter for the shell screen, adding nothing to MvpRxPresenter.
 */
package com.dranorex.appinit

import com.evmeto.module.base.mvp.MvpRxPresenter

class ShellPresenter : MvpRxPresenter<IShellContract.IView>(),
        IShellContract.IPresenter {

}
