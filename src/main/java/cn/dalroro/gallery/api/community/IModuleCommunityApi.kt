/*
 * Factory contract for a community module's UI. It creates a fragment from a Bundle, plus header,
 * footer and empty list items. It has three ListInfo builders, each taking a DetailInfoBean and a
 * flag that controls whether a report button is included.
 */
package cn.dalroro.gallery.api.community

import android.os.Bundle
import androidx.fragment.app.Fragment
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem
import com.evmeto.lib.dyrouter.api.IDYProvider
import com.evmeto.lib.huskar.base.PatchRedirect

interface IModuleCommunityApi : IDYProvider {
    fun createFragment(bundle: Bundle): Fragment
    fun createHeaderItem(): ListItem
    fun createFooterItem(): ListItem
    fun createEmptyItem(): ListItem
    fun createListInfo(detailInfoBean: DetailInfoBean, needReportButton: Boolean): ListInfo
    fun createCardListInfo(detailInfoBean: DetailInfoBean, needReportButton: Boolean): ListInfo
    fun createFeedListInfo(detailInfoBean: DetailInfoBean, needReportButton: Boolean): ListInfo

    companion object {
        @JvmField
        val patchRedirect: PatchRedirect? = null
    }
}
