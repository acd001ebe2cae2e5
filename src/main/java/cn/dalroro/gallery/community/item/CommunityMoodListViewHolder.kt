/*
 * Caches the mood card's views and fills its nested image list. setImageList chooses a layout
 * manager from the image count and adds a spacing decoration once. It then computes each image's
 * display size from its URL and wraps all URLs into a single CommunityImageItem. One adapter is
 * created on the first call and refreshed on later calls, so a recycled holder reuses it.
 */
package cn.dalroro.gallery.community.item

import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.dalroro.gallery.community.R
import cn.dalroro.university.lib.list.ListAdapter
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem
import cn.dalroro.university.lib.list.ListViewHolder
import com.evmeto.lib.image.view.DYImageView
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.utils.DYNumberUtils
import com.evmeto.lib.utils.DYWindowUtils
import com.evmeto.tribe.lib.util.OssImageUtils

class CommunityMoodListViewHolder(itemView: View) : ListViewHolder(itemView) {
    val titleView: TextView? = itemView.findViewById(R.id.title)
    val avatarView: DYImageView? = itemView.findViewById(R.id.avatar)
    val nickNameView: TextView? = itemView.findViewById(R.id.nick_name)
    val timeView: TextView? = itemView.findViewById(R.id.time)
    val likeTextView: TextView? =itemView.findViewById(R.id.like_text)
    val commentTextView: TextView? =itemView.findViewById(R.id.comment_text)
    val moreLayoutView: View? =itemView.findViewById(R.id.moreLayout)

    val rootView: View? = itemView.findViewById(R.id.root_view)
    val recommendClothLayout: View? = itemView.findViewById(R.id.recommend_cloth_layout)
    val recommendClothNameView: TextView? = itemView.findViewById(R.id.recommend_cloth_name)
    val moreView: ImageView? = itemView.findViewById(R.id.more)
    val imagesRecyclerView: RecyclerView? = itemView.findViewById(R.id.community_mood_images)
    /**
     * Null until the first setImageList call; rebinds after that reuse this instance.
     */
    private var adapter: ListAdapter? = null

    init {
        (imagesRecyclerView?.itemAnimator as SimpleItemAnimator?)?.setSupportsChangeAnimations(false)
        // The nested list does not take part in nested scrolling, so scroll gestures stay with the
        // outer feed.
        imagesRecyclerView?.isNestedScrollingEnabled = false
    }

    /**
     * A null imageList skips everything, so the adapter keeps whatever the previous bind showed.
     */
    fun setImageList(imageList: List<String>?, contentId: String, homePage: Boolean) {
        var spanCount = 1
        imageList?.let { list ->
            var imageInfoList = ArrayList<ListInfo>()
            var imageItemList = ArrayList<ListItem>()
            // One image uses a linear list with computed sizing. Two or four images set spanCount
            // 2, and any other count (including 0, 3 or 5+) sets 3. Both grid cases build a
            // three-column GridLayoutManager; spanCount only steers the decoration and the sizing
            // branch.
            when (list.size) {
                1 -> imagesRecyclerView?.layoutManager = LinearLayoutManager(itemView.context)
                2, 4 -> {
                    spanCount = 2
                    imagesRecyclerView?.layoutManager = GridLayoutManager(itemView.context, 3)
                }
                else -> {
                    spanCount = 3
                    imagesRecyclerView?.layoutManager = GridLayoutManager(itemView.context, 3)
                }
            }

            // The decoration is added only while none exists and is never removed, so a holder
            // later reused for a single image keeps the 3dp gaps.
            if (spanCount >= 2 && imagesRecyclerView?.itemDecorationCount == 0) {
                imagesRecyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        outRect.bottom = DYDensityUtils.dip2px(3f)
                        outRect.right = DYDensityUtils.dip2px(3f)
                    }
                })
            }

            list.forEachIndexed { index, url ->

                val imageInfo = CommunityImageListInfo()
                imageInfo.imageUrl = url
                // originalWidth is set to the image's index in the list.
                imageInfo.originalWidth = index

                if (spanCount == 1) {
                    // The single image's longer side is capped at two thirds of the screen width
                    // minus 32dp. For example, a 1080px screen at density 3 gives (1080 - 96) * 2
                    // / 3 = 656.
                    val maxWidth = (DYWindowUtils.getScreenWidth() - DYDensityUtils.dip2px(32f)) * 2 / 3
                    // If the size cannot be parsed or has fewer than two parts, width and height
                    // are left unset.
                    val size = OssImageUtils.parseImageSize(url)
                    size?.let {
                        if (size.size >= 2) {
                            var width = DYNumberUtils.parseInt(it[0])
                            // Zero becomes 1 so the ratio divisions below never divide by zero.
                            width = if (width == 0) 1 else width
                            var height = DYNumberUtils.parseInt(it[1])
                            height = if (height == 0) 1 else height
                            if (width > height) {
                                // Wide images fix the width at maxWidth. With maxWidth 656, a
                                // 1200x300 image exceeds 3:1 and becomes 656x328, while an 800x600
                                // image becomes 656x492.
                                if (width > height * 3) {
                                    // 图片太宽,裁剪
                                    imageInfo.let { it.width = maxWidth; it.height = it.width / 2 }
                                } else {
                                    imageInfo.let { it.width = maxWidth; it.height = it.width * height / width }
                                }
                            } else {
                                // Square and tall images fix the height at maxWidth instead. A
                                // 300x1200 image becomes 328x656, a 600x800 image 492x656, and a
                                // 500x500 image 656x656.
                                if (height > width * 3) {
                                    // 图片太高,裁剪
                                    imageInfo.let { it.height = maxWidth; it.width = it.height / 2 }
                                } else {
                                    imageInfo.let { it.height = maxWidth; it.width = it.height * width / height }
                                }
                            }
                        }
                    }
                } else {
                    // Each grid cell is a square one third of the screen width minus 32dp and two
                    // 3dp gaps. On a 1080px screen at density 3 that is (1080 - 96 - 18) / 3 =
                    // 322.
                    val size = (DYWindowUtils.getScreenWidth() - DYDensityUtils.dip2px(32f) - DYDensityUtils.dip2px(3f) * 2) / 3
                    imageInfo.let { it.width = size; it.height = size }
                    // This branch is reached only when spanCount is already 2 or 3, so later
                    // images stay in the grid branch.
                    spanCount = 3
                }
                imageInfoList.add(imageInfo)
            }

            // A single item type serves every image and receives a mutable copy of the URL list,
            // the contentId and the homePage flag.
            imageItemList.add(CommunityImageItem(list.toMutableList(), contentId, homePage))

            // Later binds replace both the item and data lists, then refresh the whole list.
            if (adapter == null) {
                adapter = ListAdapter(itemView.context, imageItemList,imageInfoList)
                imagesRecyclerView?.adapter = adapter
            } else {
                adapter?.setItems(imageItemList)
                adapter?.setData(imageInfoList)
                adapter?.notifyDataSetChanged()
            }
        }


    }
}
