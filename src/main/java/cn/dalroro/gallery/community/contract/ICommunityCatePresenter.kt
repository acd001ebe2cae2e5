package cn.dalroro.gallery.community.contract

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.module.base.mvp.MvpPresenter

/**
 * Drives ICommunityCateView with the hot words, the category tabs, the newest content of the
 * up-new category and the dress card count.
 */
interface ICommunityCatePresenter : MvpPresenter<ICommunityCateView> {

    fun loadHotWords()

    fun loadCateList(isPageResume: Boolean)

    fun loadUpNewContent()

    fun loadCardCount()

    companion object {
        val patchRedirect: PatchRedirect? = null
    }
}
