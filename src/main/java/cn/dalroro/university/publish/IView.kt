/*
 * View contract that receives the loaded category list and detail; either argument may be null.
 */
package cn.dalroro.university.publish

import cn.dalroro.gallery.api.community.CateItem
import cn.dalroro.gallery.api.community.DetailInfoBean
import com.evmeto.module.base.mvp.MvpView

interface IView : MvpView {

    fun showCategories(categories : List<CateItem>?)
    fun showDetail(detail : DetailInfoBean?)


}
