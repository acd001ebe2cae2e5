/*
 * Renders one outfit thumbnail in a list. createViewHolder inflates the image item layout into a
 * DressImageViewHolder. bindViewHolder reads the DressImageListInfo at the given position, sizes
 * and rounds the image container, and sets a click that opens the outfit through the home module
 * API and records a dot event. It then loads the cover as a GIF or as a resized still image. Each
 * method first calls PatchProxy.proxy and returns early when the result reports isSupport.
 */
package cn.dalroro.usercenter.homepage.pub.dress

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem
import cn.dalroro.university.lib.list.ListViewHolder
import cn.dalroro.usercenter.homepage.dot.HomepageDot
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.huskar.core.PatchProxy
import com.evmeto.lib.image.DYImageLoader
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.tribe.lib.util.OssImageUtils
import com.evmeto.tribe.module.usercenter.R
import com.dranorex.api.home.IModuleHomeApi

class DressImageItem : ListItem {

    /**
     * 加载图片
     * */
    private fun loadImage(holder: DressImageViewHolder, url: String?) {
        // Called only from bindViewHolder, for covers that do not contain ".gif".
        if (PatchProxy.proxy(arrayOf(holder, url), this, patchRedirect, false, 3998, arrayOf(DressImageViewHolder::class.java, String::class.java), Void.TYPE).isSupport) {
            return
        }
        DYImageLoader.getInstance().loadImage(holder.imageView!!.context, holder.imageView, OssImageUtils.appendBigResize(url))
    }

    override fun createViewHolder(context: Context?, parent: ViewGroup?, viewType: Int): ListViewHolder {
       // When the PatchProxy result reports isSupport, its result is returned as the holder and no
       // layout is inflated.
       val  patch =  PatchProxy.proxy(arrayOf(context, parent, viewType), this, patchRedirect,false, 3996, arrayOf(Context::class.java, ViewGroup::class.java, Int::class.javaPrimitiveType),ListViewHolder::class.java)
       if (patch.isSupport){
        return patch.result as ListViewHolder
       }

        // attachToRoot is false, so the RecyclerView adds the view itself, and parent is used only
        // to resolve the layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.dress_item_image, parent, false)
        return DressImageViewHolder(view)
    }

    override fun bindViewHolder(context: Context?, holder: ListViewHolder?, position: Int, list: MutableList<ListInfo>?) {
        if (PatchProxy.proxy(arrayOf(context, holder, position, list), this, patchRedirect, false, 3997, arrayOf(Context::class.java, ListViewHolder::class.java, Int::class.javaPrimitiveType, List::class.java),Void.TYPE).isSupport){
            return
        }
        // A null list gives a null item, which fails the type check below, so nothing is bound.
        val itemInfo = list?.get(position)
        if (holder is DressImageViewHolder && itemInfo is DressImageListInfo) {
            val lp = itemInfo
            // Only positive sizes override the inflated layout params, so a width or height of 0
            // leaves the size and scale type unchanged. From DressListItemViewHolder both values
            // are 80dp, so the container becomes a fixed 80dp square with 8dp rounded corners and
            // a center-cropped image.
            if (lp.width > 0 && lp.height > 0) {
                holder.imageViewLayout?.layoutParams = ConstraintLayout.LayoutParams(lp.width, lp.height)
                holder.imageViewLayout?.setRadius(DYDensityUtils.dip2px(8f))
                holder.imageView?.setActualImageScaleType(ImageView.ScaleType.CENTER_CROP)
                holder.imageView?.scaleType = ImageView.ScaleType.CENTER_CROP
            }
            // Each bind sets a new listener that replaces the previous one, so a recycled view
            // never keeps an earlier item's click.
            holder.imageView?.setOnClickListener(object :View.OnClickListener {
                override fun onClick(view: View?) {

                    if (PatchProxy.proxy(arrayOf(view), this, patchRedirect,false, 3918, arrayOf(View::class.java),Void.TYPE).isSupport) {
                        return
                    }
                    // Without records there is nothing to open and the click does nothing. The dot
                    // event sends the position one-based, so position 0 is sent as "1".
                    if (itemInfo.records != null) {
                        val apiHome = DYRouter.getInstance().navigation(IModuleHomeApi::class.java)
                        apiHome?.showCollocation(holder.imageView!!.context,
                            false, itemInfo.records
                        )
                        HomepageDot.dotDressClick(itemInfo.records?.id.toString(), itemInfo.records?.uid.toString(), (position + 1).toString())
                    }
                }

            })
            // A cover that contains ".gif" anywhere, not only as its suffix, goes to the GIF
            // loader with appendWebpStyle. All other covers, including a null cover, go to
            // loadImage.
            if (itemInfo.cover != null && itemInfo.cover!!.contains(".gif")) {
                DYImageLoader.getInstance().loadGifImage(context, holder.imageView, OssImageUtils.appendWebpStyle(itemInfo.cover))
            } else {
                loadImage(holder, itemInfo.cover)
            }
        }
    }

    /**
     * Returns 1001, the same value that DressImageListInfo assigns to itemType.
     */
    override fun getItemType(): Int {
        return 1001
    }
    companion object {
        /**
         * This field is passed to every PatchProxy.proxy call in the class, including the one in
         * the click listener.
         */
        var patchRedirect: PatchRedirect? = null
    }
}
