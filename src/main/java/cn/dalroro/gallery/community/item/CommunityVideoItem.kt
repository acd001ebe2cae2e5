/*
 * Turns a CommunityVideoListInfo into a video row of the community feed. createViewHolder inflates
 * the row into a CommunityVideoListViewHolder. bindViewHolder has CommunityItemUtil fill the user,
 * hot count, text, like, comment, more and cloth views, sizes the cover from the first stream
 * meta, and then shows either the cover image or the transcoding placeholder. A click reports a
 * dot event and opens the Flutter video page; the constructor's type and title choose the report
 * call and, with a rank offset, go to the like and comment updates.
 */
package cn.dalroro.gallery.community.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import cn.dalroro.gallery.community.R
import cn.dalroro.gallery.community.dot.CommunityDot
import cn.dalroro.university.lib.list.ListInfo
import cn.dalroro.university.lib.list.ListItem
import cn.dalroro.university.lib.list.ListViewHolder

import com.bumptech.glide.Glide
import com.evmeto.lib.utils.DYDensityUtils
import com.evmeto.lib.utils.DYNumberUtils
import com.evmeto.lib.utils.DYWindowUtils
import com.evmeto.lib.utils.ToastUtils
import com.evmeto.tribe.lib.util.OssImageUtils
import com.dranorex.sdk.flutter.FlutterPageManager

import java.util.HashMap

class CommunityVideoItem(private val type: String?, private val title: String?) : ListItem {
    override fun createViewHolder(
        context: Context?,
        parent: ViewGroup?,
        viewType: Int
    ): ListViewHolder {
        return CommunityVideoListViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.community_item_video,
                parent, false
            )
        )
    }

    override fun bindViewHolder(
        context: Context?,
        holder: ListViewHolder?,
        position: Int,
        list: MutableList<ListInfo>?
    ) {
        val info = list?.get(position)
        // Other holder or info types are skipped; a non-null info also means list is non-null,
        // which the !! below relies on.
        if (holder is CommunityVideoListViewHolder && info is CommunityVideoListInfo) {
            // 统计首个内容项之前的条目数
            var offset = 0
            // The loop stops at the first entry of any of the three content types, and the entry
            // at position is one of them, so offset never exceeds position. Example: two header
            // entries before the first post give offset 2, and the video at position 2 gets rank 2
            // + 1 - 2 = 1.
            for (item in list!!) {
                if (item is CommunityRecommendInfo || item is CommunityVideoListInfo || item is CommunityMoodListInfo) {
                    break
                } else {
                    offset++
                }
            }
            CommunityItemUtil.updateUser(holder.avatar, holder.nickName, info.detailInfoBean)
            CommunityItemUtil.updateHotCount(holder.time, info.detailInfoBean, info.homePage)
            CommunityItemUtil.updateContent(holder.title, info.detailInfoBean)
            CommunityItemUtil.updateLike(
                holder.likeText,
                info.detailInfoBean,
                title,
                position,
                offset
            )
            CommunityItemUtil.updateComment(
                holder.commentText,
                info.detailInfoBean,
                position,
                type,
                title,
                offset
            )
            CommunityItemUtil.updateMore(holder.moreLayout, holder.moreButton, info.detailInfoBean)
            CommunityItemUtil.updateCloth(
                holder.recommendClothLayout,
                holder.recommendClothName,
                info.detailInfoBean
            )
            // Only the first meta's size shapes the cover; with no metas or non-numeric sizes the
            // cover keeps its current layout params.
            val dashUrl = info.detailInfoBean.videoInfo.streamInfo?.dashUrl?.metas
            if (dashUrl != null && dashUrl.isNotEmpty()) {
                val width = dashUrl[0].width
                val height = dashUrl[0].height
                if (DYNumberUtils.isNumber(width) && DYNumberUtils.isNumber(height)) {
                    // Two thirds of the screen width minus 32dp. Example: on a 1080px screen where
                    // dip2px(32f) is 96, this gives (1080 - 96) * 2 / 3 = 656.
                    val maxWidth =
                        (DYWindowUtils.getScreenWidth() - DYDensityUtils.dip2px(16f + 16f)) * 2 / 3
                    val layoutParams: ConstraintLayout.LayoutParams =
                        ConstraintLayout.LayoutParams(0, 0)
                    // The longer side gets maxWidth and the other keeps the aspect ratio,
                    // multiplying before dividing in integers. A 1920x1080 stream gives 656x369; a
                    // square one takes the else branch and becomes 656x656.
                    if (width.toInt() > height.toInt()) {
                        layoutParams.width = maxWidth
                        layoutParams.height = maxWidth * height.toInt() / width.toInt()
                    } else {
                        layoutParams.height = maxWidth
                        layoutParams.width = maxWidth * width.toInt() / height.toInt()
                    }
                    // These fresh params replace the layout's own, so the cover is pinned to the
                    // parent's top-left corner.
                    layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                    layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    holder.videoCover?.layoutParams = layoutParams
                }
            }
            // Status "5" shows the transcoding background and text instead of the cover and play
            // icon; only the other branch loads an image.
            if (info.detailInfoBean.status != "5") {
                holder.videoCover?.visibility = View.VISIBLE
                holder.videoCoverPlay.visibility = View.VISIBLE
                holder.transcodingBg.visibility = View.GONE
                holder.transcodingText.visibility = View.GONE
                loadCover(holder, info.detailInfoBean.videoInfo.cover)
            } else {
                holder.videoCover?.visibility = View.GONE
                holder.videoCoverPlay.visibility = View.GONE
                holder.transcodingBg.visibility = View.VISIBLE
                holder.transcodingText.visibility = View.VISIBLE

            }
            // The listener captures info, position and offset from this bind; binding the holder
            // again replaces it.
            holder.rootView?.setOnClickListener {
                if (info.detailInfoBean.status == "5") {
                    ToastUtils.showToast("视频转码中，请稍后再试")
                } else {
                    if (type == "动态") {
                        //发送点位
                        CommunityDot.reportMyNoteClick(
                            info.detailInfoBean.contentId,
                            info.detailInfoBean.ownerInfo.uid,
                            (position + 1 - offset).toString(),
                            info.detailInfoBean.contentType
                        )
                    } else {
                        //发送点位
                        CommunityDot.reportNoteClick(
                            title,
                            info.detailInfoBean.contentId,
                            (position + 1 - offset).toString(),
                            info.detailInfoBean.contentType,
                            info.detailInfoBean.recDotType
                        )
                    }
                    val hashMap: HashMap<String, String> =
                        HashMap()
                    hashMap["contentId"] = info.detailInfoBean.contentId
                    hashMap["contentType"] = info.detailInfoBean.contentType
                    FlutterPageManager.openPageWithParams(
                        context,
                        "/feed/video",
                        hashMap
                    )
                }
            }
        }
    }

    /**
     * Glide, bound to the cover view, loads the big-resized OSS URL into it; a new load replaces
     * any earlier request on the same view.
     */
    fun loadCover(holder: CommunityVideoListViewHolder, cover: String?) {
        Glide.with(holder.videoCover!!).load(OssImageUtils.appendBigResize(cover))
            .into(holder.videoCover)
    }


    /**
     * Must equal the itemType of CommunityVideoListInfo, which also defaults to 104.
     */
    override fun getItemType(): Int {
        return 104
    }
}
