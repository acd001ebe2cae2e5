/*
 * Builds and binds one page of a looping banner. createView makes a fixed-size image view with a
 * placeholder, and updateUI casts the page data to ResourceItem and hands it to bindImage, which
 * loads the image and sets the click handling. On click the banner click is reported with the
 * section title, then an "ad" link whose last path segment is "jump" is routed through the push
 * provider using its route query value, and an http or https link opens in H5WebActivity; any
 * other link does nothing.
 */
package cn.dalroro.gallery.community.item

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import cn.dalroro.gallery.community.R
import cn.dalroro.gallery.community.dot.CommunityDot
import cn.dalroro.university.lib.launch.UriParseUtil
import cn.dalroro.university.push.provider.IPushProvider
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.image.DYImageLoader
import com.evmeto.lib.image.view.DYImageView
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.utils.DYWindowUtils
import com.evmeto.tribe.lib.util.OssImageUtils
import com.dranorex.api.home.ResourceItem
import tv.douyu.lib.ui.loopbannner.CBPageAdapter
import tv.douyu.view.activity.webview.H5WebActivity

class BannerViewHolder(private val title: String?) : CBPageAdapter.Holder<Any> {

    /**
     * Set only by createView, so bindImage must run after createView on the same holder, or
     * reading it throws.
     */
    private lateinit var dyImageView: DYImageView

    companion object {
        var patchRedirect: PatchRedirect? = null
    }

    override fun createView(context: Context?): View {
        // When PatchProxy reports this call as supported, its result replaces the body.
        var patchProxy = PatchProxy.proxy(arrayOf<Any?>(context), this, patchRedirect, false, 1491, arrayOf<Class<*>>(Context::class.java), View::class.java)
        if (patchProxy.isSupport) return patchProxy.result as View
        dyImageView = DYImageView(context);
        val widthMargin = DYDensityUtils.dp2px(32f)
        // Card spans the screen width less 32dp; at 3x density on a 1080px screen that is 1080 -
        // 96 = 984px wide, and 130dp gives 390px tall.
        val cardWidth = DYWindowUtils.getScreenWidth() - widthMargin
        val cardHeight = DYDensityUtils.dp2px(130f);
        val itemParams = ConstraintLayout.LayoutParams(cardWidth, cardHeight)
        dyImageView.layoutParams = itemParams
        dyImageView.setPlaceholderImage(context?.getDrawable(R.drawable.default_place_holder))
        return dyImageView
    }

    override fun updateUI(context: Context?, i: Int, data: Any?) {
        var patchProxy = PatchProxy.proxy(arrayOf<Any?>(context, i, data), this, patchRedirect, false, 1490, arrayOf<Class<*>>(Context::class.java, Int::class.java, Any::class.java), Void.TYPE)
        if (patchProxy.isSupport) return
        // A null data passes the cast, but data of any type other than ResourceItem throws here.
        bindImage(context, i, data as ResourceItem?)
    }

    fun bindImage(context: Context?, pos: Int, data: ResourceItem?) {
        var patchProxy = PatchProxy.proxy(arrayOf<Any?>(context, pos, data), this, patchRedirect, false, 1489, arrayOf<Class<*>>(Context::class.java, Int::class.java, ResourceItem::class.java), Void.TYPE)
        if (patchProxy.isSupport) return
        DYImageLoader.getInstance().loadImage(context, dyImageView, OssImageUtils.buildImageUrl(data?.imgUrl, "", OssImageUtils.ImageScale.BIG));
        // Each bind replaces the listener, so a click always uses the data from the latest bind.
        dyImageView.setOnClickListener {
            var patchProxy = PatchProxy.proxy(arrayOf<Any?>(it), this, patchRedirect, false, 1493, arrayOf<Class<*>>(View::class.java), Void.TYPE)
            if (patchProxy.isSupport) return@setOnClickListener
            CommunityDot.reportActivityBannerClick(title, data?.resourceId)
            // The click is reported before this check, so a null jumpUrl is still counted but
            // leads nowhere.
            var uri = Uri.parse(data?.jumpUrl ?: return@setOnClickListener)
            if (uri.scheme == "ad" && uri.lastPathSegment == "jump") {
                // The query of the whole link is parsed; its route value picks the target, and the
                // full link is passed on as well.
                val params = UriParseUtil.parseQuery(data?.jumpUrl)
                val target = params?.get("route")
                // Without a route value or a context, an ad link does nothing.
                if (target != null && context != null) {
                    data?.jumpUrl?.let { jump ->
                        DYRouter.getInstance().navigation(IPushProvider::class.java)
                                ?.registerPush(target, params, "banner", context, jump)
                    }
                }
            } else if (uri.scheme == "http" || uri.scheme == "https") {
                H5WebActivity.startWebView(context, data?.jumpUrl);
            }
        }
    }
}
