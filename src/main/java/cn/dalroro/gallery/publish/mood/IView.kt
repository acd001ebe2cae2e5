/*
 * View callbacks that receive the category list and an existing article's detail; either may be
 * null.
 */
package cn.dalroro.gallery.publish.mood

import cn.dalroro.gallery.api.community.CateItem
import cn.dalroro.gallery.api.community.DetailInfoBean
import com.evmeto.module.base.mvp.MvpView

interface IView :MvpView{
    fun showCateList(list: List<CateItem>?)

    fun showDetail(bean: DetailInfoBean?)
}
