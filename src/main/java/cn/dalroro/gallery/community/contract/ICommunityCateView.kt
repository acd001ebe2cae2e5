package cn.dalroro.gallery.community.contract

import cn.dalroro.gallery.api.community.CateItem
import cn.dalroro.gallery.community.bean.HotWordBean
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.module.base.mvp.MvpView

interface ICommunityCateView : MvpView {

    fun showHotWords(words: HotWordBean?)

    fun showStatus(status: Int)

    /**
     * items may be null; isPageResume makes the view select the square tab instead of keeping
     * the current tab or moving to the category last asked for.
     */
    fun showCateItems(items: List<CateItem>?, isPageResume: Boolean)

    fun showMessage(message: String?)

    companion object {
        val patchRedirect: PatchRedirect? = null
    }
}
