/*
 * Turns a category id into its name and passes the list on to the view. It registers itself with
 * the view when constructed. Every call does nothing, or returns null, while view is null.
 */
package com.evmeto.tribe.module.publish.view.presenter

import android.text.TextUtils
import cn.dalroro.gallery.api.community.CateItem
import com.evmeto.tribe.module.publish.view.mvp.IPublishCatePresenter
import com.evmeto.tribe.module.publish.view.mvp.IPublishCateView

class PublishCatePresenter(var view: IPublishCateView?) : IPublishCatePresenter {
    init {
        view?.setPresenter(this)
    }

    override fun showCategories(categories: MutableList<CateItem>, categoryId: String?) {
        var categoryName: String ?= null
        categories.forEach {
            // A null or empty id leaves the name null. If several items share the id, the last
            // match wins.
            if (!TextUtils.isEmpty(categoryId) && TextUtils.equals(categoryId, it.id)) {
                categoryName = it.name
            }
        }
        view?.showCategories(categories,categoryName)

    }

    override fun refreshCategories(categories: MutableList<CateItem>, categoryId: String?) {
        var categoryName: String ?= null
        // Same id-to-name lookup as in showCategories.
        categories.forEach {
            if (!TextUtils.isEmpty(categoryId) && TextUtils.equals(categoryId, it.id)) {
                categoryName = it.name
            }
        }
        view?.refreshCategories(categories,categoryName)
    }

    override fun getSelectPosition(): Int?{
        // Null whenever view is null.
        return view?.getSelectPosition()
    }
}
