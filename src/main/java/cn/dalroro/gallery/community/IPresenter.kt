/*
 * Contract for the community screen: loadCommunity fetches the first page, and loadRecommendList
 * pages further recommendations for an IView.
 */
package cn.dalroro.gallery.community

import com.evmeto.module.base.mvp.MvpPresenter

interface IPresenter : MvpPresenter<IView> {
    fun loadRecommendList()
    fun loadCommunity()
}
