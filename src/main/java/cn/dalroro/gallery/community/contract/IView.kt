package cn.dalroro.gallery.community.contract

import cn.dalroro.university.lib.list.ListInfo
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.module.base.mvp.MvpView

interface IView : MvpView {

    fun showContent()

    fun showEmpty()

    fun showLoading(loading: Boolean)

    fun showRefreshing(loading: Boolean)

    fun showError()

    /**
     * Entries in these mutable lists may be null, so views must tolerate null items.
     */
    fun appendItems(newItems: MutableList<ListInfo?>)

    fun showLoadMore(loading: Boolean)

    fun showItems(items: MutableList<ListInfo?>)

    companion object {
        val patchRedirect: PatchRedirect? = null
    }
}
