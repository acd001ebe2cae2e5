/*
 * Implements IModuleCommunityApi, annotated with @Route, as a factory that supplies community list
 * infos, list items and a category fragment. Every method first passes its call to
 * PatchProxy.proxy together with the shared companion patchRedirect. If the returned result
 * reports isSupport, that result is cast to the declared return type and returned; otherwise the
 * method builds its default community object. The three ListInfo factories pass the DetailInfoBean
 * and homePage flag straight into their list info, and the header, footer and empty items are all
 * built from the same title string and "0".
 */
package cn.dalroro.gallery

import android.os.Bundle

import androidx.fragment.app.Fragment

import cn.dalroro.gallery.api.community.DetailInfoBean
import cn.dalroro.gallery.api.community.IModuleCommunityApi
import cn.dalroro.gallery.community.fragment.CommunityCateFragment
import cn.dalroro.gallery.community.item.CommunityMoodItem
import cn.dalroro.gallery.community.item.CommunityMoodListInfo
import cn.dalroro.gallery.community.item.CommunityRecommendInfo
import cn.dalroro.gallery.community.item.CommunityRecommendItem
import cn.dalroro.gallery.community.item.CommunityVideoItem
import cn.dalroro.gallery.community.item.CommunityVideoListInfo
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem

import com.evmeto.lib.dyrouter.annotation.Route
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy

@Route
class ModuleCommunity : IModuleCommunityApi {

    companion object {
        /**
         * Every method here hands this value to PatchProxy.proxy. This class never assigns it, so
         * it stays null unless it is set elsewhere.
         */
        var patchRedirect: PatchRedirect? = null
    }

    override fun createListInfo(bean: DetailInfoBean, homePage: Boolean): ListInfo {
        // homePage goes into the argument array as byte 1 or 0, while the type array still lists
        // Boolean.
        val patchProxyResult =
                PatchProxy.proxy(arrayOf(bean, if (homePage) 1.toByte() else 0.toByte()), this, patchRedirect, false, 1409, arrayOf<Class<*>>(DetailInfoBean::class.java, Boolean::class.java), ListInfo::class.java)
        if (patchProxyResult.isSupport) {
            // The cast assumes the redirected result is a ListInfo; any other type throws
            // ClassCastException here.
            return patchProxyResult.result as ListInfo
        }
        // The default is a mood list info built from the bean and flag exactly as given.
        return CommunityMoodListInfo(bean, homePage)
    }

    override fun createHeaderItem(): ListItem {
        val patchProxyResult =
                PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 1407, arrayOf(), ListItem::class.java)
        if (patchProxyResult.isSupport) {
            return patchProxyResult.result as ListItem
        }
        // The header default is a video item. The footer and empty items use the same arguments
        // but build recommend and mood items.
        return CommunityVideoItem("动态", "0")
    }

    override fun createCardListInfo(bean: DetailInfoBean, homePage: Boolean): ListInfo {
        val patchProxyResult =
                PatchProxy.proxy(arrayOf(bean, if (homePage) 1.toByte() else 0.toByte()), this, patchRedirect, false, 1408, arrayOf<Class<*>>(DetailInfoBean::class.java, Boolean::class.java), ListInfo::class.java)
        if (patchProxyResult.isSupport) {
            return patchProxyResult.result as ListInfo
        }
        // The default passes homePage through the named isHomePage parameter.
        return CommunityRecommendInfo(bean, isHomePage = homePage)
    }

    override fun createFragment(bundle: Bundle): Fragment {
        val patchProxyResult =
                PatchProxy.proxy(arrayOf(bundle), this, patchRedirect, false, 1404, arrayOf<Class<*>>(Bundle::class.java), Fragment::class.java)
        if (patchProxyResult.isSupport) {
            return patchProxyResult.result as Fragment
        }
        // The Bundle goes to CommunityCateFragment.newInstance unchanged.
        return CommunityCateFragment.newInstance(bundle)
    }

    override fun createFooterItem(): ListItem {
        val patchProxyResult =
                PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 1405, arrayOf(), ListItem::class.java)
        if (patchProxyResult.isSupport) {
            return patchProxyResult.result as ListItem
        }
        return CommunityRecommendItem("动态", "0")
    }

    override fun createEmptyItem(): ListItem {
        val patchProxyResult =
                PatchProxy.proxy(arrayOf(), this, patchRedirect, false, 1406, arrayOf(), ListItem::class.java)
        if (patchProxyResult.isSupport) {
            return patchProxyResult.result as ListItem
        }
        return CommunityMoodItem("动态", "0")
    }

    override fun createFeedListInfo(bean: DetailInfoBean, homePage: Boolean): ListInfo {
        val patchProxyResult =
                PatchProxy.proxy(arrayOf(bean, if (homePage) 1.toByte() else 0.toByte()), this, patchRedirect, false, 1410, arrayOf<Class<*>>(DetailInfoBean::class.java, Boolean::class.java), ListInfo::class.java)
        if (patchProxyResult.isSupport) {
            return patchProxyResult.result as ListInfo
        }
        // The feed default is a video list info.
        return CommunityVideoListInfo(bean, homePage)
    }

}
