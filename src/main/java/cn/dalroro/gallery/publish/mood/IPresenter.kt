/*
 * Presenter contract: loads category detail, or an existing article by content id.
 */
package cn.dalroro.gallery.publish.mood

import com.evmeto.module.base.mvp.MvpPresenter

interface IPresenter :MvpPresenter<IView>{

    fun loadDetail()

    fun loadArticle(contentId: String)
}
