/*
 * Presenter contract bound to IView that fetches the message count on request.
 */
package cn.dalroro.university.message.center

import com.evmeto.module.base.mvp.MvpPresenter

interface IPresenter: MvpPresenter<IView> {
    fun requestMessageCount()
}
