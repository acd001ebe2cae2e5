package cn.dalroro.gallery.community.contract

import cn.dalroro.university.lib.list.ListInfo
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.module.base.mvp.MvpView

interface IView : MvpView {

    fun showLoading(isLoading: Boolean)

    fun showEmpty(isLoading: Boolean)

    fun showError(isLoading: Boolean)

    /**
     * Replaces the list (first load of the feed).
     */
    fun showData(items: List<ListInfo>)

    /**
     * Appends one page; an empty page means the feed has no more data.
     */
    fun appendData(items: List<ListInfo>)

    fun onRefreshFailed()

    fun onLoadMoreFailed()

    /**
     * The feed of the category marked as new has been shown, so the mark can go.
     */
    fun hideMessage()

    companion object {
        val patchRedirect: PatchRedirect? = null
    }
}
