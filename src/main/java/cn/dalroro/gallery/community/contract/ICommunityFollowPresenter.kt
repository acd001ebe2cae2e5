/*
 * Implementations bind to ICommunityFollowView through MvpPresenter; every method returns Unit, so
 * results reach the screen only through that view's callbacks.
 */
package cn.dalroro.gallery.community.contract

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.module.base.mvp.MvpPresenter

/**
 * Drives ICommunityFollowView with load, refresh, load-more and cloth-update actions.
 */
interface ICommunityFollowPresenter : MvpPresenter<ICommunityFollowView> {

    fun loadMoreFollow()

    fun refreshFollowList()

    fun loadFollowList()

    fun loadClothUpdates()

    companion object {
        val patchRedirect: PatchRedirect? = null
    }
}
