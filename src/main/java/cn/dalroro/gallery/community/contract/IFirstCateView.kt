/*
 * Single callback through which IFirstCatePresenter hands its CateItem list to the screen; the
 * list may arrive null.
 */
package cn.dalroro.gallery.community.contract

import cn.dalroro.gallery.api.community.CateItem
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.module.base.mvp.MvpView

interface IFirstCateView : MvpView {

    fun showFirstCates(items: List<CateItem>?)

    companion object {
        val patchRedirect: PatchRedirect? = null
    }
}
