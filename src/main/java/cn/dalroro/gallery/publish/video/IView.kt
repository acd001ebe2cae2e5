/*
 * Receives the presenter's results: a detail bean, which may be null, and a category list, which
 * may be null.
 */
package cn.dalroro.gallery.publish.video

import cn.dalroro.gallery.api.community.CateItem
import cn.dalroro.gallery.api.community.DetailInfoBean
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.module.base.mvp.MvpView

interface IView : MvpView{
    companion object{
        var patchRedirect:PatchRedirect? = null
    }
    fun showDetail(t: DetailInfoBean?)

    fun showCategories(list: List<CateItem>?)
}
