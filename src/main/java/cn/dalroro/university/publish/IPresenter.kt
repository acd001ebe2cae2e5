/*
 * Presenter contract: load publish categories, or load one detail by nid.
 */
package cn.dalroro.university.publish

import com.evmeto.module.base.mvp.MvpPresenter

interface IPresenter : MvpPresenter<IView> {
    fun loadCategories()
    fun loadDetail(nid : String)

}
