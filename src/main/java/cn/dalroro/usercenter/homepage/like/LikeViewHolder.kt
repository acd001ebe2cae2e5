/*
 * Holds the views of one liked-item cell: the image, the name, the like count and the clickable
 * root. LikeItem creates it from the item_like layout and fills these fields on each bind.
 */
package cn.dalroro.usercenter.homepage.like

import android.view.View
import android.widget.TextView

import cn.dalroro.university.lib.list.ListViewHolder

import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.image.view.DYImageView
import com.evmeto.tribe.module.usercenter.R

class LikeViewHolder : ListViewHolder {

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    val likeImage: DYImageView //点赞图像

    val nameText: TextView //名字

    val likeCountText: TextView //点赞数目

    /**
     * The cell container that LikeItem sizes and makes clickable.
     */
    val rootView: View


    /**
     * Each view is looked up once here, so the layout must contain all four ids.
     */
    public constructor(itemView: View) : super(itemView) {
        likeImage = itemView.findViewById<DYImageView>(R.id.like_image)
        nameText = itemView.findViewById<TextView>(R.id.like_name)
        likeCountText = itemView.findViewById<TextView>(R.id.like_num)
        rootView = itemView.findViewById<View>(R.id.root_view)
    }

}
