package cn.dalroro.gallery.community.contract

import cn.dalroro.gallery.api.community.CateItem
import cn.dalroro.gallery.community.bean.HotWordBean
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.module.base.mvp.MvpView

interface ICommunityCateView : MvpView {

    fun showHotWords(words: HotWordBean?)

    fun showStatus(status: Int)

    /**
     * items may be null; hasMore tells the view whether to offer further pages.
     */
    fun showCateItems(items: List<CateItem>?, hasMore: Boolean)

    fun showMessage(message: String?)

    companion object {
        val patchRedirect: PatchRedirect? = null
    }
}
