package cn.dalroro.gallery.community.contract

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.module.base.mvp.MvpPresenter

/**
 * Drives ICommunityCateView with category loading and paging through refresh and loadMore.
 */
interface ICommunityCatePresenter : MvpPresenter<ICommunityCateView> {

    fun loadCategories()

    fun setLoading(loading: Boolean)

    fun refresh()

    fun loadMore()

    companion object {
        val patchRedirect: PatchRedirect? = null
    }
}
