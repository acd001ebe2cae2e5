/*
 * Binds a nullable list of CollocationBean into the same image holder the cloth cells use. setData
 * only swaps the list and notifies nothing, so the caller has to notify the adapter for the strip
 * to redraw.
 */
package cn.dalroro.gallery.community.item

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.dalroro.gallery.api.community.CollocationBean
import cn.dalroro.gallery.community.R
import com.dranorex.api.home.IModuleHomeApi
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.image.DYImageLoader
import com.evmeto.lib.utils.DYDensityUtils

/**
 * One cover per collocation in the horizontal strip; a click opens that collocation's detail.
 */
class CommunityCollocationChildAdapter(private var data: List<CollocationBean>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun setData(data: List<CollocationBean>?) {
        this.data = data
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CommunityImageViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.community_item_mood_image, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position beyond the list returns before binding, leaving the holder's old image and
        // click action in place.
        val bean = data?.getOrNull(position) ?: return
        if (holder is CommunityImageViewHolder) {
            holder.imageViewLayout?.setRadius(DYDensityUtils.dip2px(8f))
            // Falls back to the first cloth image when there is no cover; with neither, null goes
            // to the loader.
            val cover = bean.cover ?: bean.clothImageList?.firstOrNull()?.imgUrl
            DYImageLoader.getInstance().loadImage(holder.itemView.context, holder.imageView, cover)
            holder.itemView.setOnClickListener {
                // The router is asked at click time; with no home provider, the click does
                // nothing.
                DYRouter.getInstance().navigation(IModuleHomeApi::class.java)
                    ?.showCollocation(it.context, false, bean)
            }
        }
    }
}
