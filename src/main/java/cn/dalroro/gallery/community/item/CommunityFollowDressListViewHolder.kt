/*
 * Holds and fills the views of one outfit card. These are the owner's avatar and nickname (each
 * opens the owner's homepage), a grid of up to three square cloth images, and the follow button's
 * label and colours. setImageList adds its decoration once and keeps one adapter per holder, so a
 * recycled holder swaps data instead of stacking offsets or adapters. updateFollowButton only
 * restyles; status changes stay with the caller.
 */
package cn.dalroro.gallery.community.item

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.dalroro.gallery.api.community.CollocationBean
import cn.dalroro.gallery.api.community.CollocationImage
import cn.dalroro.gallery.community.R
import cn.dalroro.university.lib.list.ListAdapter
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem
import cn.dalroro.university.lib.list.ListViewHolder
import com.evmeto.lib.dyrouter.api.DYRouter
import com.evmeto.lib.image.DYImageLoader
import com.evmeto.lib.image.view.DYImageView
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.utils.DYWindowUtils
import com.dranorex.api.usercenter.homepage.IHomepageProvider

class CommunityFollowDressListViewHolder(itemView: View) : ListViewHolder(itemView) {

    val avatar: DYImageView? = itemView.findViewById(R.id.avatar)
    private val nickName: TextView? = itemView.findViewById(R.id.nick_name)
    val clothNum: TextView? = itemView.findViewById(R.id.cloth_num)
    val hotValue: TextView? = itemView.findViewById(R.id.hot_value)
    val followButton: TextView? = itemView.findViewById(R.id.text_follow)
    private val moodImages: RecyclerView? = itemView.findViewById(R.id.community_mood_images)
    /**
     * Created on the first non-null image list and reused for the rest of the holder's life.
     */
    private var adapter : ListAdapter? = null

    /**
     * Turns off change animations on the image grid so cells rebound after a refresh are not
     * animated.
     */
    init {
        (moodImages?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false

    }

    fun setImageList(clothImageList: List<CollocationImage>?) {
        // A null list returns at once, leaving layout manager, decoration and adapter untouched.
        clothImageList?.let {
            val tempList = arrayListOf<ListInfo>()
            val items = arrayListOf<ListItem>()
            val context = itemView.context
            val layoutManager = GridLayoutManager(context, 3)
            moodImages?.layoutManager = layoutManager
            // Added only while none exists: setImageList runs on every bind, and adding it each
            // time would stack the 3dp right and bottom gaps.
            if (moodImages != null && moodImages.itemDecorationCount == 0) {
                moodImages.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        outRect.bottom = DYDensityUtils.dip2px(3f)
                        outRect.right = DYDensityUtils.dip2px(3f)
                    }
                })
            }
            var imgsCount = 0
            // return@forEach only skips the current element, so the loop visits the whole list but
            // keeps at most three images.
            clothImageList.forEach {
                //最多显示3张图，超过3个不显示
                if (imgsCount > 2)  return@forEach
                val image = CommunityClothListInfo()
                image.imageUrl = it.imgUrl
                // Splits the screen width minus 32dp of margins and two 3dp gaps into three. If
                // dip2px gives 96 for 32f and 9 for 3f, a 1080px screen yields (1080 - 96 - 18) /
                // 3 = 322, and integer division drops any remainder.
                val width = (DYWindowUtils.getScreenWidth() - DYDensityUtils.dip2px(32f) - 2 * DYDensityUtils.dip2px(3f)) / 3
                image.width = width
                image.height = width
                tempList.add(image)
                imgsCount++
            }
            // A single CommunityClothItem renderer is built from the full list, while the data
            // holds only the first three images.
            items.add(CommunityClothItem(it))

            // Later binds keep the adapter and replace both renderer list and data before a full
            // refresh.
            if (adapter == null) {
                adapter = ListAdapter(itemView.context, items, tempList)
                moodImages?.adapter = adapter
            } else {   //对adapter数据进行刷新
                adapter?.setItems(items)
                adapter?.setData(tempList)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * "1" and "2" share the 已关注 style and "0" and "3" the 关注 style; any other value leaves the
     * button as last drawn.
     */
    fun updateFollowButton(followStatus: String, context: Context) {
        when (followStatus) {
            "1", "2" -> {
                followButton?.text = "已关注"
                followButton?.background = context.resources.getDrawable(R.drawable.follow_feed_button_bg2, context.theme)
                followButton?.setTextColor(Color.parseColor("#cccccc"))
            }
            "0", "3" -> {
                followButton?.text = "关注"
                followButton?.background = context.resources.getDrawable(R.drawable.follow_feed_button_bg, context.theme)
                followButton?.setTextColor(Color.parseColor("#996CF5"))
            }
            else -> {
            }
        }
    }

    /**
     * Listeners are set anew on each bind so they open this bean's owner's homepage; a null
     * provider from the router is skipped.
     */
    fun bindCollocation(item: CollocationBean?) {
        avatar?.let {
            it.setOnClickListener{
                val service = DYRouter.getInstance().navigation(IHomepageProvider::class.java)
                service?.openHomepage(it.context, item?.owner)
            }
        }
        nickName?.let {
            it.setOnClickListener {
                val service = DYRouter.getInstance().navigation(IHomepageProvider::class.java)
                service?.openHomepage(it.context, item?.owner)
            }
        }

        DYImageLoader.getInstance().loadImage(avatar?.context, avatar, item?.avatar);
        nickName?.text = item?.nickname
    }
}
