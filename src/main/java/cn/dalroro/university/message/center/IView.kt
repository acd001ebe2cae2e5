/*
 * View contract: shows a loading state, then the fetched MessageBean, which may be null.
 */
package cn.dalroro.university.message.center

import com.evmeto.module.base.mvp.MvpView
import com.dranorex.api.usercenter.bean.MessageBean

interface IView: MvpView {
    fun showMessageCount(messageBean: MessageBean?)

    fun showLoading()
}
