/*
 * Holds one inflated recommend image row and looks up its ScrollParallaxImageView once, at
 * construction, so the adapter can size it, handle clicks and load into it.
 */
package cn.dalroro.gallery.community.item

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.dalroro.gallery.community.R
import com.dalroro.tribe.view.scrollparallax.ScrollParallaxImageView
import com.evmeto.lib.huskar.base.PatchRedirect

class CommunityRecommendImageViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    companion object {
        @JvmField
        var patchRedirect: PatchRedirect? = null
    }

    /**
     * A row layout without this id fails here, because the non-null type rejects a null lookup.
     */
    val parallaxImageView: ScrollParallaxImageView = itemView.findViewById(
        R.id.scroll_parallax_image_view
    )

}
