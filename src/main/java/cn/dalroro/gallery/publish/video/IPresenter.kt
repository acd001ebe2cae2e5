/*
 * Contract for the video-publishing presenter: it loads one content detail by id, plus the
 * category list.
 */
package cn.dalroro.gallery.publish.video

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.module.base.mvp.MvpPresenter

interface IPresenter :MvpPresenter<IView>{
    companion object{
        var patchRedirect:PatchRedirect? = null
    }
    fun loadDetail(contentId:String)

    fun loadCategories()
}
