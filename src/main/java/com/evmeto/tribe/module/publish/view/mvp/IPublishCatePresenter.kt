/*
 * Contract for the category presenter: it takes CateItem lists with an optional category id and
 * reports the selected position, which may be null.
 */
package com.evmeto.tribe.module.publish.view.mvp

import cn.dalroro.gallery.api.community.CateItem

interface IPublishCatePresenter {

    /**
     * 显示分类列表
     */
    fun showCategories(categories: MutableList<CateItem>,categoryId:String?)

    /**
     * 刷新分类列表
     */
    fun refreshCategories(categories: MutableList<CateItem>,categoryId:String?)

    /**
     * 选中的Position
     */
    fun getSelectPosition():Int?

}
