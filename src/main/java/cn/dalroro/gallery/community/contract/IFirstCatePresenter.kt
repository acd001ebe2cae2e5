/*
 * Presenter with a single entry point; loadFirstCate returns nothing, so its output reaches
 * IFirstCateView.
 */
package cn.dalroro.gallery.community.contract

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.module.base.mvp.MvpPresenter

interface IFirstCatePresenter : MvpPresenter<IFirstCateView> {

    fun loadFirstCate()

    companion object {
        val patchRedirect: PatchRedirect? = null
    }
}
