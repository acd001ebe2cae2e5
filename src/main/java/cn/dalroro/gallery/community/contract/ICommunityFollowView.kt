/*
 * Callbacks the follow presenter uses to draw its feed: whole lists come as a nullable List or a
 * MutableList, extra pages come through appendItems, and three separate boolean toggles cover
 * loading, refreshing and load-more.
 */
package cn.dalroro.gallery.community.contract

import cn.dalroro.university.lib.list.ListInfo
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.module.base.mvp.MvpView

interface ICommunityFollowView : MvpView {

    fun showFollowItems(items: List<ListInfo>?)

    fun showEmpty()

    fun showLoading(loading: Boolean)

    fun showRefreshing(loading: Boolean)

    fun showError()

    fun appendItems(newItems: MutableList<ListInfo>)

    fun showLoadMore(loading: Boolean)

    fun showItems(items: MutableList<ListInfo>)

    companion object {
        val patchRedirect: PatchRedirect? = null
    }
}
