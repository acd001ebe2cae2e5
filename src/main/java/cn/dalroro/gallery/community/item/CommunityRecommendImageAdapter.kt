/*
 * Binds a list of CommunityRecommendImageInfo to full-width parallax image rows.
 * onCreateViewHolder inflates rows through createHolder, and onBindViewHolder hands each row to
 * bindItem. bindItem sizes the view from the image URL, attaches a click handler and loads the
 * picture through loadImage. The click handler sends one of two CommunityDot reports, chosen by
 * od, then opens the feed detail page for the item's contentId. Every method first calls
 * PatchProxy and, when the result isSupport, returns early with that result instead of running its
 * own body.
 */
package cn.dalroro.gallery.community.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Constraints
import androidx.recyclerview.widget.RecyclerView
import cn.dalroro.gallery.community.R
import cn.dalroro.gallery.community.dot.CommunityDot
import com.bumptech.glide.Glide
import com.dalroro.tribe.view.scrollparallax.VerticalMovingStyle
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.utils.DYNumberUtils
import com.evmeto.lib.utils.DYWindowUtils
import com.evmeto.tribe.lib.util.OssImageUtils
import com.dranorex.sdk.flutter.FlutterPageManager

class CommunityRecommendImageAdapter(
    data: List<CommunityRecommendImageInfo>,
    val od: String?,
    val title: String?,
    val otherTypeSize: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Shared by every instance; it is passed as the redirect argument of each PatchProxy.proxy
     * call below.
     */
    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    /**
     * Assigning only swaps the list and does not notify the adapter, so callers must tell
     * RecyclerView about the change themselves.
     */
    var data: List<CommunityRecommendImageInfo> = data
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, patchRedirect, false, 1603, arrayOf(List::class.java), Void.TYPE).isSupport) return
            field = value
        }

    override fun getItemCount(): Int {
        val patchProxyResult =
            PatchProxy.proxy(arrayOf<Any>(), this, patchRedirect, false, 1599, arrayOf<Class<*>>(), Int::class.java)
        if (patchProxyResult.isSupport) {
            return patchProxyResult.result as Int
        }
        return data.size
    }

    fun bindItem(holder: CommunityRecommendImageViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf(holder, position), this, patchRedirect, false, 1600, arrayOf(
                CommunityRecommendImageViewHolder::class.java, Integer.TYPE), Void.TYPE).isSupport) {
            return
        }
        // position must be a valid index into data. info is captured by the click listener below,
        // so a click reports the item from this bind.
        val info = data[position]
        val size = OssImageUtils.parseImageSize(info.image)
        // When the URL gives no size, or its parts are not numeric, the layout params are left
        // alone, so a recycled holder keeps the size from its previous bind.
        if (size != null) {
            val width = size[0]
            val height = size[1]
            if (DYNumberUtils.isNumeric(width) && DYNumberUtils.isNumeric(height)) {
                // The parsed width and height are only checked, not used. The row width is the
                // screen width less 16 dp on each side, and the height is three quarters of that
                // plus 120 dp. With a 1080 px screen where dip2px(32f) gives 96 and dip2px(120f)
                // gives 360, the width is 984 and the height is 738 + 360 = 1098.
                val screenWidth = (DYWindowUtils.getScreenWidth() - DYDensityUtils.dip2px(16 * 2f)).toDouble()
                val imageParams = screenWidth * 3 / 4 + DYDensityUtils.dip2px(120f)
                holder.parallaxImageView.setParallaxStyles(VerticalMovingStyle())
                val layoutParams = Constraints.LayoutParams(
                    screenWidth.toInt(),
                    imageParams.toInt()
                )
                holder.parallaxImageView.layoutParams = layoutParams
            }
        }
        // Set again on every bind, replacing the listener left from the holder's previous item.
        holder.parallaxImageView.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                if (PatchProxy.proxy(arrayOf(v), this, patchRedirect, false, 1634, arrayOf(
                        View::class.java), Void.TYPE).isSupport) {
                    return
                }
                val params = HashMap<String, String>()
                params["contentId"] = info.contentId
                params["contentType"] = "4"

                // Comparing od with a fixed string picks the report: the matching branch sends
                // uid, and the other sends title and recDotType.
                if (od == "\u52a8\u6001") {
                    // Both reports send a one-based rank that skips otherTypeSize leading entries,
                    // so parentPosition 5 with otherTypeSize 2 gives "4".
                    CommunityDot.reportMyNoteClick(
                        info.contentId,
                        info.uid,
                        (info.parentPosition + 1 - otherTypeSize).toString(),
                        info.contentType
                    )
                } else {
                    CommunityDot.reportNoteClick(
                        title,
                        info.contentId,
                        (info.parentPosition + 1 - otherTypeSize).toString(),
                        info.contentType,
                        info.recDotType
                    )
                }

                // Navigation runs after reporting, using the image view's context and the
                // contentId and contentType params built above.
                FlutterPageManager.openPageWithParams(
                    holder.parallaxImageView.context,
                    "/feed/detail",
                    params
                )
            }
        })
        // Runs on every bind, whether or not the size branch applied new layout params.
        loadImage(holder, info.image)
    }

    fun createHolder(
        parent: ViewGroup,
        viewType: Int
    ): CommunityRecommendImageViewHolder {
        val patchProxyResult = PatchProxy.proxy(arrayOf(parent, viewType), this, patchRedirect, false, 1597, arrayOf(
            ViewGroup::class.java, Integer.TYPE), CommunityRecommendImageViewHolder::class.java)
        if (patchProxyResult.isSupport) {
            return patchProxyResult.result as CommunityRecommendImageViewHolder
        }
        // attachToRoot is false because RecyclerView adds the view itself; parent still supplies
        // the layout params during inflation.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.community_item_recommend_image, parent, false)
        return CommunityRecommendImageViewHolder(view)
    }

    fun loadImage(holder: CommunityRecommendImageViewHolder, url: String) {
        if (PatchProxy.proxy(arrayOf(holder, url), this, patchRedirect, false, 1602, arrayOf(
                CommunityRecommendImageViewHolder::class.java, String::class.java), Void.TYPE).isSupport) {
            return
        }
        // Glide is bound to the view, so the request follows the view's lifecycle, and into() on a
        // reused view replaces any earlier request for that view.
        Glide.with(holder.parallaxImageView)
            .load(CommunityItemUtil.resizeImageUrl(url))
            .into(holder.parallaxImageView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (PatchProxy.proxy(arrayOf(holder, position), this, patchRedirect, false, 1601, arrayOf(
                RecyclerView.ViewHolder::class.java, Integer.TYPE), Void.TYPE).isSupport) {
            return
        }
        // Holders from createHolder are CommunityRecommendImageViewHolder; any other holder type
        // makes this cast throw.
        bindItem(holder as CommunityRecommendImageViewHolder, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val patchProxyResult = PatchProxy.proxy(arrayOf(parent, viewType), this, patchRedirect, false, 1597, arrayOf(
            ViewGroup::class.java, Integer.TYPE), RecyclerView.ViewHolder::class.java)
        if (patchProxyResult.isSupport) {
            return patchProxyResult.result as RecyclerView.ViewHolder
        }
        return createHolder(parent, viewType)
    }

}
