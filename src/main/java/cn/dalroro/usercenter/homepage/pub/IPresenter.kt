/*
 * Presenter contract for a user's published-content list and a cloth list query, with results
 * reported through IView.
 */
package cn.dalroro.usercenter.homepage.pub

import com.evmeto.module.base.mvp.MvpPresenter

interface IPresenter : MvpPresenter<IView> {

    fun loadFirstPage(uid: String?)

    fun loadMore(uid: String?)

    fun loadClothList(
        clothPressId: String,
        filterEmptyCover: String,
        defaultClothTypeCategory: Int
    )


}
