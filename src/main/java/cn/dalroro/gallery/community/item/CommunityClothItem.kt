/*
 * A ListItem for view type 1002 that inflates the mood image layout into a
 * CommunityImageViewHolder. It binds CommunityClothListInfo rows: it fixes the cell size and
 * rounded corners when the row has a size, then loads the row's image.
 */
package cn.dalroro.gallery.community.item

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.dalroro.gallery.api.community.CollocationImage
import cn.dalroro.gallery.community.R
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem
import cn.dalroro.university.lib.list.ListViewHolder
import com.evmeto.lib.image.DYImageLoader
import com.evmeto.lib.utils.DYDensityUtils

/**
 * Renders the cloth cells of a follow-feed dress row. clothImageList is the row's whole image
 * list; the cells shown come from the CommunityClothListInfo entries.
 */
class CommunityClothItem(val clothImageList: List<CollocationImage>?) : ListItem {

    override fun getItemType(): Int {
        return 1002
    }

    override fun createViewHolder(context: Context?, parent: ViewGroup?, viewType: Int): ListViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.community_item_mood_image, parent, false)
        return CommunityImageViewHolder(view)
    }

    override fun bindViewHolder(context: Context?, holder: ListViewHolder?, position: Int, list: MutableList<ListInfo>?) {
        // getOrNull makes an out-of-range position or a null list bind nothing.
        val info = list?.getOrNull(position)
        if (holder is CommunityImageViewHolder && info is CommunityClothListInfo) {
            // Only a positive width and height resize the cell; for example, 300 by 400 px sets
            // both the container and the image to 300 by 400. Otherwise a recycled holder keeps
            // the size, radius and scale type of its previous row.
            if (info.width > 0 && info.height > 0) {
                holder.imageViewLayout?.layoutParams = ConstraintLayout.LayoutParams(info.width, info.height)
                holder.imageView?.layoutParams?.apply {
                    width = info.width
                    height = info.height
                }
                holder.imageViewLayout?.setRadius(DYDensityUtils.dip2px(8f))
                holder.imageView?.scaleType = ImageView.ScaleType.CENTER_CROP
            }
            DYImageLoader.getInstance().loadImage(context, holder.imageView, info.imageUrl)
        }
    }
}
