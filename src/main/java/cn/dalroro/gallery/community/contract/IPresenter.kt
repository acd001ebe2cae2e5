/*
 * Presenter for IView with a plain load and a search taking a nullable keyword and a required
 * type.
 */
package cn.dalroro.gallery.community.contract

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.module.base.mvp.MvpPresenter

interface IPresenter : MvpPresenter<IView> {

    fun load()

    fun search(keyword: String?, type: String)

    companion object {
        val patchRedirect: PatchRedirect? = null
    }
}
