/*
 * Declares the presenter contract for fetching a user's supplementary profile data.
 */
package cn.dalroro.usercenter.homepage.profile

import com.evmeto.module.base.mvp.MvpPresenter

interface IPresenter : MvpPresenter<IView> {
    /**
     * 请求用户补充资料
     */
    fun requestUserExt(userId: String?)
}
