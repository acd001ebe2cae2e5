package cn.dalroro.gallery.community.contract

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.module.base.mvp.MvpPresenter

/**
 * Drives ICommunityFollowView with load, refresh, load-more and unfollow actions.
 */
interface ICommunityFollowPresenter : MvpPresenter<ICommunityFollowView> {

    fun loadMoreFollow()

    fun refreshFollowList()

    fun loadFollowList()

    fun unfollow()

    companion object {
        val patchRedirect: PatchRedirect? = null
    }
}
