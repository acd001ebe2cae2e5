/*
 * Adapts a list of WardrobeBean to two kinds of rows: an optional newcomer entry at the top, and
 * user rows with avatar, nickname and formatted hot value. getItemViewType picks the kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder sets the content and click
 * handling for whichever holder it receives.
 */
package cn.dalroro.gallery.community.item

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.dalroro.gallery.api.community.WardrobeBean
import cn.dalroro.gallery.community.R
import cn.dalroro.gallery.community.dot.CommunityDot

import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.image.DYImageLoader
import com.evmeto.tribe.lib.util.OssImageUtils
import com.evmeto.tribe.lib.util.TribeUtil
import com.dranorex.api.home.IModuleHomeApi
import com.dranorex.sdk.flutter.FlutterPageManager

class CommunityWardrobeChildAdapter(
    var data: MutableList<WardrobeBean>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * getItemViewType returns one of these; onCreateViewHolder checks only for newcomerViewType,
     * and any other value inflates a wardrobe row.
     */
    val newcomerViewType = 1
    val wardrobeViewType = 2

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        val bean = data[position]
        // Only the first entry can become the newcomer row, and only if its id is null; a null id
        // further down still yields a wardrobe row.
        return if (position == 0 && bean.id == null) newcomerViewType else wardrobeViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CommunityWardrobeChildViewHolder) {
            val bean = data[position]
            DYImageLoader.getInstance().loadImage(
                holder.avatar.context, holder.avatar, OssImageUtils.appendAvatarStyle(bean.avatar)
            )
            holder.name.text = bean.nickname
            holder.hot.text = TribeUtil.formatLargeNumber(bean.hot)
            // Reports the owner, then asks the router for the home module service and opens
            // bean.id with it; if no service is found, only the report happens.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    CommunityDot.reportPopUserClick(bean.owner)
                    val service = DYRouter.getInstance().navigation(
                        IModuleHomeApi::class.java
                    )
                    service?.openUrl(holder.itemView.context, bean.id)

                }

            })
        } else if (holder is CommunityNewcomerListViewHolder) {
            // Newcomer rows show no bean data; the click opens the Flutter charm list page and
            // then reports the click.
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    FlutterPageManager.openPage(holder.itemView.context, "/feed/charmList")
                    CommunityDot.reportNewUserListClick()
                }

            })
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        if (viewType == newcomerViewType) {
            return CommunityNewcomerListViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.community_item_newcomer_list, parent, false)
            )
        }
        return CommunityWardrobeChildViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.community_item_wardrobe_item, parent, false)
        )

    }
}
