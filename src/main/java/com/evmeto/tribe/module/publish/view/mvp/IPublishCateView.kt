/*
 * Contract for the category view. Unlike the presenter, it receives the already resolved category
 * name rather than an id, and its selected position is a non-null Int.
 */
package com.evmeto.tribe.module.publish.view.mvp

import cn.dalroro.gallery.api.community.CateItem
import com.evmeto.tribe.module.publish.view.base.BaseView

interface IPublishCateView : BaseView<IPublishCatePresenter> {

    /**
     * 显示分类列表
     */
    fun showCategories(categories: MutableList<CateItem>, name: String?)

    /**
     * 刷新分类列表
     */
    fun refreshCategories(categories: MutableList<CateItem>, name: String?)

    /**
     * 选中的Position
     */
    fun getSelectPosition():Int

}
