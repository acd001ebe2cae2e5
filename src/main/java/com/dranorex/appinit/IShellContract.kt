/*
 * Declares empty view and presenter interfaces that bind the shell screen to the MVP base types.
 */
package com.dranorex.appinit

import com.evmeto.module.base.mvp.MvpPresenter
import com.evmeto.module.base.mvp.MvpView

interface IShellContract {

    interface IView : MvpView {}

    interface IPresenter : MvpPresenter<IView> {}

}
