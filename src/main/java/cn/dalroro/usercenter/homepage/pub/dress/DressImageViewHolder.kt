/*
 * Looks up the thumbnail's image view and its rounded container once, when the holder is created,
 * so that DressImageItem can size, round and load them on each bind.
 */
package cn.dalroro.usercenter.homepage.pub.dress

import android.view.View
import cn.dalroro.university.lib.list.ListViewHolder
import com.dalroro.tribe.view.RCRelativeLayout
import com.evmeto.lib.huskar.base.PatchRedirect
import com.evmeto.lib.image.view.DYImageView
import com.evmeto.tribe.module.usercenter.R

class DressImageViewHolder(itemView: View) : ListViewHolder(itemView) {

         /**
          * Both lookups use nullable casts, so a layout that lacks either id yields null for that
          * field.
          */
         val imageView:DYImageView? = itemView.findViewById(R.id.image_view) as DYImageView?

         val imageViewLayout:RCRelativeLayout? =
        itemView.findViewById(R.id.image_view_layout) as RCRelativeLayout?
    companion object{
        var patchRedirect: PatchRedirect? = null
    }
}
